/*
 * Computes a value lazily and publishes it with a compare-and-set on field k, which holds the
 * sentinel UNINITIALIZED_VALUE until then. Threads that race may each run the initializer, but
 * only the first result to be stored is kept and returned to all of them.
 */
package app.util3;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class SafeLazy<T> implements kotlin.Lazy<T>, Serializable {
    public volatile Function0 initializer;
    // Holds the value; VALUE_UPDATER looks this field up by its name
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    public volatile Object k;

    @Override
    public final T getValue() {
        // A thread that finds the initializer already cleared skips computing and falls through to
        // read k, which the winning thread has set by then.
        if (k == kotlin.UNINITIALIZED_VALUE.INSTANCE) {
            Function0 i = this.initializer;
            if (i != null) {
                //noinspection unchecked
                T invoked = (T) i.invoke();
                // The CAS fails only once k has stopped holding the sentinel, so the loop ends and
                // the losing thread returns the stored value and throws away its own.
                do {
                    if (VALUE_UPDATER.compareAndSet(this, kotlin.UNINITIALIZED_VALUE.INSTANCE, invoked)) {
                        initializer = null;
                        return invoked;
                    }
                } while (VALUE_UPDATER.get(this) == kotlin.UNINITIALIZED_VALUE.INSTANCE);
            }
        }
        //noinspection unchecked
        return (T) k;
    }

    @Override
    public final boolean isInitialized() {
        return k != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        return k != kotlin.UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Binds to field k by its name at class initialisation, so renaming k or changing its type
     * breaks the class.
     */
    public static final AtomicReferenceFieldUpdater VALUE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "k");
}
