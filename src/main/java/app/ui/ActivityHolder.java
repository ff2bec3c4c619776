package app.ui;

import inc.trilokia.gfxtool.activity.MainActivity;

/** Holds a reference to the MainActivity. */
public final class ActivityHolder {
    /**
     * Assigned once in the constructor and never reassigned.
     */
    public final MainActivity activity;
    public ActivityHolder(MainActivity activity) { this.activity = activity; }
}
