package app.badge;

/**
 * Gives other code a handle to refresh one setup activity's backend cards.
 */
public final class ActivityHolder2 {
    public final BackendSetupBase owner;

    public ActivityHolder2(BackendSetupBase owner) {
        this.owner = owner;
    }

    public final void refresh() {
        this.owner.refreshBackendCards();
    }
}
