/*
 * Maps a button's click to an action on RigCardActivity, chosen by the mode fixed at construction.
 * The export actions run RigExportTask on the activity's executor with a copy of the selected
 * slots. The ready and busy flags gate every action that needs a finished, idle preview.
 */
package app.render.text;

import android.view.View;

import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.EnumSet;

/**
 * The rig card screen's clicks, by mode: 0 up, 1 save the still, 2 make the clip (or clear the
 * one made), 3 share the clip, 4 refresh the preview, 5 capture.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final RigCardActivity activity;
    public final int mode;

    public ActionClickListener(RigCardActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        RigCardActivity a = activity;
        switch (mode) {
            case 0:
                a.finish();
                return;
            case 1:
                if (!a.ready || a.busy) return;
                a.saveButton.setEnabled(false);
                // EnumSet.copyOf gives the task its own set, so later chip changes do not alter
                // the slots it exports; the last argument is 1 here and 0 for the clip.
                a.executor.execute(new RigExportTask(a, EnumSet.copyOf(a.chipFilter.selectedSlots), a.getApplicationContext(), 1));
                return;
            case 2:
                // With a clip already made, this button clears it instead of making another.
                if (a.screenshotFile != null) {
                    a.clearScreenshot();
                    return;
                }
                if (!a.ready || a.busy) return;
                // busy is set before the task is queued, so a second click or a refresh (mode 4)
                // returns early while the chips and buttons stay disabled.
                a.busy = true;
                a.chipFilter.setChipsEnabled(false);
                a.runButton.setEnabled(false);
                a.clearButton.setEnabled(false);
                a.progressBar.setProgress(0);
                a.progressBar.setVisibility(View.VISIBLE);
                a.statusText.setVisibility(View.VISIBLE);
                a.executor.execute(new RigExportTask(a, EnumSet.copyOf(a.chipFilter.selectedSlots), a.getApplicationContext(), 0));
                return;
            case 3:
                a.openFileWithApp(a.screenshotFile, "video/mp4", a.screenshotPath);
                return;
            case 4:
                if (a.ready && !a.busy) a.flush();
                return;
            default:
                // Any mode outside 0 to 4 also lands here and starts a capture.
                a.startCapture();
                return;
        }
    }
}
