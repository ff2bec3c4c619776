package layoutcompat;

import android.view.WindowManager;

/** Window flags that overlay windows need on newer releases, kept out of API-checked code paths. */
public final class LayoutParamsHelper {

    private LayoutParamsHelper() {
    }

    /** API 28: the window may extend into the display cutout on the short edges, as games do. */
    public static void applyApi28Flags(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /** API 30: the window may extend into the cutout on every edge. */
    public static void applyApi30Flags(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
