package app.sensei;

import android.content.Context;

import inc.trilokia.gfxtool.R;

/** The line Sensei says for a plan, in the chosen tone: 1 calm, 2 brief, 3 hype. */
public final class ActionText {
    /** One line per Reason, in declaration order; the plan's details are its arguments. */
    public static final int[] LINES = {
            R.string.sensei_ready_battery,
            R.string.sensei_ready_warm,
            R.string.sensei_ready_watching,
            R.string.sensei_ready_watching_cool,
            R.string.sensei_ready_first_time,
            R.string.sensei_heat_early,
            R.string.sensei_heat_now,
            R.string.sensei_frames_below_usual,
            R.string.sensei_frames_freezing,
            R.string.sensei_ping_spike,
            R.string.sensei_battery_short,
            R.string.sensei_acted_free_memory,
            R.string.sensei_acted_cap_60,
            R.string.sensei_acted_unpin_refresh,
            R.string.sensei_debrief_first,
            R.string.sensei_debrief_as_usual,
            R.string.sensei_debrief_no_frames,
            R.string.sensei_debrief_better,
            R.string.sensei_debrief_worse,
            R.string.sensei_debrief_acted,
            R.string.sensei_verdict_helped,
            R.string.sensei_verdict_no_change,
            R.string.sensei_debrief_offer
    };

    public static String format(Context context, ActionPlan plan, int tone) {
        String text = context.getString(LINES[plan.reason.ordinal()], plan.details);
        // Brief keeps the first sentence; hype ends on an exclamation mark.
        int end = text.indexOf(". ");
        if (tone == 2 && end > 0) return text.substring(0, end + 1);
        if (tone == 3 && text.endsWith(".")) return text.substring(0, text.length() - 1) + "!";
        return text;
    }
}
