/*
 * Applies a loaded profile to GameProfileActivity. It sets unlocked and tweakState, updates the
 * master switch, then rebuilds and saves the tweak views and records the resulting state key.
 */
package gamemode.ui;

import app.support2.ProfileRecord;

import inc.trilokia.gfxtool.gamemode.GameProfileActivity;

import webkit.WebViewMessageHandler;

public final class GameProfileStateUpdater implements Runnable {
   public final GameProfileActivity activity;
   public final boolean enabled;
   public final WebViewMessageHandler profileData;
   public final ProfileRecord profileRecord;

   public GameProfileStateUpdater(GameProfileActivity activity, boolean value, WebViewMessageHandler data, ProfileRecord record) {
      this.activity = activity;
      this.enabled = value;
      this.profileData = data;
      this.profileRecord = record;
   }

   @Override
   public final void run() {
      GameProfileActivity primaryActivity = this.activity;
      primaryActivity.unlocked = this.enabled;
      primaryActivity.tweakState = this.profileData;
      // Checked only outside all-packages mode and only when the record uses the global profile.
      primaryActivity.masterSwitch.setChecked((!primaryActivity.allPackages) && this.profileRecord.useGlobal);
      primaryActivity.needsRefresh = true;
      primaryActivity.rebuildTweaks();
      primaryActivity.saveSwitches();
      // Taken last, so it reflects the state after the rebuild and save.
      primaryActivity.savedState = primaryActivity.buildStateKey();
   }
}
