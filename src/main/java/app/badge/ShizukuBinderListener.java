/*
 * Listener that refreshes a backend setup screen's cards whenever the Shizuku binder is received.
 */
package app.badge;

import rikka.shizuku.Shizuku;

public final class ShizukuBinderListener implements Shizuku.OnBinderReceivedListener {
    public final BackendSetupBase owner;

    public ShizukuBinderListener(BackendSetupBase owner) {
        this.owner = owner;
    }

    /**
     * Also callable directly, so both paths share one refresh.
     */
    public final void refresh() {
        this.owner.refreshBackendCards();
    }

    /** The Shizuku binder arrived: the cards are refreshed. */
    @Override
    public void onBinderReceived() {
        refresh();
    }
}
