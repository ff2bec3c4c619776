/*
 * Second half of animateTextChange. It runs after the 80 ms fade-out, swaps in the new text while
 * the view is invisible, and fades back to the remembered resting alpha.
 */
package app.badge;

import android.widget.TextView;

public final class TextFadeRunnable implements Runnable {
                public final TextView textView;
                public final CharSequence newText;
                public final float targetAlpha;

                public TextFadeRunnable(TextView textView, CharSequence newText, float targetAlpha) {
                    this.textView = textView;
            this.newText = newText;
            this.targetAlpha = targetAlpha;
        }

                @Override
                public final void run() {
                    TextView tv = textView;
                    // The text is replaced only once alpha has reached 0, so the old and new text
                    // never show at the same time.
                    tv.setText(newText);
                    // The 160 ms fade-in goes to the stored resting alpha, not to 1, so a partly
                    // transparent view keeps its look.
                    tv.animate().alpha(targetAlpha).setDuration(160L).start();
                }


}
