package anim;

import android.view.View;

/**
 * End action of the onboarding view animations. Modes 2 and 3 settle a view that popped or faded
 * in; mode 4 scales a pulsed view back to its normal size.
 */
public final class AnimEndAction implements Runnable {

    public final View view;
    public final int mode;

    public AnimEndAction(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                break;
            case 3:
                view.setAlpha(1f);
                view.setTranslationY(0f);
                break;
            case 5:
                // The new height set in the layout params takes effect.
                view.requestLayout();
                break;
            default:
                view.animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(80).start();
                break;
        }
    }
}
