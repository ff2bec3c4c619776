package overlays;

import android.content.Context;
import android.view.View;

/** One in-game overlay window offered by an extension (an FPS meter, a crosshair …). */
public interface Overlay {

    /** The key its on/off and position prefs are stored under. */
    String getId();

    CharSequence getLabel(Context context);

    int getIconRes();

    OverlayBounds getBounds(Context context);

    /** Builds the overlay's view; the provider tells it the game in front and the session. */
    View createView(Context context, OverlayProvider provider);

    /** Called once its window is added. */
    void onShown();

    /** Called when its window is removed, or a preview of it is done. */
    void onRemoved();
}
