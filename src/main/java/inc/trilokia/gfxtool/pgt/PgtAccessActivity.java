package inc.trilokia.gfxtool.pgt;

import app.badge.ThemeHelper;
import app.badge.UiStyles;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import inc.trilokia.gfxtool.R;

import java.util.Collections;

import adb.core.PrivilegeManager;

/**
 * Asks the user whether PGT+ or PGT Free may use GLTool's shell access.
 * Any other caller is turned away at once.
 */
public class PgtAccessActivity extends Activity {

    /** Package id of the caller. */
    @Nullable
    public String callerPackage;

    /**
     * Finishes at once if a shell backend exists; otherwise tells the user GLTool has no shell
     * access and offers setup or close.
     */
    public final void showAccessDialog() {
        // GLTool already has shell access: nothing more to ask.
        if (PrivilegeManager.getInstance(this).hasBackend()) {
            finish();
            return;
        }
        Object[] args = {TweakRecord.labelFor(this, callerPackage)};
        var builder = new MaterialAlertDialogBuilder(ThemeHelper.createThemedContext(this), 0);
        builder.setTitle(R.string.pgt_no_shell_title);
        builder.setMessage(getString(R.string.pgt_no_shell_message, args));
        builder.setPositiveButton(R.string.pgt_no_shell_setup, new ButtonListener(this, 0));
        builder.setNegativeButton(R.string.pgt_no_shell_close, new ButtonListener(this, 1));
        builder.setOnDismissListener(new DismissListener(this, 0));
        builder.show();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(UiStyles.wrapWithAppLocale(newBase));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCallingPackage() only resolves for a startActivityForResult
        // caller. Else it is null.
        var caller = getCallingPackage();
        // Any caller not in TweakRecord.packages is treated as no caller and cancelled below.
        if (!TweakRecord.packages.contains(caller)) caller = null;
        callerPackage = caller;
        if (callerPackage == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // PgtAccessProvider reads the same file and key; both must change together.
        var prefs = getApplicationContext().getSharedPreferences("glt_pgt_access", MODE_PRIVATE);
        var allowed = prefs.getStringSet("allowed", Collections.emptySet());
        if (allowed.contains(callerPackage)) {
            // An allowed caller skips the grant dialog and gets RESULT_OK before the shell check
            // runs.
            setResult(RESULT_OK);
            // Already allowed: only check that GLTool has a shell.
            showAccessDialog();
            return;
        }

        // The caller's label fills both the title and the message.
        Object[] args = {TweakRecord.labelFor(this, callerPackage)};

        var builder = new MaterialAlertDialogBuilder(ThemeHelper.createThemedContext(this), 0);
        builder.setTitle(getString(R.string.pgt_access_dialog_title, args));
        builder.setMessage(getString(R.string.pgt_access_dialog_message, args));
        builder.setPositiveButton(R.string.pgt_access_dialog_grant, new ButtonListener(this, 2));
        builder.setNegativeButton(R.string.pgt_access_dialog_deny, new ButtonListener(this, 3));
        builder.setOnDismissListener(new DismissListener(this, 1));
        try {
            // Show the caller's own icon when it can be loaded.
            builder.setIcon(getPackageManager().getApplicationIcon(callerPackage));
        } catch (Exception ignored) { }
        builder.show();
    }
}
