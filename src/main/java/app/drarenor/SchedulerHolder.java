package app.drarenor;

import android.content.Context;

import app.blur.NamedThreadFactory;
import app.logging.LogSink;
import app.render.text.DispatchTask;
import app.shell.ActionCallback;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The FPS monitor: one FrameSampler shared by all registrations, run every 500 ms on the
 * "glt-frames" thread while at least one registration is open; each batch goes to every open
 * registration's listener.
 */
public final class SchedulerHolder {
    /** Sampling period; SurfaceFlinger keeps about one second of frames at 120 Hz, so none are missed. */
    private static final long PERIOD_MS = 500;
    public static SchedulerHolder instance;

    /** Guarded by this holder's monitor. */
    public final ArrayList<ListenerRegistration> listeners = new ArrayList<>();
    /** The running executor, null while no registration is open; guarded by this holder's monitor. */
    public ScheduledExecutorService executor;
    /** The executor the current monitor task belongs to; a task of a replaced one stops flushing. */
    public ScheduledExecutorService scheduler;
    /** Serialises flushes, separately from the holder's monitor. */
    public final Object lock = new Object();
    public final ActionCallback device;
    public final FrameSampler sampler;

    public SchedulerHolder(Context context) {
        device = new ActionCallback(context);
        sampler = new FrameSampler(device, new LogSink(), device);
    }

    public static synchronized SchedulerHolder get(Context context) {
        if (instance == null) {
            instance = new SchedulerHolder(context);
        }
        return instance;
    }

    /** Adds a registration and starts the sampling executor when it is the first one. */
    public synchronized ListenerRegistration register(FrameConsumer consumer, FrameBatchListener listener) {
        ListenerRegistration registration = new ListenerRegistration(this, consumer, listener);
        listeners.add(registration);
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(4));
            scheduler = executor;
            executor.scheduleWithFixedDelay(new DispatchTask(10, this, executor), 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
        return registration;
    }

    /** Samples the newest open registration's package once and hands the batch to every open registration. Called under lock. */
    public void flush() {
        ArrayList<ListenerRegistration> open;
        synchronized (this) {
            open = new ArrayList<>(listeners);
        }
        String pkg = null;
        for (ListenerRegistration registration : open) {
            if (!registration.closed) pkg = registration.consumer.packageName();
        }
        device.foregroundPackage = pkg;
        FrameBatch batch = sampler.sample();
        for (ListenerRegistration registration : open) {
            if (!registration.closed) registration.listener.onBatch(batch);
        }
    }
}
