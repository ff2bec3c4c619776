/*
 * Click listener that shares the user's usage stats as plain text through the system chooser, then
 * dismisses the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ShareScoreListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public ShareScoreListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text joins three stored stats: the number of apps, the total memory formatted by
        // MainActivity.formatSize, and the launch count. It ends with a store link built from this
        // app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append("#PUBGFXTOOL @sampleuser\nCheck out my \"Gamers GLTool Free\" Stats\n\n| ").append(activity.prefs.getNumberOfApps()).append(" Games | ").append(MainActivity.formatSize((long) activity.prefs.getTotalMemory())).append(" Memory Boosted | ").append(activity.prefs.getTotalLaunches()).append(" Times |\n\nGo download it from here https://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString());
        activity.startActivity(Intent.createChooser(intent, "Choose app"));
        dialog.dismiss();
    }
}
