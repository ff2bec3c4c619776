package app.post;

import callback.StringConsumer;

/** Hands a value from a background task to its consumer on the thread it is posted to (mode 1). */
public final class PostTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object value;

    public PostTask(int mode, Object target, Object value) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        ((StringConsumer) target).accept(value);
    }
}
