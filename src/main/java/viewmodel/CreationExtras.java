/*
 * Holds an insertion-ordered map of extras and bases equality, hashing and the text form on that
 * map alone.
 */
package viewmodel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public abstract class CreationExtras {
    public final LinkedHashMap extras = new LinkedHashMap();

    public final boolean equals(Object other) {
        // An instance of one subclass equals an instance of any other subclass when their maps are
        // equal.
        return (other instanceof CreationExtras) && Intrinsics.areEqual(this.extras, ((CreationExtras) other).extras);
    }

    public final int hashCode() {
        return this.extras.hashCode();
    }

    public final String toString() {
        return "CreationExtras(extras=" + this.extras + ")";
    }
}
