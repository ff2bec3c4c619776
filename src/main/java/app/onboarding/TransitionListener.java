/*
 * Both modes depend on the cancelled flag. In mode 0, onAnimationCancel sets it, and
 * onAnimationEnd advances the page only if the flag stays clear, progress is shown, the page's
 * animated flag is set and the ended animator is still progressAnimator; for example,
 * selectedIndex 2 with three steps wraps to 0. In mode 1 the flag is fixed by the constructor and
 * picks the swap: true makes onAnimationStart show target and hide owner at alpha 0, false makes
 * onAnimationEnd hide target and show owner at alpha 1.
 */
package app.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Mode 0 advances a CardStepPage when its progress animation ends; mode 1 swaps the
 * visibility of two views around an animation.
 */
public final class TransitionListener extends AnimatorListenerAdapter {

    public final int mode;
    public final Object owner;
    public boolean cancelled;
    public final Object target;


    /**
     * In mode 1, cancelled is a choice of direction rather than a record of cancellation; a real
     * cancel leaves it unchanged.
     */
    public TransitionListener(boolean cancelled, View target, View owner) {
        mode = 1;
        this.cancelled = cancelled;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (mode) {
            case 0:
                cancelled = true;
                break;
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                CardStepPage page = (CardStepPage) owner;
                if (!cancelled
                        && page.showProgress
                        && page.animated
                        && page.progressAnimator == (ValueAnimator) target) {
                    page.selectStep((page.selectedIndex + 1)
                            % page.stepIds.length, true);
                    page.startProgress();
                }
                break;
            default:
                View view = (View) owner;
                if (!cancelled) {
                    View el = (View) target;
                    el.setVisibility(View.INVISIBLE);
                    view.setAlpha(1f);
                    view.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            case 1:
            View view = (View) owner;
            if (cancelled) {
                View el = (View) target;
                el.setVisibility(View.VISIBLE);
                view.setAlpha(0f);
                view.setVisibility(View.INVISIBLE);
            }
            break;

            default:
                super.onAnimationStart(animation);
        }
    }

    public TransitionListener(CardStepPage page, ValueAnimator animator) {
        mode = 0;
        owner = page;
        target = animator;
    }


}
