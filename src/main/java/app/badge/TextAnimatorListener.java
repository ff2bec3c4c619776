/*
 * Writes the exact target value through the formatter when a counting animation ends, so the text
 * never stays on an in-between frame.
 */
package app.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

public final class TextAnimatorListener extends AnimatorListenerAdapter {
    public final TextView textView;
    public final IntFormatter formatter;
    public final int target;

    public TextAnimatorListener(int target, IntFormatter formatter, TextView textView) {
        super();
        this.textView = textView;
        this.formatter = formatter;
        this.target = target;
    }


    @Override
    public final void onAnimationEnd(Animator anim) {
        // onAnimationEnd also fires after cancel, so a count that is cut short still lands on its
        // own target text.
        String text = formatter.of(target);
        textView.setText(text);
    }
}
