package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.free.onboarding.WelcomeActivity;

public class NextClickListener implements View.OnClickListener
{
    public final WelcomeActivity activity;

    public NextClickListener(WelcomeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * getPositionOffset(activity, 1) is taken as the index one past the current slide; once it
     * reaches the slide count the onboarding ends instead of paging.
     */
    @Override
    public void onClick(View v)
    {
        // checking for last page
        // if last page home screen will be launched
        int current = WelcomeActivity.getPositionOffset(activity, 1);
        if (current < WelcomeActivity.getSlideLayouts(activity).length) {
            // move to next screen
            WelcomeActivity.getViewPager(activity).setCurrentItem(current);
        } else {
            WelcomeActivity.skipToMain(activity);
        }
    }
}
