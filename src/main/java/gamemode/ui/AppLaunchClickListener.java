/*
 * Opens an extension's settings screen for the game shown in GameProfileActivity. On click,
 * ExtensionController supplies launch info for the extension, and that launch info builds a
 * settings intent. The intent is started with the activity's packageName under the "package"
 * extra.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import extensions.ExtensionController;
import extensions.LaunchInfo;
import app.cyvolio.entry.ExtensionInfo;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

public final class AppLaunchClickListener implements View.OnClickListener {
   public final int actionId;
   public final GameProfileActivity activity;
   public final ExtensionInfo extension;

   public AppLaunchClickListener(GameProfileActivity activity, ExtensionInfo extension, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
      this.extension = extension;
   }

   @Override
   public final void onClick(View view) {
      GameProfileActivity activity;
      Intent intent;
      LaunchInfo launchInfo;
      // actionId 0 and every other value run the same steps, so the id does not change what a
      // click does.
      switch(this.actionId) {
         case 0:
            activity = this.activity;
            launchInfo = ExtensionController.getLaunchInfo(this.extension);
            // Missing launch info or a null intent ends the click with nothing started.
            if (launchInfo == null) {
               intent = null;
            } else {
               intent = launchInfo.getSettingsIntent(activity);
            }

            if (intent != null) {
               activity.startActivity(intent.putExtra("package", activity.packageName));
            }
            break;
         default:
            activity = this.activity;
            launchInfo = ExtensionController.getLaunchInfo(this.extension);
            if (launchInfo == null) {
               intent = null;
            } else {
               intent = launchInfo.getSettingsIntent(activity);
            }

            if (intent != null) {
               activity.startActivity(intent.putExtra("package", activity.packageName));
            }
      }

   }
}
