package callback;

/** Receives one result value (a bitmap, a flag, a message) from an asynchronous task. */
public interface StringConsumer {
    void accept(Object value);
}
