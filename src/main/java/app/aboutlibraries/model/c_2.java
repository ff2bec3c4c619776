/*
 * Companion accessor that returns the shared b_2 instance as its S5.a_2.
 */
package app.aboutlibraries.model;

public final class c_2 {

    public final S5.a_2 serializer() {
        return b_2.a;
    }
}
