/*
 * Installs a freshly saved profile's state and settings draft into TunerActivity on the main
 * thread, where ChipUpdateTask mode 1 posts it. It then redraws the tweak list and action bar and
 * runs the optional callback.
 */
package app.optimizer;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;
import webkit.WebViewMessageHandler;

public final class ProfileApplyTask implements Runnable {
    public final TunerActivity activity;
    public final String key;
    public final TunerState state;
    public final WebViewMessageHandler settings;
    public final Runnable callback;

    public ProfileApplyTask(TunerActivity activity, String str, TunerState tunerState, WebViewMessageHandler webViewMessageHandler, Runnable runnable) {
        this.activity = activity;
        this.key = str;
        this.state = tunerState;
        this.settings = webViewMessageHandler;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        String[] strArr = TunerActivity.TUNER_KEYS;
        TunerActivity tunerActivity = this.activity;
        // Results for a destroyed activity or for a package the user has left are dropped, and in
        // that case callback is not run either.
        if (!tunerActivity.isDestroyed() && this.key.equals(tunerActivity.targetPackage)) {
            tunerActivity.state = this.state;
            tunerActivity.draft = this.settings;
            tunerActivity.rebuildTweakList();
            tunerActivity.updateActionBar();
            if (this.callback != null) {
                this.callback.run();
            }
        }
    }
}
