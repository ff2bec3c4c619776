/*
 * Click handler that ends onboarding at once by calling WelcomeActivity.skipToMain on the held
 * activity, whatever page is showing.
 */
package app.onboarding;

import android.view.View;

import inc.trilokia.gfxtool.free.onboarding.WelcomeActivity;

public class SkipClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public SkipClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WelcomeActivity.skipToMain(activity);
    }
}
