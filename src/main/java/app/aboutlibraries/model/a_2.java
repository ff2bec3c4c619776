/*
 * Returns a value chosen by the selector given to the constructor. Selectors 0 to 4 each build a
 * V5.b_2 from a d4 value and a 0 or 1, and any other selector yields a random Integer.
 */
package app.aboutlibraries.model;

import D5.e_2;
import d4.g;
import d4.j;

public final class a_2 implements A5.a_2 {

    public final int g_2;

    public a_2(int i) {
        this.g_2 = i;
    }

    @Override
    public final Object a() {
        switch (this.g_2) {
            case 0:
                return new V5.b_2(g.a, 0);
            case 1:
                return new V5.b_2(j.a, 1);
            case 2:
                return new V5.b_2(d4.a_2.a, 0);
            case 3:
                return new V5.b_2(j.a, 1);
            case 4:
                return new V5.b_2(d4.d_2.a, 1);
            // If nextInt returns 0 up to 2147418111, adding 65536 gives 65536 through 2147483647,
            // so the sum never overflows.
            default:
                D5.a_2 random = e_2.g;
                return e_2.g.a().nextInt(2147418112) + 65536;
        }
    }
}
