package windowcompat;

import android.content.Context;
import android.view.WindowManager;

/** API 30 window calls for overlay windows. */
public final class WindowTypeHelper {

    private WindowTypeHelper() {
    }

    /** The window ignores the system bars' insets, so it keeps its place over a full-screen game. */
    public static void applyFlags(WindowManager.LayoutParams params) {
        params.setFitInsetsTypes(0);
    }

    /** A context for adding windows of the given type on the display of {@code displayContext}. */
    public static Context createWindowContext(Context displayContext, int type) {
        return displayContext.createWindowContext(type, null);
    }
}
