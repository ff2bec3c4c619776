package app.badge;

import rikka.shizuku.Shizuku;

/** Refreshes a setup screen's backend cards when the Shizuku binder dies. */
public final class EventStateListener implements Shizuku.OnBinderDeadListener {
    public final BackendSetupBase activity;

    public EventStateListener(BackendSetupBase activity) {
        this.activity = activity;
    }

    @Override
    public void onBinderDead() {
        activity.refreshBackendCards();
    }
}
