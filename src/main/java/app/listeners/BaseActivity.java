package app.listeners;

import android.os.Bundle;

import app.settings.SettingsHelper;

/**
 * Every subclass runs SettingsHelper on itself right after the base onCreate.
 */
abstract public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created only for what its constructor does to this activity
        new SettingsHelper(this);
    }
}
