/*
 * Computes a value lazily under double-checked locking, so the initializer runs at most once
 * across threads. A volatile read is the fast path once the value is set.
 */
package app.util3;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements kotlin.Lazy<T>, Serializable {
    public Function0 initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        value = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        // The lock is the instance itself, so outside code that synchronizes on this object
        // contends with initialisation.
        this.lock = this;
    }

    @SuppressWarnings("AssignmentToNull")
    @Override
    public final T getValue() {
        var v = value;
        if (v != kotlin.UNINITIALIZED_VALUE.INSTANCE) {
            //noinspection unchecked
            return (T) v;
        }
        Object v1;
        synchronized (lock) {
            v1 = value;
            // The check is repeated inside the lock because another thread may have stored the
            // value between the first read and taking the lock.
            if (v1 == kotlin.UNINITIALIZED_VALUE.INSTANCE) {
                Function0 i = initializer;
                Intrinsics.checkNotNull(i);
                // If invoke throws, value keeps the sentinel and the initializer is kept, so a
                // later call tries again.
                var typedValue = i.invoke();
                value = typedValue;
                initializer = null;
                v1 = typedValue;
            }
        }
        //noinspection unchecked
        return (T) v1;
    }

    @Override
    public final boolean isInitialized() {
        return value != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        return value != kotlin.UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
