package app.util3;

import java.io.Serializable;

import A5.a_2;
import B5.h_2;

/**
 * Has no synchronization, so use it from one thread only. Concurrent callers may run the
 * initializer twice.
 */
public final class UnsafeLazy<T> implements Lazy<T>, Serializable {
    public a_2 initializer;
    public T value;

    @Override
    public final T getValue() {
        if (value == UninitializedValue.UNINITIALIZED) {
            a_2 i = initializer;
            h_2.b(i);
            value = (T) i.a();
            initializer = null;
        }
        return value;
    }

    @Override
    public final String toString() {
        return value != UninitializedValue.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
