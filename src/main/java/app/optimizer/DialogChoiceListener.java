/*
 * Handles a pick in the single-choice dialog built by ItemClickListener: it stores the chosen
 * string as the setting's label on the tag screen, closes the dialog and redraws the screen.
 */
package app.optimizer;

import android.content.DialogInterface;

import app.games.GameSetting;

import inc.trilokia.cyvolio.ext.optimizer.TagActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

  public final TagActivity activity;
  public final GameSetting item;
  public final String[] choices;

  public DialogChoiceListener(TagActivity activity, GameSetting item, String[] choices) {
    this.activity = activity;
    this.item = item;
    this.choices = choices;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    TagActivity h = this.activity;
    // which indexes choices, the same array handed to the dialog, so the picked position maps
    // directly to its string.
    h.labels.put(item.key, this.choices[which]);
    dialog.dismiss();
    // The redraw comes after the label is stored, so the views show the new choice.
    h.refreshViews();
  }
}
