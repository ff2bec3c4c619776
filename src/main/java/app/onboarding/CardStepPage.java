/*
 * Drives a three-card onboarding step whose mockup and texts follow the selected card. The
 * constructor wires the cards, captures their default color, decides whether the progress bar is
 * used and selects step 0 without animation. onShow starts the mockup drawable, pops the cards in
 * once and starts the progress cycle. Each finished fill ends in TransitionListener, which calls
 * selectStep on the next index and then startProgress again. stopProgress clears progressAnimator
 * before cancelling, so a stale animator's end callback no longer matches and the cycle stops;
 * onPause uses it along with stopping the drawable.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import listener.AnimUpdateListener;
import app.badge.AnimationHelper;
import app.badge.OnboardingClickListener;
import app.badge.ScreenPreviewDrawable;
import app.badge.ThemeHelper;
import app.shell.DispatchRunnable;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

/**
 * Onboarding page with three selectable cards. The selected card is previewed in a mockup and,
 * while the progress bar is shown, the selection moves on each time the bar fills.
 */
public final class CardStepPage extends AnimatedPage {


    public final LinearProgressIndicator progressBar;

    /**
     * Passed to createStyledDialog for the mockup; entries line up by index with titleResIds,
     * descResIds and cards, and its length is the modulus used when cycling.
     */
    public final int[] stepIds = {13, 14, 15};

    public final int[] titleResIds = {
            R.string.onboarding_step_launcher_0,
            R.string.onboarding_step_launcher_1,
            R.string.onboarding_step_launcher_2};
    public final int[] descResIds = {
            R.string.onboarding_step_launcher_desc_0,
            R.string.onboarding_step_launcher_desc_1,
            R.string.onboarding_step_launcher_desc_2};

    public final TextView titleView;

    public final TextView descView;

    public final MaterialCardView[] cards = new MaterialCardView[3];
    /**
     * Starts at -1 so the constructor's selectStep(0, false) is not skipped by the same-index
     * check.
     */
    public int selectedIndex = -1;

    /**
     * Null until the constructor's selectStep runs; onShow and onPause dereference it, so it must
     * stay set after construction.
     */
    public ScreenPreviewDrawable background;



    /**
     * Read from card 0 before selectStep recolors it, so it holds the unselected color that
     * deselected cards return to.
     */
    public final ColorStateList defaultCardColor;


    public ValueAnimator progressAnimator;
    public final OnboardingActivity host;
    public final FrameLayout backgroundFrame;
    public boolean showProgress;
    public boolean animateIn;

    public CardStepPage(OnboardingActivity activity, View root) {
        super(activity, root);
        host = activity;
        backgroundFrame = root.findViewById(R.id.onboarding_step_mockup_frame);
        titleView = root.findViewById(R.id.onboarding_step_title);
        descView = root.findViewById(R.id.onboarding_step_desc);
        progressBar = root.findViewById(R.id.onboarding_step_progress);

        int[] cardIds = {
                R.id.onboarding_step_card_0,
                R.id.onboarding_step_card_1,
                R.id.onboarding_step_card_2};
        int[] iconResIds = {
                R.drawable.ic_onboarding_logo_teletype,
                R.drawable.ic_empty_block_outline,
                R.drawable.ic_keyboard_outline_select};
        int[] titleIds = {
                R.string.old_tweak_21_name,
                R.string.old_tweak_5_name,
                R.string.old_tweak_3_name};
        // Copied so the pop-in in onShow runs only on the first show; the cards start invisible
        // for it.
        animateIn = activity.animateIntro;
        for (int i = 0; i < cards.length; i++) {
            MaterialCardView card = root.findViewById(cardIds[i]);
            ((ImageView) card.findViewById(R.id.switch_icon)).setImageResource(iconResIds[i]);
            ((TextView) card.findViewById(R.id.switch_title)).setText(titleIds[i]);
            card.setContentDescription(activity.getText(titleIds[i]));
            card.setOnClickListener(new OnboardingClickListener(this, i, 1));
            if (animateIn) {
                card.setAlpha(0f);
            }
            cards[i] = card;
        }
        defaultCardColor = cards[0].getCardBackgroundColor();

        // The cycling progress bar is only used with animations on and without touch exploration.
        AccessibilityManager am = activity.getSystemService(AccessibilityManager.class);
        showProgress = AnimationHelper.animationsEnabled() && (am == null || !am.isTouchExplorationEnabled());
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        selectStep(0, false);
    }

    @Override
    public final void onPause() {
        // Stops the mockup drawable and the progress cycle; a later onShow restarts both.
        background.stop();
        stopProgress();
    }

    @Override
    public final void onShow(boolean prev) {
        super.onShow(prev);
        background.start();
        if (animateIn) {
            // Cleared first so later shows skip the pop-in; the three cards get delays of 80, 125
            // and 170 ms.
            animateIn = false;
            for (int i = 0; i < cards.length; i++) {
                OnboardingActivity.popIn(cards[i], 80 + i * 45L, 0.85f);
            }
        }
        if (showProgress) {
            startProgress();
        }
    }

    /**
     * Shows the step at the given index in the mockup and highlights its card; does nothing
     * if that step is already selected.
     */
    public final void selectStep(int index, boolean animate) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;

        // The old drawable is stopped before it is replaced, so only the current mockup drawable
        // keeps running.
        ScreenPreviewDrawable old = background;
        if (old != null) {
            old.stop();
        }
        ScreenPreviewDrawable fresh = OnboardingActivity.createStyledDialog(host, stepIds[index]);
        background = fresh;

        final int[] titles = titleResIds;
        final int[] descs = descResIds;
        final TextView title = titleView;
        final TextView desc = descView;
        final View frame = backgroundFrame;

        if (animate && AnimationHelper.animationsEnabled()) {
            // Cancelling the previous fade drops its end action, so a quick second switch does not
            // install the earlier drawable; the new drawable goes to the DispatchRunnable that
            // runs when this 80 ms fade to 0.15 alpha ends.
            frame.animate().cancel();
            frame.animate()
                    .alpha(0.15f)
                    .setStartDelay(0)
                    .setDuration(80)
                    .withEndAction(new DispatchRunnable(26, this, fresh))
                    .start();
            AnimationHelper.animateTextChange(title, host.getText(titles[index]));
            AnimationHelper.animateTextChange(desc, host.getText(descs[index]));
        } else {
            frame.setBackground(fresh);
            // Without animation the drawable is set at once and is only started if the page's
            // animated flag is set.
            if (animated) {
                fresh.start();
            }
            title.setText(titles[index]);
            desc.setText(descs[index]);
        }

        // The selected card gets the theme's colorPrimaryContainer; every other card returns to
        // defaultCardColor.
        for (int i = 0; i < cards.length; i++) {
            boolean selected = i == index;
            cards[i].setChecked(selected);
            cards[i].setCardBackgroundColor(selected
                    ? ColorStateList.valueOf(ThemeHelper.resolveColorAttr(host, com.google.android.material.R.attr.colorPrimaryContainer))
                    : defaultCardColor);
        }
    }

    /**
     * Fills the progress bar over four seconds; when it ends, TransitionListener moves on
     * to the next card and starts it again.
     */
    public final void startProgress() {
        // Stopping first keeps at most one progress animator alive and resets the bar to zero.
        stopProgress();
        ValueAnimator animator = ValueAnimator.ofInt(0, progressBar.getMax());
        animator.setDuration(4000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimUpdateListener(10, this));
        // The listener keeps this animator so it can check that it is still the current one when
        // it ends.
        animator.addListener(new TransitionListener(this, animator));
        progressAnimator = animator;
        animator.start();
    }

    public final void stopProgress() {
        ValueAnimator a = progressAnimator;
        if (a != null) {
            // Cleared before cancel: cancel fires the end callback, and TransitionListener only
            // advances when progressAnimator is still the animator that ended.
            progressAnimator = null;
            a.cancel();
        }
        // Resets the bar without animating, even when no animator was running.
        progressBar.setProgressCompat(0, false);
    }
}
