/*
 * Holds a single reference to a BackendSetupBase, with no behavior of its own.
 */
package app.badge;

public final class ActivityHolder {

        public final BackendSetupBase host;

        public ActivityHolder(BackendSetupBase host) {
            this.host = host;
        }
    
}
