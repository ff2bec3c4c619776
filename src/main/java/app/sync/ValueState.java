/*
 * DataState variant that carries a value with an int tag; kind 0 of DispatchSuspendLambda returns
 * false for it.
 */
package app.sync;

public final class ValueState extends DataState {
    public final Object value;
    public final int tag;

    public ValueState(int tag, Object value) {
        this.value = value;
        this.tag = tag;
    }
}
