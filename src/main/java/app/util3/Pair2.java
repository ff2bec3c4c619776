/*
 * Holds two nullable values as an immutable, serializable pair with value-based equality and a
 * "(first, second)" text form.
 */
package app.util3;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * A pair of two values. Two pairs are equal if both components are equal.
 */
public final class Pair2<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair2)) return false;

        Pair2 other = (Pair2) o;

        if (!Intrinsics.areEqual(first, other.first)) return false;
        if (!Intrinsics.areEqual(second, other.second)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Treats null as hash 0 and combines the two as 31 * h(first) + h(second); for example,
        // hashes 1 and 2 give 33. Pairs that are equal therefore share a hash.
        var result = first == null ? 0 : first.hashCode();
        result = 31 * result + (second == null ? 0 : second.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "(" + first + ", " + second + ')';
    }
}
