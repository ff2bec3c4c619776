/*
 * Runs deferred startup work for MainActivity. Mode 0 shows a guided tour: either the one named by
 * the tour extra, consumed once, or the first-visit tips for the current navigation destination.
 * Any other mode shows a what's-new dialog on the first run and clears its flag. On later runs it
 * instead sets a theme palette and may show a star-rating review dialog, limited by counters kept
 * in the review prompt's preferences. Both modes return early when the activity is finishing or
 * destroyed.
 */
package app.ui;

import app.palette.ThemePalette;
import app.review.CancelListener;
import app.review.DismissClickListener;
import app.review.RatingChangeListener;
import app.review.ReviewPrompt;
import app.style.AdbKeyStore;
import app.tour.GuideStep;
import app.tour.GuideTab;
import app.tour.TourConfig;

import gamemode.ui.ActionClickListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import inc.trilokia.gfxtool.activity.MainActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import androidx.lifecycle.MutableLiveData;
import com.google.android.material.color.MaterialColors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MainStartupTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainStartupTask(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.zeroValue;
                // A tour needs a live, focused activity with no overlay already shown; otherwise
                // the task does nothing.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed() || mainActivity.tourView != null || !mainActivity.hasWindowFocus()) {
                    return;
                }
                NavController navController = mainActivity.navController;
                // Without a NavController there is no destination to read, so no tour can start.
                if (navController == null) {
                    return;
                }
                String str = mainActivity.tourExtra;
                if (str != null) {
                    List createStep = null;
                    // "full" builds a fixed seven-step list, one step created here. Any other
                    // value is looked up by label among TourConfig.tourSteps, and an unmatched
                    // label leaves the list null.
                    if ("full".equals(str)) {
                        createStep = Arrays.asList(new GuideStep[]{TourConfig.primaryStep, TourConfig.secondaryStep, TourConfig.createStep(0, 2132019190, 2132019189, 2131362518), TourConfig.tertiaryStep, TourConfig.audioStep, TourConfig.videoStep, TourConfig.reportStep});
                    } else {
                        Iterator<GuideTab> it = TourConfig.tourSteps.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                GuideTab next = it.next();
                                if (next.label.equals(str)) {
                                    createStep = next.steps;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // The extra is cleared from both the field and the intent before the overlay
                    // is shown, so a later run or a recreated activity does not replay it. An
                    // unknown label is consumed as well and shows nothing.
                    mainActivity.tourExtra = null;
                    mainActivity.getIntent().removeExtra("inc.trilokia.gfxtool.tour");
                    if (createStep != null) {
                        mainActivity.showTourOverlay(createStep);
                        return;
                    }
                    return;
                }
                // With no requested tour, the tips for the screen currently shown are used
                // instead.
                NavDestination currentDestination = navController.getCurrentDestination();
                if (currentDestination == null) {
                    return;
                }
                int i3 = currentDestination.getId();
                // tips_on defaults to true, so tips appear unless that preference was set to
                // false.
                if (TourConfig.getTourPreferences(mainActivity).getBoolean("tips_on", true)) {
                    Boolean runningInTest = TourConfig.debugFlag;
                    // The presence of the test instrumentation class is checked once and cached in
                    // TourConfig.debugFlag. LinkageError is caught as well, so a class that fails
                    // to link also counts as absent.
                    if (runningInTest == null) {
                        boolean found = false;
                        try {
                            Class.forName("androidx.test.platform.app.InstrumentationRegistry");
                            found = true;
                        } catch (ClassNotFoundException | LinkageError e) {
                            // not running under instrumentation
                        }
                        runningInTest = found;
                        TourConfig.debugFlag = runningInTest;
                    }
                    // Tips show only outside tests, when the destination has steps and its seen
                    // key is not yet set. The key is written before the overlay appears, so each
                    // destination's tips show at most once, even if the overlay is closed early.
                    if (!runningInTest && !TourConfig.stepsFor(i3).isEmpty() && !mainActivity.getApplicationContext().getSharedPreferences("glt_tour", Context.MODE_PRIVATE).getBoolean(TourConfig.seenKey(mainActivity, i3), false)) {
                        mainActivity.getApplicationContext().getSharedPreferences("glt_tour", Context.MODE_PRIVATE).edit().putBoolean(TourConfig.seenKey(mainActivity, currentDestination.getId()), true).apply();
                        mainActivity.showTourOverlay(TourConfig.stepsFor(currentDestination.getId()));
                        return;
                    }
                }
                return;
            default:
                int i4 = MainActivity.zeroValue;
                // No dialog is built for an activity that is finishing or destroyed, since it
                // would have no usable window.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                // IS_WHATS_NEW defaults to true, so the first run takes the else branch; only runs
                // after that flag has been cleared reach the review path.
                if ((((SharedPreferences) mainActivity.versionInfo.primary).getBoolean("IS_WHATS_NEW", true) ? 'a' : (char) 0) == 0) {
                    // Theme colors are resolved with 0 as the fallback for a missing attribute.
                    // The first two colors fill two slots each in the palette stored in
                    // AdbKeyStore.palette.
                    int resolveAttr = MaterialColors.getColor(mainActivity, 16842801, 0);
                    int resolveAttr2 = MaterialColors.getColor(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968836, 0);
                    int resolveAttr3 = MaterialColors.getColor(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968845, 0);
                    int resolveAttr4 = MaterialColors.getColor(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968838, 0);
                    int resolveAttr5 = MaterialColors.getColor(mainActivity, inc.trilokia.gfxtool.R.attr.a2130968862, 0);
                    AdbKeyStore.palette = new ThemePalette(resolveAttr, resolveAttr2, resolveAttr3, resolveAttr, resolveAttr2, resolveAttr4, resolveAttr5);
                    ReviewPrompt reviewPrompt = new ReviewPrompt(mainActivity);
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences sharedPreferences = (SharedPreferences) reviewPrompt.prefs;
                    int events = sharedPreferences.getInt("events", 0);
                    int asks = sharedPreferences.getInt("asks", 0);
                    long askedAt = sharedPreferences.getLong("asked_at", 0L);
                    // first_seen falls back to now when unset, so on a fresh install the age is 0
                    // and the age test fails unless minAgeMillis is 0.
                    long firstSeen = sharedPreferences.getLong("first_seen", currentTimeMillis);
                    int minEvents = reviewPrompt.minCount;
                    long minAgeMillis = reviewPrompt.minIntervalMillis;
                    long askIntervalMillis = reviewPrompt.nextPromptMillis;
                    int maxAsks = reviewPrompt.attempts;
                    // ask only after enough use, time since first launch and time since the last ask
                    if (events >= minEvents && asks < maxAsks && currentTimeMillis - firstSeen >= minAgeMillis
                            && (askedAt == 0L || currentTimeMillis - askedAt >= askIntervalMillis)) {
                        // For example, with minEvents 5 and maxAsks 3, a user with 7 events, 1
                        // earlier ask and enough elapsed time passes; asks becomes 2 and asked_at
                        // becomes now. An askedAt of 0 means no earlier ask, so the interval test
                        // is skipped.
                        long currentTimeMillis2 = System.currentTimeMillis();
                        // The ask is counted and timestamped before the dialog is built, so it
                        // uses up one of the allowed asks even if the activity is finishing and
                        // nothing is shown.
                        sharedPreferences.edit().putInt("asks", sharedPreferences.getInt("asks", 0) + 1).putLong("asked_at", currentTimeMillis2).apply();
                        if (!mainActivity.isFinishing()) {
                            ((MutableLiveData) reviewPrompt.store).setValue(Boolean.TRUE);
                            // Density converts dp to pixels. At density 2.0, 24 dp becomes 48 px
                            // and 8 dp becomes 16 px; the int cast truncates, so 24 dp at 1.33
                            // gives 31 px.
                            float f = mainActivity.getResources().getDisplayMetrics().density;
                            ThemePalette currentPalette = AdbKeyStore.currentPalette(mainActivity);
                            // The same holder object goes to the positive-button listener and to
                            // the rating listener, so both work on one shared reference.
                            Ref.ObjectRef choiceHolder = new Ref.ObjectRef();
                            TextView textView = new TextView(mainActivity);
                            textView.setText(2132018022);
                            textView.setTextColor(currentPalette.subtitleColor);
                            textView.setTextSize(13.0f);
                            // The bar has five stars, whole-star steps and no initial rating. It
                            // starts at scale 0 so it can grow in through the animation started
                            // after the dialog is created.
                            RatingBar ratingBar = new RatingBar(mainActivity);
                            ratingBar.setNumStars(5);
                            ratingBar.setStepSize(1.0f);
                            ratingBar.setRating(0.0f);
                            ratingBar.setScaleX(0.0f);
                            ratingBar.setScaleY(0.0f);
                            LinearLayout linearLayout = new LinearLayout(mainActivity);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            int i5 = (int) (24 * f);
                            int i6 = (int) (8 * f);
                            linearLayout.setPadding(i5, i6, i5, 0);
                            TextView textView2 = new TextView(mainActivity);
                            textView2.setText(2132018016);
                            textView2.setTextColor(currentPalette.titleColor);
                            textView2.setTextSize(15.0f);
                            linearLayout.addView(textView2);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = (int) (16 * f);
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            linearLayout.addView(ratingBar, layoutParams);
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams2.topMargin = i6;
                            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                            linearLayout.addView(textView, layoutParams2);
                            AlertDialog.Builder themedBuilder = AdbKeyStore.themedBuilder(mainActivity);
                            Object[] objArr = new Object[1];
                            Context context = (Context) reviewPrompt.appContext;
                            // The title is formatted with the app's own label, read through the
                            // package manager.
                            objArr[0] = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                            // The positive, negative and neutral buttons and cancel each get their
                            // own listener bound to the review prompt; the two dismiss listeners
                            // differ only by their mode number.
                            AlertDialog.Builder cancelListener = themedBuilder.setTitle(context.getString(2132018023, objArr)).setView(linearLayout).setPositiveButton(2132018018, new ActionClickListener(choiceHolder, reviewPrompt, mainActivity, 1)).setNegativeButton(2132018015, new DismissClickListener(reviewPrompt, mainActivity, 0)).setNeutralButton(2132018017, new DismissClickListener(reviewPrompt, mainActivity, 1)).setOnCancelListener(new CancelListener(reviewPrompt, mainActivity));
                            Intrinsics.checkNotNull(cancelListener);
                            AlertDialog createDialog = AdbKeyStore.createDialog(cancelListener);
                            // An overshoot tension of 2.5 makes the bar grow past full size before
                            // settling at scale 1 over 450 ms.
                            ratingBar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(450L).setInterpolator(new OvershootInterpolator(2.5f)).start();
                            // The rating listener is attached only now because it needs the
                            // created dialog along with the hint text view.
                            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(choiceHolder, reviewPrompt, textView, createDialog));
                        }
                    }
                } else {
                    String string = mainActivity.getResources().getString(2132018561);
                    Dialog dialog = new Dialog(mainActivity);
                    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                    // setContentView, or the call throws.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(2131558469);
                    Button button = (Button) dialog.findViewById(2131363086);
                    ((TextView) dialog.findViewById(2131363078)).setText(string);
                    // The dialog is shown only if the activity is not finishing, but the listeners
                    // and the cleared flag below are applied either way.
                    if (!mainActivity.isFinishing()) {
                        dialog.show();
                    }
                    // A transparent window background lets only the layout's own shape show. A
                    // null window fails requireNonNull, and the exception is printed, not
                    // rethrown.
                    try {
                        Window window = dialog.getWindow();
                        Objects.requireNonNull(window);
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both the button and the image button close the dialog, through
                    // DialogCloseListener modes 0 and 1.
                    button.setOnClickListener(new DialogCloseListener(dialog, 0));
                    ((ImageButton) dialog.findViewById(2131362021)).setOnClickListener(new DialogCloseListener(dialog, 1));
                    // Clearing IS_WHATS_NEW sends later runs of this mode to the review branch
                    // instead.
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) mainActivity.versionInfo.secondary;
                    editor.putBoolean("IS_WHATS_NEW", false);
                    editor.apply();
                }
                return;
        }
    }
}
