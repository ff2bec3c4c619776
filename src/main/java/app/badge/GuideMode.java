package app.badge;

import inc.trilokia.gfxtool.R;

/** Setup-guide scenario per backend: its steps' title and body texts and each step's timing. */
public enum GuideMode {
    // Ordinal 0, 1 and 2 select SetupGuideView's three drawing branches; times are milliseconds.
    WIRELESS_ADB(new int[]{R.string.guide_adb_title_0, R.string.guide_adb_title_1, R.string.guide_adb_title_2,
            R.string.guide_adb_title_3, R.string.guide_adb_title_4, R.string.guide_adb_title_5},
            new int[]{R.string.guide_adb_body_0, R.string.guide_adb_body_1, R.string.guide_adb_body_2,
                    R.string.guide_adb_body_3, R.string.guide_adb_body_4, R.string.guide_adb_body_5},
            new long[]{4100, 1450, 3550, 1500, 4100, 1300}),
    SHIZUKU(new int[]{R.string.guide_shizuku_title_0, R.string.guide_shizuku_title_1, R.string.guide_shizuku_title_2,
            R.string.guide_shizuku_title_3},
            new int[]{R.string.guide_shizuku_body_0, R.string.guide_shizuku_body_1, R.string.guide_shizuku_body_2,
                    R.string.guide_shizuku_body_3},
            new long[]{2450, 2300, 2350, 1300}),
    ROOT(new int[]{R.string.guide_root_title_0, R.string.guide_root_title_1, R.string.guide_root_title_2},
            new int[]{R.string.guide_root_body_0, R.string.guide_root_body_1, R.string.guide_root_body_2},
            new long[]{2000, 3600, 1300});

    /** The first guide shown, before a backend is picked: the wireless ADB walk-through. */
    public static final GuideMode INTRO = WIRELESS_ADB;

    /** One entry per step; its length is the step count. */
    public final int[] steps;
    public final int[] titleIds;
    public final int[] bodyIds;
    /** Time into each step at which its animation has reached its final frame. */
    public final long[] stepTimes;
    public final long[] keyframeTimes;
    /** How long each step plays: its final frame plus 1100 ms of hold. */
    public final long[] stepDurations;

    GuideMode(int[] titleIds, int[] bodyIds, long[] stepTimes) {
        this.steps = titleIds;
        this.titleIds = titleIds;
        this.bodyIds = bodyIds;
        this.stepTimes = stepTimes;
        this.keyframeTimes = stepTimes;
        this.stepDurations = new long[stepTimes.length];
        for (int i = 0; i < stepTimes.length; i++) {
            stepDurations[i] = stepTimes[i] + 1100;
        }
    }
}
