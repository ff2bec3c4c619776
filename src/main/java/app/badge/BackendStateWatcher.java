package app.badge;

import rikka.shizuku.Shizuku;

/** Refreshes a setup screen's backend cards when Shizuku answers a permission request. */
public final class BackendStateWatcher implements Shizuku.OnRequestPermissionResultListener {
    public final BackendSetupBase activity;

    public BackendStateWatcher(BackendSetupBase activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, int grantResult) {
        activity.refreshBackendCards();
    }
}
