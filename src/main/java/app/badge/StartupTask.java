/*
 * Runnable for startup and permission outcomes, chosen by kind. Kind 0 finishes a root request on
 * the backend screen. Kind 1 reports a billing result and runs any pending action. Any other kind
 * leaves the splash screen for the main or the onboarding activity, depending on the flag.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.ads.BillingHelper;
import adb.core.BackendType;
import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.activity.SplashActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;
    public final boolean flag;
    public StartupTask(BaseActivity activity, boolean flag, int kind) {
        this.kind = kind;
        this.context = activity;
        this.flag = flag;
    }

    /**
     * Always kind 1. The granted flag decides whether the pending action runs.
     */
    public StartupTask(Context context, boolean granted) {
        this.kind = 1;
        this.flag = granted;
        this.context = context;
    }

    @Override
    public final void run() {
        Runnable pending = null;
        boolean flag = this.flag;
        Context context = this.context;
        switch (kind) {
            case 0:
                BackendSetupBase self = (BackendSetupBase) context;
                self.rootRequested = false;
                // Root is chosen only when granted and no backend is set yet. A denial shows a
                // snackbar, and the cards refresh in both cases.
                if (flag && self.prefs.getBackend() == null) {
                    self.prefs.setBackend(BackendType.ROOT);
                } else if (!flag) {
                    Snackbar.make(self.rootView, 2132017289, 0).show();
                }
                self.refreshBackendCards();
                break;
            case 1:
                if (flag) {
                    Toast.makeText(context, 2132019044, 1).show();
                    pending = BillingHelper.pendingAction;
                    if (pending != null) {
                        pending.run();
                    }
                }

                // Cleared even when not granted, so a later grant does not run the old action.
                BillingHelper.pendingAction = null;
                break;
            default:
                SplashActivity splash = (SplashActivity) context;
                int zero = SplashActivity.zeroValue;
                  // Skipped when the splash is already finishing, so the next activity is not
                  // started twice.
                  if (!splash.isFinishing()) {
                      splash.startActivity(new Intent(splash, flag ? MainActivity.class : OnboardingActivity.class));
                      splash.finish();
                  }
                  break;
        }

    }
}
