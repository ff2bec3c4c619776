/*
 * Names each new thread by kind: 0 gives "edition-io" at one below normal priority, 1-5 give fixed
 * "glt-" names, and every other kind, negatives included, gives "glt-session-ping".
 */
package app.blur;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public NamedThreadFactory(int kind) { this.kind = kind; }
    @Override public Thread newThread(final Runnable r) {
        switch (kind) {
            case 0: { Thread t = new Thread(r, "edition-io"); t.setPriority(Thread.NORM_PRIORITY - 1); return t; }
            case 1: return new Thread(r, "glt-launching");
            case 2: return new Thread(r, "glt-screenshot");
            case 3: return new Thread(r, "glt-free-memory");
            case 4: return new Thread(r, "glt-frames");
            case 5: return new Thread(r, "glt-session-env");
            default: return new Thread(r, "glt-session-ping");
        }
    }
}
