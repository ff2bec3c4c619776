/*
 * Quick Settings tile that offers a memory boost. onCreate records available memory in MiB as a
 * baseline. A tile click shows the boost dialog directly; when the device is locked, it instead
 * passes an UnlockAction to unlockAndRun so the user unlocks first. killBackgroundApps, when
 * called, asks ActivityManager to kill background processes of non-system packages, then
 * reportFreedMemory compares current free memory with the baseline and shows the gain in a toast.
 * The static baselineMemory is set in onCreate and read by that report.
 */
package inc.trilokia.gfxtool.free.quicktiles;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import b.v.O;

import app.shared.common.core.boost.ApplyBoostListener;
import app.shared.common.core.boost.CloseDialogListener;
import app.shared.common.core.boost.UnlockAction;

import inc.trilokia.gfxtool.free.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.N_MR1)
public class BoostService extends TileService {
    // --Variables--
    public static long baselineMemory;

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Writes the current state back unchanged and calls updateTile, so the tile is redrawn
        // with its existing state each time the panel shows it.
        int currentState = this.getQsTile().getState();
        this.getQsTile().setState(currentState);

        this.getQsTile().updateTile();
        Log.i("QSTILE", "Method: onStartListening()");
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Log.i("QSTILE", "Method: onStopListening()");
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        Log.i("QSTILE", "Method: onTileRemoved()");

    }

    @Override
    public void onTileAdded() {
        Log.i("QSTILE", "Method: onTileAdded()");
        super.onTileAdded();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        baselineMemory = getAvailableMemory();
        Log.i("QSTILE", "Method: onCreate()");

    }

    @Override
    public void onClick() {
        super.onClick();
        int currentState = this.getQsTile().getState();
        Log.i("QSTILE", "Tile State: " + currentState);
        /* checking if phone is locked */
        if (!isLocked()) {
            // showing dialog
            showBoostDialog();
        } else {
            /* Handle device locked */
            unlockAndRun(new UnlockAction(this));
        }
    }

    /* shows the boost dialog of the given service */
    public static void showBoostDialogOf(BoostService boostService) {
        // Static helper so code holding a service reference can open the dialog on it.
        boostService.showBoostDialog();
    }

    /* Boosting Process */
    public void killBackgroundApps() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = getPackageManager();

            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            // Packages with FLAG_SYSTEM set are skipped, whatever other flags they carry; all
            // others are passed to killBackgroundProcesses.
            for (ApplicationInfo app : apps)
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    am.killBackgroundProcesses(app.packageName);

            // Compares against the onCreate baseline rather than memory read just before killing,
            // so the reported figure includes any change since the service started.
            reportFreedMemory(baselineMemory);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final long getAvailableMemory() {
        try {
            ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryInfo(mem);
            // Dividing bytes by 0x100000 (1,048,576) gives MiB, e.g. 3,221,225,472 bytes becomes
            // 3072; any failure yields 0.
            return mem.availMem / 0x100000L;
        } catch (Exception ignored) {
            return 0;
        }
    }

    public final void reportFreedMemory(long baselineMemory) {
        long ramNow = getAvailableMemory();
        long freedMem;
        // Clamps at zero: with baseline 1500, now 1800 reports 300, while now 1400 reports 0
        // rather than a negative number.
        if (ramNow > baselineMemory) {
            freedMem = ramNow - baselineMemory;
        } else {
            freedMem = 0;
        }

        O.showToast(this,
                getResources().getString(R.string.optimized_cpu) + " " + freedMem
                        + " " + getResources().getString(R.string.optimized_ram), R.drawable.ic_info_outline_black_24dp
                );
    }

    public final void showBoostDialog() {
        // Initilize Dialog
        ContextThemeWrapper alertdialogBuilder = new ContextThemeWrapper(this, R.style.DialogSlideAnim);
        final Dialog dialog = new Dialog(alertdialogBuilder);
        // Not cancelable, so back presses and outside taps leave it open.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quick_boost_dialog);
        TextView yv_autogaming = (TextView) dialog.findViewById(R.id.yv_auto_gaming);
        Button positiveBtn = (Button) dialog.findViewById(R.id.upositiveBtn);
        try {
            // A transparent window background lets the layout's own shape show; a failure here is
            // printed and the dialog is still shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        positiveBtn.setOnClickListener(new ApplyBoostListener(this, dialog));
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new CloseDialogListener(this, dialog));

        // Show dialog on screen
        showDialog(dialog);
    }
}
