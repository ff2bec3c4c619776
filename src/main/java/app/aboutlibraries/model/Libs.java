/*
 * Holds no instance data: hashCode always returns 0, and toString always yields
 * "Libs(libraries=null, licenses=null)". Two distinct instances are equal only when both
 * h_2.a(null, null) calls return true.
 */
package app.aboutlibraries.model;

import B5.h_2;

public final class Libs {
    public static final c_2 Companion = new c_2();
    public static final o5.b_2[] a;

    static {
        a_2 librariesInitializer = new a_2(0);
        o5.c_2 mode = o5.c_2.PUBLICATION;
        // Index 0 is built from a_2 selector 0 and index 1 from selector 1, and b_2.a() reads them
        // in that order.
        a = new o5.b_2[]{j3.b_2.u(mode, librariesInitializer), j3.b_2.u(mode, new a_2(1))};
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Libs) && h_2.a(null, null) && h_2.a(null, null);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "Libs(libraries=" + ((Object) null) + ", licenses=" + ((Object) null) + ")";
    }
}
