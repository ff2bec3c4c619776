// Library internals that were merged into LifecycleUnregisterObserver.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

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
    @Override
    public final void r(u_2 owner) {
    }
}

