/*
 * Runs one of a fixed set of follow-up jobs for the backend setup activity, picked by an action
 * code. Action 3 checks root access wherever it is run and posts the result to the main handler as
 * a StartupTask. Action 0 hands a card refresh (the default branch) to the main handler. The other
 * codes ask for the notification permission or show a snackbar.
 */
package app.badge;

import adb.core.BackendType;
import com.google.android.material.snackbar.Snackbar;
import inc.trilokia.gfxtool.R;
import security.root.RootChecker;

public final class ActionRunnable implements Runnable {
                public final int action;
        public final BackendSetupBase host;

        public ActionRunnable(BackendSetupBase host, int action) {
            this.action = action;
            this.host = host;
        }

        @Override
        public final void run() {
            switch (action) {
                case 0:
                    BackendSetupBase activity = this.host;
                    // Re-posts itself with code 4, which lands in the default branch, so the card
                    // refresh runs on the main handler's thread.
                    activity.mainHandler.post(new ActionRunnable(activity, 4));
                    return;
                case 1:
                    String[] perms = new String[] {"android.permission.POST_NOTIFICATIONS"};
                    // Request code 31 is the code the activity's permission result callback
                    // receives.
                    this.host.requestPermissions(perms, 31);
                    return;
                case 2:
                    // A duration of 0 is Snackbar's LENGTH_LONG constant.
                    Snackbar.make(this.host.rootView, R.string.su_not_accessible, 0).show();
                    return;
                case 3:
                    BackendSetupBase rootActivity = this.host;
                    // The root check runs on the calling thread. The click handler submits this
                    // case to the executor, so the check stays off the UI thread, and only the
                    // result is posted back.
                    boolean granted = ((RootChecker) rootActivity.backendManager.backendFor(BackendType.ROOT)).checkRootAccess();
                    rootActivity.mainHandler.post(new StartupTask(rootActivity, granted, 0));
                    return;
                default:
                    this.host.refreshBackendCards();
                    return;
            }
        }


}
