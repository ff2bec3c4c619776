/*
 * Collects the user's name. The edit field is prefilled with the activity's userName, and the
 * label above it shows the sanitized form of that name. Text edits go to SearchTextWatcher and a
 * button click goes to ClickDispatcher. With the intro animation on, the label starts transparent
 * and pops in 80 ms after the page is shown.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.cyvolio.entry.ClickDispatcher;
import app.support.SupportText;
import gamemode.ui.SearchTextWatcher;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

public final class NamePage extends AnimatedPage {

    public final OnboardingActivity activity;
    public final TextView labelView;

    public NamePage(OnboardingActivity activity, View container) {
        super(activity, container);
        this.activity = activity;
        labelView = container.findViewById(R.id.title_ram);
        var editText = (TextInputEditText) container.findViewById(R.id.about_privacy_tv);
        editText.setText(activity.userName);
        labelView.setText(SupportText.sanitize(activity.userName));
        editText.addTextChangedListener(new SearchTextWatcher(2, this));
        container.findViewById(R.id.has_items).setOnClickListener(new ClickDispatcher(10, this));
        if (activity.animateIntro) {
            labelView.setAlpha(0f);
        }
    }

    @Override
    public final void onShow(boolean animate) {
        super.onShow(animate);
        // Without animation, or with the intro animation off, the label keeps the alpha it already
        // has.
        if (!animate || !activity.animateIntro) return;
        OnboardingActivity.popIn(labelView, 80L, 0.4f);
    }
}
