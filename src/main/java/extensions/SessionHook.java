package extensions;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

/** An extension's hook into a game session, called when the session starts and when it ends. */
public interface SessionHook {

    void onSessionStart(GameSessionService service, String gamePackage);

    void onSessionEnd(GameSessionService service);
}
