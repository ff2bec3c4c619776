/*
 * Computes a value lazily with no synchronization; concurrent first calls may each run the
 * initializer and overwrite value.
 */
package app.util3;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UnsafeLazy<T> implements kotlin.Lazy<T>, Serializable {
    public Function0 initializer;
    public T value;

    @Override
    public final T getValue() {
        if (value == kotlin.UNINITIALIZED_VALUE.INSTANCE) {
            Function0 i = initializer;
            // Throws if the initializer is already null while value still holds the sentinel.
            Intrinsics.checkNotNull(i);
            value = (T) i.invoke();
            initializer = null;
        }
        return value;
    }

    @Override
    public final boolean isInitialized() {
        return value != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        // Calls getValue only once the value is set, so printing never triggers the computation.
        return value != kotlin.UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
