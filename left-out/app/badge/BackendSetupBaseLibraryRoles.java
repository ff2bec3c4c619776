// Library internals that were merged into BackendSetupBase.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.snackbar.SnackbarHelper;
import app.util.GravityUtil;

            receivedListeners.add(new ListenerHolder(serviceListener));
        }
        synchronized (receivedListeners) {
            BinderRegistry.deadListeners.add(new ListenerHolder(eventListener));
        }
        synchronized (receivedListeners) {
            BinderRegistry.permissionResultListeners.add(new ListenerHolder(backendWatcher));
        }

        }
        synchronized (receivedListeners) {
            BinderRegistry.deadListeners.removeIf(new ListenerMatcher(0, eventListener));
        }
        synchronized (receivedListeners) {
            BinderRegistry.permissionResultListeners.removeIf(new ListenerMatcher(1, backendWatcher));
        }

