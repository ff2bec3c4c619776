package extensions;

import android.content.Context;
import android.content.Intent;

import app.drarenor.SessionController;
import app.sensei.VoiceEngine;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import webkit.WebViewMessageHandler;

import java.util.List;

/**
 * An extension's entry class (named by ExtensionInfo.className; OptimizerEntry is the bundled
 * one): its extras, its badge, the intent of its settings screen and its game-start hook.
 */
public interface LaunchInfo {

    List getExtras(Context context);

    VoiceEngine getBadge(Context context, WebViewMessageHandler data);

    Intent getSettingsIntent(Context context);

    void onGameStarted(GameSessionService service, String gamePackage);

    /** The session the extension's overlays show; none unless the extension provides one. */
    default SessionController createSession(Context context) { return null; }

    /** The extension's session hook; none unless the extension provides one. */
    default SessionHook sessionHook() { return null; }
}
