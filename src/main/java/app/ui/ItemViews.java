/*
 * Holds a row's root view, its header, body and footer children found by id, and a tag string
 * supplied by the caller.
 */
package app.ui;

import android.view.View;

public final class ItemViews {
    public final View body;
    public final View footer;
    public final View header;
    public final View root;
    public final String tag;

    public ItemViews(View view, String str) {
        this.root = view;
        this.header = view.findViewById(2131362200);
        this.footer = view.findViewById(2131362196);
        this.body = view.findViewById(2131362197);
        this.tag = str;
    }
}
