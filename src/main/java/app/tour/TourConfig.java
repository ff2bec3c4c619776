/*
 * Holds static tour data: shared GuideStep constants, the GuideTab list tourSteps, and stepsFor,
 * which maps a stage id to an ordered step list. Each step takes a stage id, two resource ids and
 * one or more target ids. Tour state lives in the private "glt_tour" preferences, under keys that
 * seenKey derives from a stage id's resource entry name.
 */
package app.tour;

import android.content.Context;
import android.content.SharedPreferences;

import app.layout.LayoutHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Tour step lists for each screen and SharedPreferences helpers.
public abstract class TourConfig {

    public static volatile Boolean debugFlag;

    /**
     * The named steps are single shared instances, reused by every stepsFor call that lists them.
     */
    public static final GuideStep primaryStep = createStep(2131361972, 2132019202, 2132019201, 2131362316);

    public static final GuideStep secondaryStep = createStep(2131361972, 2132019198, 2132019197, 2131361992);

    public static final GuideStep tertiaryStep = createStep(2131361973, 2132019212, 2132019211, 2131362247);

    /**
     * Built directly because its fourth argument is true, which createStep never passes.
     */
    public static final GuideStep audioStep = new GuideStep(
            2131361971,
            2132019196,
            2132019195,
            true,
            new int[]{2131362858, 2131362859}
    );

    public static final GuideStep videoStep = createStep(2131361970, 2132019188, 2132019187, 2131362187);

    public static final GuideStep reportStep = createStep(2131361974, 2132019217, 2132019216, 2131362843);

    /**
     * Arrays.asList makes a fixed-size list: entries can be set but not added or removed. Each tab
     * has a string key, two resource ids and its steps.
     */
    public static final List<GuideTab> tourSteps = Arrays.asList(
            new GuideTab(
                    "session",
                    2132017751,
                    2131231033,
                    createStep(2131361973, 2132017746, 2132017745, 2131362032, 2131362247),
                    createStep(2131361971, 2132017748, 2132017747, 2131362858),
                    createStep(2131361971, 2132017750, 2132017749, 2131362808)
            ),
            new GuideTab(
                    "fps",
                    2132017726,
                    2131231048,
                    createStep(2131361970, 2132017723, 2132017722, 2131363035),
                    createStep(2131361972, 2132017725, 2132017724, 2131362349)
            ),
            new GuideTab(
                    "panel",
                    2132017733,
                    2131230969,
                    createStep(2131361972, 2132017730, 2132017729, 2131362864),
                    createStep(2131361972, 2132017732, 2132017731, 2131362576)
            ),
            new GuideTab(
                    "report",
                    2132017738,
                    2131231037,
                    createStep(2131361971, 2132017735, 2132017734, 2131362679, 2131362678),
                    createStep(2131361971, 2132017737, 2132017736, 2131361902)
            )
    );

    // Steps for the given screen id; empty for unknown ids.
    public static List<GuideStep> stepsFor(int stageIndex) {
        // Each known id returns a new fixed-size list mixing shared constants with freshly created
        // steps; unknown ids fall to the shared immutable empty list.
        if (stageIndex == 2131361972) {
            return Arrays.asList(
                    primaryStep,
                    secondaryStep,
                    createStep(2131361972, 2132019200, 2132019199, 2131362676),
                    createStep(2131361972, 2132019206, 2132019205, 2131362349),
                    createStep(0, 2132019204, 2132019203, 2131362639));
        }
        if (stageIndex == 2131361973) {
            return Arrays.asList(
                    createStep(2131361973, 2132019210, 2132019209, 2131362032),
                    tertiaryStep,
                    createStep(2131361973, 2132019208, 2132019207, 2131361890));
        }
        if (stageIndex == 2131361971) {
            return Arrays.asList(
                    audioStep,
                    createStep(2131361971, 2132019194, 2132019193, 2131362808),
                    createStep(2131361971, 2132019192, 2132019191, 2131362679, 2131362678));
        }
        if (stageIndex == 2131361970) {
            return Arrays.asList(
                    videoStep,
                    createStep(2131361970, 2132019186, 2132019185, 2131363035),
                    createStep(2131361970, 2132019184, 2132019183, 2131362181));
        }
        if (stageIndex == 2131361974) {
            return Arrays.asList(
                    new GuideStep(2131361974, 2132019215, 2132019214, true, new int[]{2131362835, 2131362839}),
                    createStep(2131361974, 2132019219, 2132019218, 2131362855),
                    reportStep);
        }
        return Collections.emptyList();
    }

    public static SharedPreferences getTourPreferences(Context context) {
        // MODE_PRIVATE restricts the file to this app, and any caller context maps to the same
        // file through the application context.
        return context.getApplicationContext().getSharedPreferences("glt_tour", Context.MODE_PRIVATE);
    }

    public static String seenKey(Context context, int stageIndex) {
        try {
            // Keys use the resource entry name, so for stageIndex 2131361972 the key is "seen_"
            // plus that id's entry name rather than the number.
            return "seen_" + context.getResources().getResourceEntryName(stageIndex);
        } catch (RuntimeException ignored) {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // unknown id; LayoutHelpers.appendInt then builds the key from the raw id and the
            // prefix.
            return LayoutHelpers.appendInt(stageIndex, "seen_");
        }
    }

    public static GuideStep createStep(int stageIndex, int titleRes, int messageRes, int... targetIds) {
        return new GuideStep(stageIndex, titleRes, messageRes, false, targetIds);
    }
}
