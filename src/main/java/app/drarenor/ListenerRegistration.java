/*
 * Ties a FrameBatchListener and a FrameConsumer to a shared SchedulerHolder. close() removes the
 * registration from the holder's listeners while holding the holder's lock, and the close that
 * leaves no registration stops the holder's executor and clears it.
 */
package app.drarenor;

public final class ListenerRegistration {
        public final SchedulerHolder holder;
        public final FrameConsumer consumer;
        public final FrameBatchListener listener;
        public volatile boolean closed;

        public ListenerRegistration(SchedulerHolder holder, FrameConsumer consumer, FrameBatchListener listener) {
            this.holder = holder;
            this.consumer = consumer;
            this.listener = listener;
        }

        /** Marks this closed and unregisters it; shuts the executor down when no registration is left. */
        public void close() {
            // The removal, the emptiness check and the executor teardown happen as one step for
            // any code that locks the same holder.
            synchronized (holder) {
                closed = true;
                holder.listeners.remove(this);
                if (holder.listeners.isEmpty() && holder.executor != null) {
                    holder.executor.shutdownNow();
                    holder.executor = null;
                }
            }
        }
    }
