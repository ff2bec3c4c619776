/*
 * StoreMessage that carries a single DataState, so a state can be passed where a message is
 * expected.
 */
package app.sync;

public final class WrappedResult extends StoreMessage {
    public final DataState inner;

    public WrappedResult(DataState inner) {
        this.inner = inner;
    }
}
