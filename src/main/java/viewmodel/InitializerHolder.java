package viewmodel;

import runtime.Condition;

/**
 * Wraps a single initializer whose reference is fixed at construction.
 */
public final class InitializerHolder {
    public final Condition initializer;

    public InitializerHolder(Condition initializer) {
        this.initializer = initializer;
    }

}
