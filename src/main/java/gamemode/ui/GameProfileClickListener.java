/*
 * Routes clicks on GameProfileActivity to a fixed action chosen by the actionId given at
 * construction.
 */
package gamemode.ui;

import android.content.Intent;
import android.view.View;

import app.badge.UiStyles;

import inc.trilokia.cyvolio.extensions.ExtensionsActivity;
import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;
import inc.trilokia.gfxtool.gamemode.GameProfileActivity;
import inc.trilokia.gfxtool.gamemode.report.ReportListActivity;

public final class GameProfileClickListener implements View.OnClickListener {
   public final int actionId;
   public final GameProfileActivity activity;

   public GameProfileClickListener(GameProfileActivity activity, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      GameProfileActivity activity = this.activity;
      // 0 finishes the activity and 1 opens ExtensionsActivity. 2 opens ReportListActivity for
      // this packageName and 3 shows the settings dialog. 4 and 5 call applyProfile with false and
      // true, and any other id opens BackendSetupActivity.
      switch(this.actionId) {
         case 0:
            activity.finish();
            break;
         case 1:
            activity.startActivity(new Intent(activity, ExtensionsActivity.class));
            break;
         case 2:
            activity.startActivity((new Intent(activity, ReportListActivity.class)).putExtra("package", activity.packageName));
            break;
         case 3:
            UiStyles.showSettingsDialog(activity, 2, 2132018526, 2132017215);
            break;
         case 4:
            activity.applyProfile(false);
            break;
         case 5:
            activity.applyProfile(true);
            break;
         default:
            activity.startActivity(new Intent(activity, BackendSetupActivity.class));
      }

   }
}
