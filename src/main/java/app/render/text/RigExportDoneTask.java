/*
 * Applies the result of a video export to the card screen once it is posted to the main handler.
 * It first restores the controls that were disabled while busy, then either shows a failure
 * message, quietly hides the status, or stores the file and shows its score with a share button.
 */
package app.render.text;

import android.view.View;

import app.badge.AnimationHelper;

import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.io.File;

public final class RigExportDoneTask implements Runnable {
    public final RigCardActivity activity;
    public final boolean failed;
    public final File outputFile;
    public final String outputName;
    public final float pageScore;

    public RigExportDoneTask(RigCardActivity activity, boolean failed, File outputFile, String outputName, float pageScore) {
        this.activity = activity;
        this.failed = failed;
        this.outputFile = outputFile;
        this.outputName = outputName;
        this.pageScore = pageScore;
    }

    @Override
    public final void run() {
        // A destroyed activity is left untouched, since its views are no longer shown.
        if (activity.destroyed) {
            return;
        }
        activity.busy = false;
        activity.chipFilter.setChipsEnabled(true);
        activity.runButton.setEnabled(true);
        activity.clearButton.setEnabled(true);
        activity.progressBar.setVisibility(View.GONE);
        // A missing file without a failure, which cannot come from RigExportTask, only hides the
        // status line and shows no message.
        if (failed || outputFile == null) {
            activity.statusText.setVisibility(View.GONE);
            if (failed) {
                activity.measure(activity.getText(2132018814), -1).show();
                return;
            }
            return;
        }
        activity.screenshotFile = outputFile;
        activity.screenshotPath = outputName;
        // The score is the layout end offset rounded to an integer, so 11.89 is shown as 12.
        activity.statusText.setText(activity.getString(2132018817, Integer.valueOf(Math.round(pageScore))));
        activity.clearButton.setText(2132018819);
        activity.shareButton.setVisibility(View.VISIBLE);
        AnimationHelper.popIn(activity.clearButton);
    }
}
