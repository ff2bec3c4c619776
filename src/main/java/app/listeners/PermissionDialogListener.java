/*
 * Click listener for a dialog about storage write access: it asks for the permission only when it
 * is missing, then dismisses the dialog in every case.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class PermissionDialogListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public PermissionDialogListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Below API level M nothing is requested, and the click only closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // If the user has already declined once, the activity's own rationale is shown
                // instead of the system prompt; otherwise the system prompt is raised with request
                // code 1000.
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
