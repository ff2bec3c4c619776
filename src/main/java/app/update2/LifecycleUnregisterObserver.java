package app.update2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer whose only callback is onDestroy; the other five keep their defaults (nothing).
 */
public final class LifecycleUnregisterObserver implements DefaultLifecycleObserver {
    public final PlayUpdateController flowHolder;

    public LifecycleUnregisterObserver(PlayUpdateController holder) {
        flowHolder = holder;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // The install listener is removed when the activity goes away.
        flowHolder.appUpdateManager.unregisterListener(flowHolder.listener);
    }
}
