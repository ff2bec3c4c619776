/*
 * Forwards each animator frame to a ChartView: kind 0 writes revealFraction, any other kind writes
 * cursorPosition, and invalidate makes the view redraw with the new value.
 */
package app.chart;

import android.animation.ValueAnimator;

public final class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ChartView panel;

    public PanelAnimationListener(final ChartView panel, final int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0: {
                final ChartView panel = this.panel;
                // The cast needs an animator that yields Float values, such as one from
                // ValueAnimator.ofFloat.
                panel.revealFraction = (float)valueAnimator.getAnimatedValue();
                panel.invalidate();
                return;
            }
            default: {
                final ChartView panel = this.panel;
                panel.cursorPosition = (float)valueAnimator.getAnimatedValue();
                panel.invalidate();
                return;
            }
        }
    }
}
