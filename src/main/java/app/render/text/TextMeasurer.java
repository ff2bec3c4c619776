/*
 * Interface whose implementations produce a Snackbar from text and an index, and accept a name.
 */
package app.render.text;

import com.google.android.material.snackbar.Snackbar;

public interface TextMeasurer {
    void reset();

    Snackbar measure(CharSequence text, int index);

    void flush();

    void setName(String text);
}
