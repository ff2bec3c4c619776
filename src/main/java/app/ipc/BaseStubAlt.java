/*
 * Abstract BaseRemote subclass implementing EventListener; its constructor passes 0 to BaseRemote,
 * and DEFAULT_FLAGS is 0.
 */
package app.ipc;

import app.remote.BaseRemote;

public abstract class BaseStubAlt extends BaseRemote implements EventListener {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected BaseStubAlt() {
        super(0);
    }
}
