/*
 * Pairs a static h_2 descriptor, registered with two element names, with a() returning the two
 * entries unwrapped from Libs.a in the same order.
 */
package app.aboutlibraries.model;

import V5.h_2;

public final class b_2 implements V5.d_2 {
    public static final b_2 a = new b_2();
    private static final U5.b_2 descriptor;

    static {
        // Static fields initialize in textual order, so a is already set when it is passed here.
        h_2 classDescriptor = new h_2("com.mikepenz.aboutlibraries.Libs", a, 2);
        classDescriptor.h("libraries", false);
        classDescriptor.h("licenses", false);
        descriptor = classDescriptor;
    }

    @Override
    public final S5.a_2[] a() {
        o5.b_2[] serializers = Libs.a;
        // Order follows the h calls above: index 0 goes with "libraries" and index 1 with
        // "licenses".
        return new S5.a_2[]{(S5.a_2) serializers[0].getValue(), (S5.a_2) serializers[1].getValue()};
    }

    @Override
    public final U5.b_2 b() {
        return descriptor;
    }
}
