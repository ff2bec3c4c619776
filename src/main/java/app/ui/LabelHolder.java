/*
 * Pairs one TextView label with a mutable list of items that starts empty for each holder.
 */
package app.ui;

import android.widget.TextView;

import java.util.ArrayList;

public final class LabelHolder {
    public final ArrayList items = new ArrayList();
    public final TextView label;

    public LabelHolder(TextView textView) {
        this.label = textView;
    }
}
