package overlays;

import app.drarenor.SessionController;

/** What an overlay's view reads from its host: the game in front and the shared session. */
public interface OverlayProvider {

    /** The package of the app in the foreground, or null when none is known. */
    String getTargetPackage();

    /** The session the overlays show, or null when no extension provides one. */
    SessionController getStyle();
}
