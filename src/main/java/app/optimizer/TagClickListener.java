/*
 * Click listener for the tag screen's buttons, chosen by kind. Kind 0 closes the screen. Kind 1
 * copies the chosen labels into the selected session and saves it in the background through
 * TaskRunner kind 1. Any other kind fills the labels with the presets for the device tier and for
 * the level saved for that package.
 */
package app.optimizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.drarenor.DeviceTier;
import app.games.GameDefinition;
import app.games.GameSetting;
import app.tasks.TaggedValue;

import inc.trilokia.cyvolio.ext.optimizer.TagActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TagClickListener implements View.OnClickListener {

  public final int kind;
  public final TagActivity activity;

  public TagClickListener(TagActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    int k = this.kind;
    TagActivity h = this.activity;
    switch (k) {
      case 0: {
        int id = TagActivity.DEFAULT_FLAG;
        h.finish();
        break;
      }
      case 1: {
        Map<String, String> newLabels = h.labels;
        // Disabled first, so a second tap cannot queue another save while this one runs;
        // TaskRunner closes the screen once the write is done.
        h.saveButton.setEnabled(false);
        // Clearing before copying drops old settings, so only keys that the game definition lists
        // and that carry a label end up in the session.
        h.selectedTag.settings.clear();
        for (GameSetting tA : h.tweakInfo.settings) {
          if (newLabels.containsKey(tA.key)) {
            h.selectedTag.settings.put(tA.key, newLabels.get(tA.key));
          }
        }
        h.selectedTag.dbGame = h.tweakInfo.id;
        // The edited session is saved with its contributed flag reset to false.
        h.selectedTag.contributed = false;
        h.EXECUTOR.execute(new TaskRunner(h, 1));
        break;
      }
      default: {
        int id = TagActivity.DEFAULT_FLAG;
        SharedPreferences sharedPrefs = h.getApplicationContext()
                .getSharedPreferences("glt_tuner", Context.MODE_PRIVATE);
        GameDefinition game = h.tweakInfo;
        DeviceTier tier = TaggedValue.loadSavedTier(h);
        // Falls back to level 2 when no level is saved for this package in "glt_tuner".
        int level = sharedPrefs.getInt("level:" + h.selectedTag.packageName, 2);
        Map<String, String> defaults = new LinkedHashMap<>();
        for (GameSetting tA : game.settings) {
          // Presets are indexed by tier ordinal and then by level; for example, tier ordinal 1 at
          // level 2 reads presets[1][2].
          defaults.put(tA.key, tA.presets[tier.ordinal()][level]);
        }
        // Presets marked "@max" are not pinned.
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
          if (!"@max".equals(entry.getValue())) {
            // Keys whose preset is "@max" keep whatever label they already had rather than being
            // cleared.
            h.labels.put(entry.getKey(), entry.getValue());
          }
        }
        h.refreshViews();
        break;
      }
    }
  }
}
