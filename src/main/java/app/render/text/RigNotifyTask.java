/*
 * Small card-screen actions chosen by mode: mode 0 shows a message if the activity is alive, and
 * any other mode starts a new background request from the current chip selection. The DispatchTask
 * used here is imported from app.badge, not the class of that name in this package.
 */
package app.render.text;

import app.badge.DispatchTask;

import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.EnumSet;

public final class RigNotifyTask implements Runnable {
    public final int mode;
    public final RigCardActivity activity;

    public RigNotifyTask(RigCardActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        RigCardActivity activity;
        int modes = this.mode;
        activity = this.activity;
        switch (modes) {
            case 0:
                if (!activity.destroyed) {
                    activity.measure(activity.getText(2132018756), -1).show();
                }
                return;
            default:
                // Nothing is sent before the screen is ready or after it is destroyed.
                if (activity.ready && !activity.destroyed) {
                    // Copying the selection keeps later chip changes from altering the set the
                    // background task reads.
                    EnumSet selection = EnumSet.copyOf(activity.chipFilter.selectedSlots);
                    // Each submission raises requestId and passes the new value along, so every
                    // request carries a larger id than the ones before it.
                    int requestId = ++activity.requestId;
                    activity.executor.execute(new DispatchTask(activity, selection, requestId, 3));
                }
                return;
        }
    }
}
