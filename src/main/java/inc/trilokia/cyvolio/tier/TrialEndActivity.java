package inc.trilokia.cyvolio.tier;

import app.badge.AnimationHelper;
import app.badge.BaseActivity;

import app.ui.settings.ValueConsumer;

import app.onboarding.BackPressHandler;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.ads.BillingHelper;
import app.ads.ActionClickListener;

/**
 * Closing screen of the intro. Creating it stores intro_end_seen in the tier_trials preferences,
 * so that flag is set even if the user leaves at once.
 */
public class TrialEndActivity extends BaseActivity {

    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558441);

        // Remember that the intro end screen has been shown.
        getApplicationContext().getSharedPreferences("tier_trials", 0)
            .edit()
            .putBoolean("intro_end_seen", true)
            .apply();

        // The CTA button is updated once the pro status is known.
        MaterialButton ctaButton = (MaterialButton) findViewById(2131362148);
        BillingHelper.checkProStatus(this, new ValueConsumer(4, this, ctaButton));

        // Both buttons share one listener class, told apart by the second argument: 0 for the CTA
        // button, 1 for the other button.
        ctaButton.setOnClickListener(new ActionClickListener(this, 0));
        findViewById(2131362149).setOnClickListener(new ActionClickListener(this, 1));

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 1));

        // First creation only, not after a state restore.
        if (savedInstanceState == null) {
            View content = findViewById(2131362023);
            AnimationHelper.setupRecyclerAnimations(content);
        }
    }
}
