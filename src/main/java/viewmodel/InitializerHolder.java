/*
 * Keeps one Kotlin single-argument function in an immutable field.
 */
package viewmodel;

import kotlin.jvm.functions.Function1;

public final class InitializerHolder {
    public final Function1 initializer;

    public InitializerHolder(Function1 initializer) {
        this.initializer = initializer;
    }

}
