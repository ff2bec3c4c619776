/*
 * Abstract BaseRemote subclass implementing ModuleInterface; its constructor passes 0 to
 * BaseRemote, and DEFAULT_FLAGS is 0.
 */
package app.ipc;

import app.remote.BaseRemote;

public abstract class BaseStub extends BaseRemote implements ModuleInterface {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected BaseStub() {
        super(0);
    }
}
