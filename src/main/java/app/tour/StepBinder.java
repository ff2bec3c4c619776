/*
 * Binds one tour step after a delay. showStep posts it and it may re-post itself. Once the step's
 * target views exist, it fills the card's counter, title, body, buttons and progress dots, then
 * hands off to positionCard. While targets are missing it polls every 100 ms until its deadline,
 * and after that it drops the step. A binder whose captured generation no longer matches the
 * overlay's does nothing, so only the latest showStep takes effect and nothing pending survives
 * dismiss.
 */
package app.tour;

import app.badge.ThemeHelper;


import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import inc.trilokia.gfxtool.activity.MainActivity;

public final class StepBinder implements Runnable {
    public final int direction;
    /**
     * Holds the generation number captured by showStep, not a step position; run compares it with
     * the overlay's generation before doing any work.
     */
    public final int index;
    public final GuideOverlay overlay;
    public final GuideStep step;
    /**
     * Uptime deadline in milliseconds, after which a step whose targets never appeared is removed.
     */
    public final long startTime;

    public StepBinder(GuideOverlay guideOverlay, int index, GuideStep guideStep, long startTime, int direction) {
        this.overlay = guideOverlay;
        this.index = index;
        this.step = guideStep;
        this.startTime = startTime;
        this.direction = direction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final int titleRes = this.step.titleRes;
        GuideOverlay guideOverlay = this.overlay;
        int current = guideOverlay.generation;
        int generation = this.index;
        if (generation != current) {
            return;
        }
        if (!guideOverlay.findTargetViews(this.step).isEmpty()) {
            LinearLayout linearLayout = guideOverlay.dotsLayout;
            MainActivity mainActivity = guideOverlay.activity;
            int size = guideOverlay.steps.size();
            // For example, with 5 steps only index 4 counts as last.
            final boolean isLast = guideOverlay.index == size + (-1);
            guideOverlay.counterView.setText(guideOverlay.getResources().getString(2132019181, Integer.valueOf(guideOverlay.index + 1), Integer.valueOf(size)));
            guideOverlay.titleView.setText(titleRes);
            guideOverlay.bodyView.setText(this.step.bodyRes);
            // INVISIBLE on the last step keeps the close button's space in the layout, while the
            // previous button is GONE on the first step.
            guideOverlay.closeButton.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            guideOverlay.prevButton.setVisibility(guideOverlay.index > 0 ? View.VISIBLE : View.GONE);
            guideOverlay.nextButton.setText(isLast ? 2132019182 : 2132019213);
            linearLayout.removeAllViews();
            int activeColor = ThemeHelper.resolveColorAttr(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968845);
            int inactiveColor = ThemeHelper.resolveColorAttr(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968844);
            // One dot per step; the current one is drawn wider
            for (int i = 0; i < size; i++) {
                View view = new View(mainActivity);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(GuideOverlay.dpToPx(3.0f));
                gradientDrawable.setColor(i == guideOverlay.index ? activeColor : inactiveColor);
                view.setBackground(gradientDrawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i == guideOverlay.index ? GuideOverlay.dpToPx(16.0f) : GuideOverlay.dpToPx(6.0f), GuideOverlay.dpToPx(6.0f));
                layoutParams.setMarginStart(i == 0 ? 0 : GuideOverlay.dpToPx(4.0f));
                linearLayout.addView(view, layoutParams);
            }
            guideOverlay.card.announceForAccessibility(guideOverlay.getResources().getText(titleRes));
            guideOverlay.positionCard(this.step, generation, this.direction, 0);
            return;
        }
        // The same runnable is re-posted, so its generation check still applies on the retry.
        if (SystemClock.uptimeMillis() < this.startTime) {
            guideOverlay.handler.postDelayed(this, 100L);
        } else {
            guideOverlay.removeStepAndShow(this.direction);
        }
    }
}
