/*
 * Runs the opening page: a styled background drawable, a brand row, a sliding view and a
 * typewriter title. When the activity's intro animation is on, the constructor hides the logo and
 * parks the sliding view off-screen. onShow then fades the logo in and posts two delayed actions,
 * at 300 ms and 1300 ms, under one shared handler token. onPause stops the background, drops those
 * pending posts via the token, and ends any typing run. typeText reveals its text through a
 * ValueAnimator whose updates go to SpanUpdateListener.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.AnimationHelper;
import app.badge.ScreenPreviewDrawable;
import app.chat.DispatchToggleListener;
import app.focus.FocusListener;
import app.cyvolio.entry.ClickDispatcher;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class IntroPage extends AnimatedPage {

    public final OnboardingActivity activity;
    public final FrameLayout backgroundFrame;
    public final ScreenPreviewDrawable background;
    public final View alphaView;
    public final View secondaryView;
    public final View slideView;
    public final View dotView;
    public final TextView titleView;
    public ValueAnimator typingAnimator;
    /**
     * Records the visibility last requested from setSlideVisible.
     */
    public boolean shown = true;
    /**
     * The object tag on every post from onShow. removeCallbacksAndMessages(handlerToken) then
     * clears only this page's pending actions.
     */
    public final Object handlerToken = new Object();

    public IntroPage(OnboardingActivity activity, View container) {
        super(activity, container);
        this.activity = activity;
        backgroundFrame = container.findViewById(R.id.bg);
        background = OnboardingActivity.createStyledDialog(activity, 2);
        backgroundFrame.setBackground(background);
        alphaView = container.findViewById(R.id.top_brand_logo);
        secondaryView = container.findViewById(R.id.top_brand_text);
        slideView = container.findViewById(R.id.top_brand_hashtag);
        dotView = container.findViewById(R.id.top_brand_dot);
        titleView = container.findViewById(R.id.top_brand_typewriter);
        backgroundFrame.setOnClickListener(new ClickDispatcher(9, this));
        ((MaterialButtonToggleGroup) container.findViewById(R.id.top_brand_tweak_toggle))
            .addOnButtonCheckedListener(new DispatchToggleListener(1, this));
        if (activity.animateIntro) {
            alphaView.setAlpha(0f);
            // Moves slideView 64dp off to the side immediately, without animating, so it starts
            // hidden.
            setSlideVisible(false, false);
        }
        prepareChildren(container.findViewById(R.id.top_brand_row));
    }

    /**
     * Returns a fixed 500 ms for this page, replacing the inherited base delay.
     */
    @Override
    public final long getBaseDelay() {
        return 500L;
    }

    @Override
    public final void onShow(boolean animate) {
        var handler = activity.mainHandler;
        super.onShow(animate);
        background.start();
        // Without animation, or with the intro animation off, only the background runs and no
        // delayed actions are scheduled.
        if (!animate || !activity.animateIntro) return;
        OnboardingActivity.fadeIn(activity, alphaView, 150L);
        // Each post time is computed from the current uptime, so the two actions fire about 300 ms
        // and 1300 ms after onShow.
        handler.postAtTime(new DelayedActionRunnable(this, 0),
            handlerToken, SystemClock.uptimeMillis() + 300L);
        handler.postAtTime(new DelayedActionRunnable(this, 1),
            handlerToken, SystemClock.uptimeMillis() + 1300L);
    }

    @Override
    public final void onPause() {
        background.stop();
        activity.mainHandler.removeCallbacksAndMessages(handlerToken);
        // end() jumps the animator to its final value and fires its end listeners, instead of
        // stopping mid-way as cancel() would.
        if (typingAnimator != null) typingAnimator.end();
    }

    /**
     * The parameter animate is the visibility wanted: true slides slideView back to 0, and false
     * pushes it 64dp out, rightward in LTR layouts and leftward in RTL ones. The parameter
     * animated chooses between animating and jumping.
     */
    public final void setSlideVisible(boolean animate, boolean animated) {
        shown = animate;
        var sign = (backgroundFrame.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? -1f : 1f;
        var target = animate ? 0f : sign * activity.dpToPx(64);
        // Cancelling first keeps a running slide from overriding the new target, whether that
        // target is set directly or animated.
        slideView.animate().cancel();
        if (!animated || !AnimationHelper.animationsEnabled()) {
            slideView.setTranslationX(target);
            return;
        }
        slideView.animate()
            .translationX(target)
            .setStartDelay(0L)
            .setDuration(400L)
            .setInterpolator(animate
                ? new OvershootInterpolator(1.2f)
                : AnimationHelper.exitInterpolator)
            .start();
    }

    public final void typeText(CharSequence text) {
        // Cancelling the previous run keeps two animators from updating the same title at once.
        if (typingAnimator != null) typingAnimator.cancel();
        // The content description always gets the full text, while the visible text may still be
        // revealing.
        titleView.setContentDescription(text);

        if (!AnimationHelper.animationsEnabled()) {
            titleView.setText(text);
            return;
        }
        var styled = new SpannableString(text);
        var hiddenSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        typingAnimator = ValueAnimator.ofInt(0, text.length());
        // The duration is 22 ms per character, capped at 1100 ms. For example, 30 characters take
        // 660 ms, and 60 characters would take 1320 ms but are capped at 1100 ms.
        typingAnimator.setDuration(Math.min(1100L, text.length() * 22L));
        typingAnimator.addUpdateListener(
            new SpanUpdateListener(this, styled, hiddenSpan, text));
        typingAnimator.addListener(new FocusListener(4, this, text));
        typingAnimator.start();
    }
}
