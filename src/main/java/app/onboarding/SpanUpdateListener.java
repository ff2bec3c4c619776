/*
 * Reveals the IntroPage title as the animated index grows, by moving one color span over the
 * not-yet-revealed tail and setting the text again on each frame.
 */
package app.onboarding;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class SpanUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
        IntroPage captureIntroPage = page; 
        SpannableString str = text;
		ForegroundColorSpan span = this.span;
		CharSequence charSequence = source;
		// The same span object is reused, so it is removed before being placed again.
		str.removeSpan(span);
        
		int i = (Integer) animation.getAnimatedValue();
		int i1 = charSequence.length();
		
		if (i < i1) {
			// 33 is SPAN_EXCLUSIVE_EXCLUSIVE. With a 10-character source and value 4, characters 4
			// to 9 get the span; at value 10 or more no span is set.
			str.setSpan(span, i, i1, 33);
		}
		
        captureIntroPage.titleView.setText((CharSequence) str);
	}

    public final SpannableString text;
    public final CharSequence source;
    public final IntroPage page;
    public final ForegroundColorSpan span;

    public SpanUpdateListener(IntroPage page, SpannableString spannableString, ForegroundColorSpan foregroundColorSpan, CharSequence charSequence) {
        this.page = page;
        this.text = spannableString;
        this.span = foregroundColorSpan;
        this.source = charSequence;
    }

}
