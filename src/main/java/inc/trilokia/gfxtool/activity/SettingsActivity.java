/*
 * Shows the settings layout under a toolbar used as the action bar, enables the Up arrow when an
 * action bar exists, and hands toolbar navigation clicks to a ClickDispatcher.
 */
package inc.trilokia.gfxtool.activity;

import app.badge.BaseActivity;

import app.cyvolio.entry.ClickDispatcher;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import inc.trilokia.gfxtool.R;

public class SettingsActivity extends BaseActivity {
    public static final int zeroValue = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.topAppBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ClickDispatcher(20, this));
    }
}
