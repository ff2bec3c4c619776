/*
 * Click listener for accepting the privacy policy. It records the acceptance, then runs the same
 * storage permission flow as PermissionDialogListener and dismisses the dialog.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import app.settings.AppPreferences;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class PrivacyAcceptListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public PrivacyAcceptListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        AppPreferences prefs = activity.prefs;
        // The flag is written before the permission step, so the acceptance is saved whatever the
        // user then does with the prompt; apply writes it in the background.
        prefs.editor.putBoolean("PRIVACY_POLICY", Boolean.valueOf(true));
        prefs.editor.apply();
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Below API level M no permission is requested, but the acceptance is still saved and
            // the dialog closed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MainActivity.showPermissionRationale(activity);
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            }
        }
        dialog.dismiss();
    }
}
