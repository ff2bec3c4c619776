package app.util3;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import A5.a_2;

public final class SafeLazy<T> implements Lazy<T>, Serializable {
    public volatile a_2 initializer;
    // Holds the value; VALUE_UPDATER looks this field up by its name
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    public volatile Object k;

    /**
     * Concurrent callers may each run the initializer. Only the first compareAndSet publishes its
     * result, and the others return that stored value.
     */
    @Override
    public final T getValue() {
        if (k == UninitializedValue.UNINITIALIZED) {
            a_2 i = this.initializer;
            if (i != null) {
                //noinspection unchecked
                T invoked = (T) i.a();
                do {
                    if (VALUE_UPDATER.compareAndSet(this, UninitializedValue.UNINITIALIZED, invoked)) {
                        // Only the winner clears the initializer, which releases what it captured.
                        initializer = null;
                        return invoked;
                    }
                } while (VALUE_UPDATER.get(this) == UninitializedValue.UNINITIALIZED);
            }
        }
        //noinspection unchecked
        return (T) k;
    }

    @Override
    public final String toString() {
        return k != UninitializedValue.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public static final AtomicReferenceFieldUpdater VALUE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "k");
}
