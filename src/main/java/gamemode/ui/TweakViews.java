/*
 * Builds the settings controls for each tweak inside a LinearLayout, and supplies the helpers
 * behind the game library and play-time screens. addTweakControls picks controls by the tweak's
 * key and reads their starting state from the tweak's TweakParams JSON. It then hands each control
 * a listener or task object that writes changes back, and every spinner goes through addSpinner.
 * syncInstalledGames and insertGameEntry keep the games table in step with installed apps.
 * collectUsageTotals turns usage events into per-package totals split over seven local days, using
 * lastSevenDayStarts and addOverlapToTotals. startGameSession either sends the user to the
 * disclosure screen first or shows the overlay popup and starts the session service.
 */
package gamemode.ui;

import app.badge.AnimationHelper;


import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import inc.trilokia.cyvolio.adapters.UserDatabase;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.cyvolio.core.db.CoreDatabase_Impl;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.CpuGovernorTweak;
import inc.trilokia.gfxtool.core.tweak.impl.GpuGovernorTweak;
import inc.trilokia.gfxtool.core.tweak.impl.PrivateDnsTweak;
import inc.trilokia.gfxtool.core.tweak.impl.RefreshRateTweak;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import app.badge.UiStyles;
import app.gpu.AngleConfigurator;
import app.cyvolio.settings.PanelPrefs;
import app.support2.GameDao;
import app.support2.AppEntry;
import app.model.PromoRecord;
import app.cyvolio.entry.DndModeListener;
import app.chat.BotTask;
import app.chat.HomeToastClickListener;
import app.blur.EditionsTask;
import app.callback.ActionCallback;
import app.ui.CheckedListener;
import app.util2.AppUtils;
import androidx.room.util.CursorUtil;
import app.util4.FontResultListener;
import app.tweak.SliderSpec;
import app.tweak.TweakParams;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.gamedb.GameUpdateAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public abstract class TweakViews {
    public static final int[] spanDefaults = {4, 3};
    public static final int[] paddingDefaults = {6, 6};
    public static final int[] unlimitedSizes = {Integer.MAX_VALUE, Integer.MAX_VALUE};

    /**
     * Adds the part of the interval from start to end that falls in each day segment to
     * histogram.buckets. Segment i runs from starts[i] to starts[i+1], and the last one has no
     * upper end, so time after the last midnight all lands in bucket 6 and time before starts[0]
     * is dropped. Example: an interval from 23:00 on day 2 to 01:00 on day 3 adds one hour to
     * bucket 2 and one hour to bucket 3. starts needs at least seven ascending values.
     */
    public static void addOverlapToTotals(FrameHistogram histogram, long start, long end, long[] starts) {
        int next;
        for (int day = 0; day < 7; day = next) {
            long segStart = starts[day];
            next = day + 1;
            long segEnd = next < 7 ? starts[next] : Long.MAX_VALUE;
            long max = Math.max(start, segStart);
            long min = Math.min(end, segEnd);
            // Only a positive overlap is added, so an interval outside the segment, or one whose
            // end is not after its start, adds nothing.
            if (min > max) {
                long[] buckets = histogram.buckets;
                buckets[day] = min - max + buckets[day];
            }
        }
    }

    /**
     * A plain TextView with a fixed text appearance resource, used for the captions and value
     * labels under the controls.
     */
    public static TextView createStyledTextView(Context context) {
        TextView view = new TextView(context);
        view.setTextAppearance(2132083233);
        return view;
    }

    /**
     * Adds the controls for one tweak to layout and returns true. It returns false when the key
     * has no special case and the tweak gives no SliderSpec, so nothing was added. The starting
     * state comes from tweakParams.json, and the listener and task objects built here receive
     * tweakParams to write changes back.
     */
    public static boolean addTweakControls(BaseTweak tweak, LinearLayout layout, TweakParams tweakParams) {
        String key = tweak.getKey();
        boolean off = false;
        switch (key) {
            case "refresh_rate":
                {
                    // Entry 0 is the default; the listed rates are offered only below the maximum rate.
                    Object[] args = new Object[1];
                    Context context = layout.getContext();
                    int maxRate = RefreshRateTweak.getMaxRefreshRate(context);
                    // rates and labels are parallel lists: the spinner shows labels, and the
                    // listener maps a picked position back through rates. Example: with a maximum
                    // of 120 the entries are the default, 60 and 90, because 120 and 144 are not
                    // below it.
                    ArrayList rates = new ArrayList<>();
                    ArrayList labels = new ArrayList<>();
                    rates.add(Integer.valueOf(0));
                    args[0] = maxRate;
                    labels.add(context.getString(2132018549, args));
                    int[] candidates = {60, 90, 120, 144};

                    for (int i = 0; i < 4; i++) {
                        int rate = candidates[i];
                        if (rate < maxRate) {
                            rates.add(Integer.valueOf(rate));
                            labels.add(context.getString(2132018548, Integer.valueOf(rate)));
                        }
                    }

                    // A saved rate that is not in rates gives an indexOf of -1, which Math.max
                    // turns into the first entry, the default.
                    addSpinner(layout, labels, Math.max(0, rates.indexOf(Integer.valueOf(tweakParams.json.optInt("rate", 0)))), new PickerSelectionListener(tweakParams, rates, 2));
                    return true;
                }
            case "dnd":
                {
                    // values and labels line up by position, so a picked label maps to the mode
                    // string at the same index. An unknown saved mode falls back to index 0,
                    // "priority".
                    String[] labels = new String[3];
                    Context context = layout.getContext();
                    String[] values = {"priority", "alarms", "none"};
                    labels[0] = context.getString(2132018539);
                    labels[1] = context.getString(2132018537);
                    labels[2] = context.getString(2132018538);
                    addSpinner(layout, Arrays.asList(labels), Math.max(0, Arrays.asList(values).indexOf(tweakParams.optString("mode", "priority"))), new DndModeListener(2, tweakParams, values));
                    return true;
                }
            case "dns":
                {
                    // The default host list is copied into a mutable list so that a saved host can
                    // be appended to it.
                    ArrayList list = new ArrayList<>(Arrays.asList(PrivateDnsTweak.defaultHosts));
                    String selected = tweakParams.optString("host", PrivateDnsTweak.defaultHosts[0]);
                    // A saved host outside the defaults is shown as an extra entry only if it
                    // matches hostPattern. Otherwise indexOf returns -1 and the first default host
                    // is selected.
                    if (!list.contains(selected) && selected != null && PrivateDnsTweak.hostPattern.matcher(selected).matches()) {
                        list.add(selected);
                    }

                    addSpinner(layout, list, Math.max(0, list.indexOf(selected)), new PickerSelectionListener(tweakParams, list, 0));
                    return true;
                }
            case "brightness":
                {
                    Context context = layout.getContext();
                    // A missing or negative level means no fixed level. The switch then starts on
                    // and the slider starts at 70.
                    int optInt = tweakParams.json.optInt("level", -1);

                    MaterialSwitch toggle = new MaterialSwitch(context, null);
                    toggle.setText(2132018535);
                    toggle.setChecked(optInt < 0 ? true : off);
                    layout.addView(toggle, createFullWidthParams());

                    TextView view = createStyledTextView(context);
                    layout.addView(view, createFullWidthParams());
                    Slider slider = new Slider(context, null);

                    slider.setValueFrom(5.0f);
                    slider.setValueTo(100.0f);
                    slider.setStepSize(5.0f);
                    // A saved level is rounded down to a multiple of 5 to fit the step size, then
                    // clamped to 5..100: 47 becomes 45, 3 becomes 5, and 130 becomes 100.
                    slider.setValue(optInt < 0 ? 70.0f : Math.max(5, Math.min(100, optInt - optInt % 5)));
                    layout.addView(slider, createFullWidthParams());
                    // One task object reads the switch, the slider and the label together. Both
                    // listeners run it, and the direct run call fills the label once before any
                    // change.
                    BotTask task = new BotTask(toggle, slider, view, context, tweakParams);
                    toggle.setOnCheckedChangeListener(new CheckedListener(5, task));
                    slider.addOnChangeListener(new RunnableCallback(2, task));
                    task.run();
                    return true;
                }
            case "game_tuner":
                {
                    // Game tuner: scale slider, FPS picker and ANGLE switch with its availability status.
                    Context context = layout.getContext();
                    JSONObject json = tweakParams.json;
                    // A scale of 0 means off. The switch only starts checked, and can only be
                    // enabled, on Android 12 or newer.
                    int optInt = json.optInt("scale", 0);

                    MaterialSwitch toggle = new MaterialSwitch(context, null);
                    toggle.setChecked(optInt != 0 && AngleConfigurator.isAndroid12OrNewer());
                    toggle.setEnabled(AngleConfigurator.isAndroid12OrNewer());
                    layout.addView(toggle, createFullWidthParams());
                    Slider slider = new Slider(context, null);

                    slider.setValueFrom(30.0f);
                    slider.setValueTo(90.0f);
                    slider.setStepSize(5.0f);
                    // Saved scales outside 30..90, including 0, are shown as 70 on the slider.
                    slider.setValue(optInt >= 30 && optInt <= 90 ? optInt : 70.0f);
                    layout.addView(slider, createFullWidthParams());
                    TextView view = createStyledTextView(context);
                    view.setText(AngleConfigurator.isAndroid12OrNewer() ? 2132019236 : 2132019237);
                    layout.addView(view, createFullWidthParams());
                    EditionsTask editions = new EditionsTask(slider, toggle, context, tweakParams, 4);
                    toggle.setOnCheckedChangeListener(new CheckedListener(3, editions));
                    slider.addOnChangeListener(new RunnableCallback(0, editions));
                    editions.run();

                    TextView view1 = new TextView(context);
                    view1.setText(2132019231);
                    view1.setTextAppearance(2132083234);
                    // This is 12 dp of top padding, converted to pixels using the display density.
                    view1.setPadding(0, Math.round(12 * context.getResources().getDisplayMetrics().density), 0, 0);
                    layout.addView(view1, createFullWidthParams());
                    ArrayList list = new ArrayList<>();
                    // The first entry is a fixed label and each fps value follows it, so spinner
                    // position p stands for fpsValues entry p-1.
                    list.add(context.getString(2132019233));

                    Iterator<Integer> it = AngleConfigurator.fpsValues.iterator();
                    while (it.hasNext()) {
                        list.add(String.valueOf(it.next().intValue()));
                    }

                    // The +1 follows from the fixed first entry, so a saved fps that is not in
                    // fpsValues gives -1+1 = 0, the first entry. Below Android 13 the spinner
                    // always shows entry 0 and is disabled.
                    addSpinner(layout, list, AngleConfigurator.isAndroid13OrNewer() ? AngleConfigurator.fpsValues.indexOf(Integer.valueOf(json.optInt("fps", 0))) + 1 : 0, new ActionCallback(6, tweakParams)).setEnabled(AngleConfigurator.isAndroid13OrNewer());
                    TextView view2 = createStyledTextView(context);
                    view2.setText(AngleConfigurator.isAndroid13OrNewer() ? 2132019232 : 2132019234);
                    layout.addView(view2, createFullWidthParams());

                    MaterialSwitch angleSwitch = new MaterialSwitch(context, null);
                    angleSwitch.setText(2132019222);
                    angleSwitch.setEnabled(AngleConfigurator.isAndroid10OrNewer());
                    angleSwitch.setChecked(json.optBoolean("angle", false) && AngleConfigurator.isAndroid10OrNewer());
                    angleSwitch.setOnCheckedChangeListener(new CheckedListener(4, tweakParams));
                    LinearLayout.LayoutParams params = createFullWidthParams();
                    params.topMargin = Math.round(8 * context.getResources().getDisplayMetrics().density);
                    layout.addView(angleSwitch, params);

                    TextView statusBadge = new TextView(context);
                    TextView statusText = createStyledTextView(context);

                    // Three outcomes set the badge and its explanation: the device is below
                    // Android 10, ANGLE is found, or ANGLE is not found.
                    if (!AngleConfigurator.isAndroid10OrNewer()) {
                        UiStyles.styleStatusBadge(statusBadge, 1, context.getString(2132019229));
                        statusText.setText(2132019230);
                    } else {
                        boolean available = false;

                        if (AngleConfigurator.isAndroid10OrNewer()) {
                            // ANGLE counts as available if any listed library file exists. The
                            // listed packages are looked up only when no file is found, and an
                            // installed package also counts.
                            for (String path : AngleConfigurator.angleLibraries) {
                                if (new File(path).exists()) {
                                    available = true;
                                    break;
                                }
                            }

                            if (!available) {
                                String[] packageNames = AngleConfigurator.anglePackages;
                                int length1 = packageNames.length;

                                for (int i2 = 0; i2 < length1; i2++) {
                                    String packageName = packageNames[i2];
                                    try {
                                        // getPackageInfo throws NameNotFoundException for a
                                        // package that is not installed, so reaching the next line
                                        // means the package is installed.
                                        context.getPackageManager().getPackageInfo(packageName, 0);
                                        available = true;
                                        break;
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                }
                            }
                        }

                        if (available) {
                            UiStyles.styleStatusBadge(statusBadge, 2, context.getString(2132019227));
                            statusText.setText(2132019223);
                        } else {
                            UiStyles.styleStatusBadge(statusBadge, 3, context.getString(2132019228));
                            statusText.setText(2132019226);
                        }
                    }

                    // The badge keeps its own width instead of spanning the row.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.bottomMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
                    layout.addView(statusBadge, params1);
                    layout.addView(statusText, createFullWidthParams());
                    // Adds a final row built from two strings below the status text.
                    UiStyles.addTextRow(layout, context.getString(2132019225), context.getString(2132019224));
                    return true;
                }
            case "cpu_governor":
                // Both governor tweaks share addGovernorSpinner and differ only in the list of
                // governors they offer.
                addGovernorSpinner(layout, tweakParams, CpuGovernorTweak.governors);
                return true;
            case "gpu_governor":
                addGovernorSpinner(layout, tweakParams, GpuGovernorTweak.governors);
                return true;
            default:
                // When hasColorSupport reports support, the saturation tweak shows a caption and a
                // button instead of a slider.
                if ("saturation".equals(tweak.getKey()) && FontResultListener.hasColorSupport(layout.getContext(), "color")) {
                    Context context = layout.getContext();
                    TextView view = createStyledTextView(context);
                    view.setText(2132019049);
                    layout.addView(view, createFullWidthParams());
                    MaterialButton button = new MaterialButton(context, null, inc.trilokia.gfxtool.R.attr.a2130968701);
                    button.setText(2132019072);
                    button.setIconResource(2131231002);
                    button.setOnClickListener(new HomeToastClickListener(3));
                    layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    return true;
                }

                // Every other tweak gets a slider, but only if it supplies a SliderSpec.
                SliderSpec spec = tweak.getDetails();
                if (spec != null) {
                    int min = spec.min;
                    String paramKey = spec.key;
                    // The starting value is taken from tweakParams first, then from the tweak's
                    // default params, then from spec.min.
                    int savedValue = tweak.getDefaultParams().json.optInt(paramKey, min);
                    Context context = layout.getContext();
                    TextView view = createStyledTextView(context);
                    layout.addView(view, createFullWidthParams());
                    Slider slider = new Slider(context, null);
                    slider.setValueFrom(min);
                    slider.setValueTo(spec.max);
                    slider.setStepSize(spec.step);
                    // toSliderValue converts the stored integer into the slider's scale before the
                    // value is set.
                    slider.setValue(spec.toSliderValue(tweakParams.json.optInt(paramKey, savedValue)));
                    layout.addView(slider, createFullWidthParams());
                    Slider sliderRef;
                    BotTask task = new BotTask(sliderRef = slider, view, context, spec, tweakParams);
                    sliderRef.addOnChangeListener(new RunnableCallback(1, task));
                    task.run();
                    return true;
                }
                return false;
        }
    }

    /**
     * Rounds the value to a whole number, clamps negatives to 0 and splits it by 60 into the form
     * "a:bb" with Locale.US digits. For example, 125.4 gives "2:05" and -3 gives "0:00".
     */
    public static String formatHoursMinutes(float hours) {
        Object[] args = new Object[2];
        int minutes = Math.max(0, Math.round(hours));
        Locale locale = Locale.US;
        args[0] = minutes / 60;
        args[1] = minutes % 60;
        return String.format(locale, "%d:%02d", args);
    }

    /**
     * Returns the start of today and of the six days before it, as epoch milliseconds in the
     * default time zone, oldest first. Index 6 is today's midnight and index 0 is six days
     * earlier.
     */
    public static long[] lastSevenDayStarts(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so these four
        // calls move the time to local midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long[] starts = new long[7];

        for (int i = 6; i >= 0; i--) {
            starts[i] = calendar.getTimeInMillis();
            // Field 6 is Calendar.DAY_OF_YEAR. Stepping back one calendar day keeps each value at
            // midnight even across a daylight saving change, where a fixed 24-hour step would
            // drift.
            calendar.add(6, -1);
        }

        return starts;
    }

    // Returns the package of the last foreground event within the given time window, or null.
    public static String queryForegroundPackage(Context context, long window) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        String packageName = null;
        if (usageStats == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - window, now);
        // One Event object is reused, and getNextEvent overwrites it on each pass.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Event type 1 is ACTIVITY_RESUMED, named MOVE_TO_FOREGROUND before API 29. Later
            // events replace earlier ones, so the last one in the window wins.
            if (event.getEventType() == 1) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    public static void addGovernorSpinner(LinearLayout layout, TweakParams tweakParams, String[] governors) {
        ArrayList options = new ArrayList<>(Arrays.asList(governors));
        // A saved governor that is not in the offered list is appended so it can still be shown as
        // selected. With nothing saved, "performance" is used, and it too is appended when absent.
        String governor = tweakParams.optString("governor", "performance");
        if (!options.contains(governor)) {
            options.add(governor);
        }
        addSpinner(layout, options, Math.max(0, options.indexOf(governor)), new PickerSelectionListener(tweakParams, options, 1));
        TextView view = createStyledTextView(layout.getContext());
        view.setText(2132018541);
        layout.addView(view, createFullWidthParams());
    }

    /**
     * Builds a row stamped with the current time and inserts it through dao. Returns false only
     * when insert reports -1.
     */
    public static boolean insertGameEntry(GameDao dao, String packageName, String label, boolean manual) {
        AppEntry entry = new AppEntry();
        entry.packageName = packageName;
        entry.label = label;
        entry.addedManually = manual;
        entry.addedAt = System.currentTimeMillis();
        return dao.insert(entry) != -1;
    }

    /**
     * Reads the usage-access app-op for this app's uid. Mode 0 is AppOpsManager.MODE_ALLOWED, so
     * any other mode, or a missing AppOpsManager, gives false. From API 29 unsafeCheckOpNoThrow is
     * used, and checkOpNoThrow before that.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName()) : appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName())) == 0;
    }

    /**
     * Returns a map from package name to a FrameHistogram of foreground milliseconds per day over
     * the last seven local days. It returns null without usage access or without the usage
     * service. Only packages in the given set are counted, and a package with no events is absent
     * from the map.
     */
    public static HashMap collectUsageTotals(Context context, Set packages) {
        HashMap totals;
        if (hasUsageStatsPermission(context)) {
            UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStats == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            long[] starts = lastSevenDayStarts(now);
            // Events are read from the oldest midnight up to now, so any earlier part of a session
            // is cut off at starts[0].
            UsageEvents events = usageStats.queryEvents(starts[0], now);
            UsageEvents.Event event = new UsageEvents.Event();
            ArrayList entries = new ArrayList<>();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (!packages.contains(event.getPackageName())) {
                    continue;
                } else {
                    int eventType = event.getEventType();
                    // Type 1 opens a session and type 2 (ACTIVITY_PAUSED) always closes it. Type
                    // 23 (ACTIVITY_STOPPED) closes it only from API 29 on, and all other types are
                    // skipped.
                    if (eventType == 1) {
                        String packageName = event.getPackageName();
                        long timeStamp = event.getTimeStamp();
                        entries.add(new AppUsageEntry(timeStamp, packageName, true));
                    } else if (eventType == 2 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && eventType == 23)) {
                        String packageName = event.getPackageName();
                        long timeStamp = event.getTimeStamp();
                        entries.add(new AppUsageEntry(timeStamp, packageName, false));
                    }
                }
            }

            // A close event without a matching open counts from the range start only if it is the package's first event.
            totals = new HashMap<>();
            HashMap openStarts = new HashMap<>();
            HashMap seen = new HashMap<>();
            // Entries are walked in the order the events came. A second open keeps the first start
            // time, and a close with no open session for a package already seen adds nothing.
            // Example: a pause at 08:10 as a package's first event counts from starts[0] to 08:10,
            // and a later resume at 09:00 with a pause at 09:30 adds 30 minutes.
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                AppUsageEntry entry = (AppUsageEntry) it.next();
                String name = entry.packageName;
                FrameHistogram usage = (FrameHistogram) totals.get(name);
                if (usage == null) {
                    usage = new FrameHistogram();
                    totals.put(name, usage);
                }

                Long openSince = (Long) openStarts.get(name);
                if (entry.enabled) {
                    if (openSince == null) {
                        openStarts.put(name, entry.timestamp);
                    }
                } else if (openSince != null) {
                    addOverlapToTotals(usage, openSince, entry.timestamp, starts);
                    openStarts.remove(name);
                } else if (!seen.containsKey(name)) {
                    addOverlapToTotals(usage, starts[0], entry.timestamp, starts);
                }

                // Marks the package after each of its events, so only a close that is its very
                // first event counts from the range start.
                seen.put(name, Boolean.TRUE);
            }

            // Sessions still open after the last event are counted up to now.
            for (Map.Entry entry : (Set<Map.Entry>) openStarts.entrySet()) {
                addOverlapToTotals((FrameHistogram) totals.get(entry.getKey()), (Long) entry.getValue(), now, starts);
            }
        } else {
            totals = null;
        }
        return totals;
    }

    /**
     * Full width, natural height.
     */
    public static LinearLayout.LayoutParams createFullWidthParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the distinct package names in entries for which the package manager has no
     * application info, meaning the app is not installed. Every element of entries must be an
     * AppEntry.
     */
    public static HashSet findUninstalledPackages(Context context, ArrayList entries) {
        PackageManager packageManager = context.getPackageManager();
        HashSet<String> missing = new HashSet<>();
        Iterator<AppEntry> it = entries.iterator();
        while (it.hasNext()) {
            AppEntry entry = it.next();
            String packageName = entry.packageName;
            try {
                packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing.add(entry.packageName);
            }
        }
        return missing;
    }

    /**
     * Until disclosure_accepted is true in the panel prefs, this opens the disclosure screen with
     * the package in play_after and starts no session. Otherwise it shows the overlay popup first
     * and then starts the session service for the package.
     */
    public static void startGameSession(Activity activity, String packageName) {
        if (!new PanelPrefs(activity).prefs.getBoolean("disclosure_accepted", false)) {
            activity.startActivity(new Intent(activity, (Class<?>) DisclosureActivity.class).putExtra("play_after", packageName));
        } else {
            showGameOverlay(activity, packageName);
            GameSessionService.start(activity, packageName, true);
        }
    }

    /**
     * Whole minutes come from truncating division, so 59,999 ms counts as 0 minutes. A positive
     * time under one minute gets its own string, and 60 minutes or more uses hours and minutes:
     * 5,400,000 ms is 90 minutes, giving 1 and 30. Anything else, including 0 or a negative value,
     * is shown as minutes.
     */
    public static String formatPlayTime(Context context, long millis) {
        long minutes = millis / 60000;
        if (millis > 0 && minutes == 0) {
            return context.getString(2132019304);
        }
        if (minutes >= 60) {
            return context.getString(2132017993, Integer.valueOf((int) (minutes / 60)), Integer.valueOf((int) (minutes % 60)));
        }
        return context.getString(2132018144, Integer.valueOf((int) minutes));
    }

    // Adds launchable games to the games table, refreshes stored labels and removes entries of uninstalled apps.
    // Returns the number of newly added games.
    public static int syncInstalledGames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The method reads and writes the Room database directly, so it must run off the main
        // thread, which assertNotMainThread below checks.
        GameDao dao = CoreDatabase.getInstance(context).processDao();
        int inserted = 0;

        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            // An app counts as a game if its category is 0 (ApplicationInfo.CATEGORY_GAME) on API
            // 26 or newer, or if it carries FLAG_IS_GAME.
            boolean isGame = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && app.category == 0)
                    || (app.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
            if (isGame && packageManager.getLaunchIntentForPackage(app.packageName) != null
                    && insertGameEntry(dao, app.packageName, String.valueOf(app.loadLabel(packageManager)), false)) {
                inserted++;
            }
        }

        SharedPreferences prefs = new PanelPrefs(context).prefs;
        // The user database import runs once. library_scanned is set afterwards even if the import
        // threw, so a failed import is not retried.
        if (!prefs.getBoolean("library_scanned", false)) {
            // One-time import of the launchable apps stored in the user database.
            try {
                // The shared UserDatabase instance is built here on first use.
                if (UserDatabase.instance == null) {
                    UserDatabase.instance = androidx.room.Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "user-database").build();
                }
                List<PromoRecord> promoted = UserDatabase.instance.appInfoDao().getAll();
                for (PromoRecord app : promoted) {
                    // Each record's displayName is used as the package and its uuid as the label,
                    // and the row is marked as added manually.
                    if (packageManager.getLaunchIntentForPackage(app.displayName) != null && insertGameEntry(dao, app.displayName, app.uuid, true)) {
                        inserted++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            prefs.edit().putBoolean("library_scanned", true).apply();
        }

        // Reads every row of the games table by hand, mapping each column into an AppEntry by
        // name. getColumnIndexOrThrow throws if a column is missing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM games", 0);
        RoomDatabase database = (CoreDatabase_Impl) dao.db;
        database.assertNotMainThread();
        Cursor cursor = database.query(query);
        ArrayList<AppEntry> entries;
        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int addedManuallyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_manually");
            int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
            int addedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_at");
            int lastPlayedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_played");
            int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "play_count");
            int totalPlayMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_play_ms");
            entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AppEntry entry = new AppEntry();
                if (cursor.isNull(packageNameIndex)) {
                    entry.packageName = null;
                } else {
                    entry.packageName = cursor.getString(packageNameIndex);
                }
                if (cursor.isNull(labelIndex)) {
                    entry.label = null;
                } else {
                    entry.label = cursor.getString(labelIndex);
                }
                entry.addedManually = cursor.getInt(addedManuallyIndex) != 0;
                entry.hidden = cursor.getInt(hiddenIndex) != 0;
                entry.addedAt = cursor.getLong(addedAtIndex);
                entry.lastPlayed = cursor.getLong(lastPlayedIndex);
                entry.playCount = cursor.getInt(playCountIndex);
                entry.totalPlayMs = cursor.getLong(totalPlayMsIndex);
                entries.add(entry);
            }
        } finally {
            // Closing the cursor and releasing the query in finally frees them even when a read
            // throws.
            cursor.close();
            query.release();
        }

        // Refreshes stored labels and drops entries whose app is no longer installed.
        for (AppEntry entry : entries) {
            try {
                // getApplicationInfo throws NameNotFoundException for an app that is no longer
                // installed, which sends the entry to dao.remove instead of the label check.
                String label = String.valueOf(packageManager.getApplicationInfo(entry.packageName, 0).loadLabel(packageManager));
                // A row is written only when the current label differs from the stored one, so
                // unchanged rows cost no write.
                if (!label.equals(entry.label)) {
                    entry.label = label;
                    database.assertNotMainThread();
                    // Each label update runs in its own transaction, with a statement acquired
                    // from the adapter and released in finally. setTransactionSuccessful is called
                    // only after the update has run, so a failure rolls the transaction back.
                    database.beginTransaction();
                    try {
                        GameUpdateAdapter adapter = dao.updateAdapter;
                        SupportSQLiteStatement statement = adapter.acquire();
                        try {
                            adapter.bind(statement, entry);
                            statement.executeUpdateDelete();
                        } finally {
                            adapter.release(statement);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                dao.remove(entry.packageName);
            }
        }

        return inserted;
    }

    /**
     * Shows the game popup for packageName unless the activity is finishing or destroyed, or the
     * popup in ProgressPopup.current is still showing. The new popup becomes current before it is
     * shown.
     */
    public static void showGameOverlay(Activity activity, String packageName) {
        ExecutorService executor = ProgressPopup.executor;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ProgressPopup current = ProgressPopup.current;
            if (current == null || !current.dialog.isShowing()) {
                ProgressPopup popup = new ProgressPopup(activity, packageName);
                ProgressPopup.current = popup;
                Activity owner = popup.activity;
                // The tick task is tied to the lifecycle only when the activity is a
                // LifecycleOwner, and that lifecycle is kept in popup.owner.
                if (owner instanceof LifecycleOwner) {
                    (popup.owner = ((LifecycleOwner) owner).getLifecycle()).addObserver(popup.tickTask);
                }

                // The hide task is posted to run after 60 seconds whether or not animations play.
                ProgressPopup.handler.postDelayed(popup.hideTask, 60000L);
                popup.dialog.show();

                // With animations off, the popup appears without any of the effects below.
                if (AnimationHelper.animationsEnabled()) {
                    View root = popup.root;
                    root.setAlpha(0.0f);
                    root.animate().alpha(1.0f).setDuration(160L).setInterpolator(AnimationHelper.exitInterpolator).start();
                    // Parts fade in one after another: the header pops in, two views follow at 80
                    // and 130 ms, and the status text at 180 ms. Rows start at 240 ms, each 70 ms
                    // after the one before, so row 2 starts at 380 ms.
                    View header = root.findViewById(2131362390);
                    AnimationHelper.popIn(header);
                    AnimationHelper.slideFadeIn(root.findViewById(2131362394), 80L);
                    AnimationHelper.slideFadeIn(root.findViewById(2131362398), 130L);
                    AnimationHelper.slideFadeIn(popup.statusText, 180L);

                    for (int i = 0; i < popup.rows.size(); i++) {
                        AnimationHelper.slideFadeIn(((PopupRow) popup.rows.get(i)).row, i * 70L + 240L);
                    }

                    // The icon pulses between full size and 106% in both axes, taking 800 ms for
                    // each direction.
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(popup.icon, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.06f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.06f));
                    scaleAnimator.setDuration(800L);
                    // The pulse runs back and forth until cancelled. Both pulse animators are kept
                    // in popup.animators.
                    scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    PathInterpolator interpolator = AnimationHelper.exitInterpolator;
                    scaleAnimator.setInterpolator(interpolator);
                    scaleAnimator.start();
                    popup.animators.add(scaleAnimator);
                    // The accent bar grows from 0.85 to 1.25 in both axes while its alpha drops
                    // from 0.9 to 0.25, taking 1100 ms for each pass.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(popup.accentBar, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.85f, 1.25f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.85f, 1.25f), PropertyValuesHolder.ofFloat(View.ALPHA, 0.9f, 0.25f));
                    alphaAnimator.setDuration(1100L);
                    alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    alphaAnimator.setInterpolator(interpolator);
                    alphaAnimator.start();
                    popup.animators.add(alphaAnimator);
                }
            }
        }
    }

    /**
     * The value is taken as megabytes. Below 1024 it is printed as it is, such as "512 MB"; from
     * 1024 on it is divided by 1024 and shown with one decimal, so 1536 gives "1.5 GB".
     */
    public static String formatMemorySize(long bytes) {
        if (bytes >= 1024) {
            return String.format(Locale.US, "%.1f GB", bytes / 1024.0f);
        }
        return bytes + " MB";
    }

    /**
     * Creates a Spinner over options using the platform's simple item layouts, selects the given
     * position and wraps listener in a SpinnerSelectionListener. Callers pass a non-negative
     * index, mapping indexOf's -1 to 0. Returns the spinner so callers can disable it.
     */
    public static Spinner addSpinner(LinearLayout layout, List options, int selected, SelectionListener listener) {
        Spinner spinner = new Spinner(layout.getContext());
        ArrayAdapter adapter = new ArrayAdapter<>(layout.getContext(), android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, listener));
        layout.addView(spinner, createFullWidthParams());
        return spinner;
    }
}
