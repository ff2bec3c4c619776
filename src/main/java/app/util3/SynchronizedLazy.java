package app.util3;

import java.io.Serializable;

import A5.a_2;
import B5.h_2;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public a_2 initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(a_2 initializer) {
        this.initializer = initializer;
        value = UninitializedValue.UNINITIALIZED;
        // The lock is the instance itself, so outside code synchronizing on it blocks
        // initialization.
        this.lock = this;
    }

    /**
     * Double-checked locking. The volatile read gives a lock-free fast path once the value is set.
     */
    @SuppressWarnings("AssignmentToNull")
    @Override
    public final T getValue() {
        var v = (Object) value;
        if (v != UninitializedValue.UNINITIALIZED) {
            //noinspection unchecked
            return (T) v;
        }
        Object v1;
        synchronized (lock) {
            v1 = value;
            if (v1 == UninitializedValue.UNINITIALIZED) {
                a_2 i = initializer;
                h_2.b(i);
                // If this throws, value stays UNINITIALIZED and a later call runs the initializer
                // again.
                var typedValue = i.a();
                value = typedValue;
                initializer = null;
                v1 = typedValue;
            }
        }
        //noinspection unchecked
        return (T) v1;
    }

    @Override
    public final String toString() {
        return value != UninitializedValue.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
