/*
 * Animates TunerActivity's summary text line by line, reposting itself on mainHandler every 32 ms
 * until all lines are shown, and then leaves the full text with no cursor.
 */
package app.optimizer;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.util.ArrayList;

// Reveals the lines a few characters per frame, with a block cursor at the end.
public final class TypewriterRunnable implements Runnable {
    public final TunerActivity activity;
    /**
     * Shared progress: [0] is the index of the line being typed and [1] is how many of its
     * characters are shown. Both persist across frames because the same runnable is reposted.
     */
    public final int[] counts;
    public final ArrayList lines;

    public TypewriterRunnable(TunerActivity activity, int[] iArr, ArrayList lines) {
        this.activity = activity;
        this.counts = iArr;
        this.lines = lines;
    }

    @Override
    public final void run() {
        // Each frame rebuilds the text from scratch: first all finished lines, then the partial
        // line.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int i = 0;
        while (true) {
            int[] iArr = this.counts;
            int i2 = iArr[0];
            ArrayList arrayList = this.lines;
            if (i < i2) {
                spannableStringBuilder.append((CharSequence) arrayList.get(i)).append("\n");
                i++;
            } else {
                int size = arrayList.size();
                TunerActivity activity = this.activity;
                if (i2 < size) {
                    CharSequence charSequence = (CharSequence) arrayList.get(iArr[0]);
                    int length = charSequence.length();
                    // Adds four characters per frame, capped at the line's length; a 10-character
                    // line shows 4, then 8, then 10, and then moves on with [1] reset to 0.
                    iArr[1] = Math.min(length, iArr[1] + 4);
                    spannableStringBuilder.append(charSequence.subSequence(0, iArr[1])).append((CharSequence) "▌");
                    if (iArr[1] >= charSequence.length()) {
                        iArr[0] = iArr[0] + 1;
                        iArr[1] = 0;
                    }
                    activity.summaryView.setText(spannableStringBuilder);
                    activity.mainHandler.postDelayed(this, 32L);
                    return;
                }
                // Once every line is done, the cursor is dropped and no further frame is posted.
                activity.summaryView.setText(TextUtils.join("\n", arrayList));
                return;
            }
        }
    }
}
