package app.update2;

import androidx.lifecycle.e_2;
import androidx.lifecycle.u_2;
import app.util2.PlayListenerRegistry;
import app.util2.PlayUpdateManager;
import com.google.android.gms.internal.consent_sdk.d_2;

/**
 * Lifecycle observer whose only non-empty callback is p; the other five deliberately do nothing.
 */
public final class LifecycleUnregisterObserver implements e_2 {
    public final d_2 flowHolder;

    public LifecycleUnregisterObserver(d_2 holder) {
        flowHolder = holder;
    }

    @Override
    public final void a(u_2 owner) {

    }

    @Override
    public final void c(u_2 owner) {

    }

    @Override
    public final void g(u_2 owner) {

    }

    @Override
    public final void i(u_2 owner) {

    }

    @Override
    public final void p(u_2 owner) {
        d_2 holder = flowHolder;
        PlayUpdateManager playUpdateManager = (PlayUpdateManager) holder.a;
        InstallStateConsumer listener = (InstallStateConsumer) holder.i;
        // Locks are taken manager first, then registry; other code holding both must use the same
        // order to avoid deadlock.
        synchronized (playUpdateManager) {
            PlayListenerRegistry registry = playUpdateManager.listenerRegistry;
            synchronized (registry) {
                registry.logger.d("unregisterListener");
                // A null listener throws while both locks are held; the synchronized blocks
                // release them on the way out.
                if (listener != null) {
                    registry.listeners.remove(listener);
                    registry.flush();
                } else {
                    throw new NullPointerException("Unregistered Play Core listener should not be null.");
                }
            }
        }
    }

    @Override
    public final void r(u_2 owner) {

    }
}
