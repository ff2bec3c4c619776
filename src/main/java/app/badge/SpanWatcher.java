/*
 * Covers the whole text with one CharSpan once every character has a CharSpan mapping.
 */
package app.badge;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

public final class SpanWatcher implements TextWatcher {
    public final boolean emojiEnabled;

    public SpanWatcher(boolean emojiEnabled) {
        this.emojiEnabled = emojiEnabled;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text never gets a span.
        if (s.length() == 0) return;
        // Text that already has a CharSpan is skipped. Because the span is inclusive at both ends,
        // it grows as text is typed at either end, and later edits are not rechecked.
        if (s.getSpans(0, s.length(), CharSpan.class).length <= 0) {
            // Only span the text when every character has a mapping
            for (int i = 0; i < s.length(); i++) {
                if (CharSpan.lookup(s.charAt(i)) == null) return;
            }

            s.setSpan(new CharSpan(emojiEnabled), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
