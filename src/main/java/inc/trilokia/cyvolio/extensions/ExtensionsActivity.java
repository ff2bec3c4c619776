/*
 * Shows a screen with a toolbar that serves as the action bar and shows the up arrow. A tap on the
 * toolbar's navigation icon is handed to a ClickDispatcher with code 1 and this activity.
 */
package inc.trilokia.cyvolio.extensions;

import app.badge.BaseActivity;

import app.cyvolio.entry.ClickDispatcher;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

public class ExtensionsActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        Toolbar toolbar = (Toolbar) findViewById(2131363024);
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar can return null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ClickDispatcher(1, this));
    }
}
