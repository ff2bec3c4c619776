/*
 * Dialog button handler whose behavior depends on kind, with target cast to the type that kind
 * expects. Kind 0 starts a settings reset task on the fragment's executor. Kind 1 applies the
 * language picked in a single-choice list. Kind 2 disables the disclosure accept button, calls
 * GameSessionService.requestEnd and starts a background task. Any other kind loads the edition
 * named volt and passes it to a template task. A target of the wrong type throws
 * ClassCastException at the cast.
 */
package app.ui.settings;

import app.badge.UiStyles;

import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.EditionsTask;

import app.carousel.TaskRunner;

import android.app.LocaleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.Locale;
import java.util.Objects;


public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    /**
     * Chooses the branch in onClick and is fixed by the creator; for example, 0 comes from the
     * reset confirmation and 1 from the language list in SettingsClickListener.
     */
    public final int kind;

    public DialogClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        switch (i2) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) this.target;
                // The task gets the application context, so it does not depend on the fragment's
                // context once it is running.
                Context applicationContext = fragment.requireContext().getApplicationContext();
                fragment.executor.execute(new SettingsResetTask(fragment, applicationContext, 0));
                return;
            case 1:
                Context context = (Context) this.target;
                // Here i is the checked list position rather than a button id, because this
                // listener is installed with setSingleChoiceItems.
                dialogInterface.dismiss();
                // Item 0 means the system language, items 1..13 the supported languages
                String str2 = (i <= 0 || i > 13) ? "" : UiStyles.LANGUAGES[i - 1];
                // The chosen tag is saved first, so it is stored even when the platform call below
                // is skipped, and an empty tag records the system-language choice. For example,
                // position 3 stores LANGUAGES[2].
                context.getSharedPreferences("glt_language", Context.MODE_PRIVATE).edit().putString("tag", str2).apply();

                // From Android 13 the platform LocaleManager holds per-app locales, and an empty
                // list returns the app to the system locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LocaleManager lm = context.getSystemService(LocaleManager.class);
                    if (lm != null) {
                        lm.setApplicationLocales(str2.isEmpty() ? LocaleList.getEmptyLocaleList() : LocaleList.forLanguageTags(str2));
                    }
                } else {
                    LocaleListCompat localeList = str2.isEmpty() ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(str2);
                    Objects.requireNonNull(localeList);
                    // Older versions go through AppCompat and also patch the default Locale and
                    // the application resources, so strings loaded afterwards use the new
                    // language.
                    AppCompatDelegate.setApplicationLocales(localeList);
                    Resources res = context.getApplicationContext().getResources();
                    // With no chosen tag, the first system locale becomes the default.
                    Locale target = str2.isEmpty() ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(str2);
                    Locale.setDefault(target);
                    Configuration config = new Configuration(res.getConfiguration());
                    config.setLocale(target);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
                return;
            case 2:
                DisclosureActivity disclosureActivity = (DisclosureActivity) this.target;
                // The button is disabled before the work starts, so a second tap on it cannot
                // start the task again.
                disclosureActivity.acceptButton.setEnabled(false);
                disclosureActivity.acceptButton.setText(2132017509);
                GameSessionService.requestEnd(disclosureActivity);
                disclosureActivity.executor.execute(new TaskRunner(5, disclosureActivity));
                return;
            default:
                EditionsActivity editionsActivity = (EditionsActivity) this.target;
                int defaultValue = EditionsActivity.DEFAULT_VALUE;
                // If no edition named volt is stored, the click does nothing.
                Edition editionLoadEdition = EditionStore.loadEdition(editionsActivity, "volt");
                if (editionLoadEdition != null) {
                    Context applicationContext2 = editionsActivity.getApplicationContext();
                    editionsActivity.executor.execute(new EditionsTask(editionsActivity, applicationContext2, "gltool-template", editionLoadEdition));
                    return;
                }
                return;
        }
    }
}
