/*
 * Reads device and app state into a RequestState, turns it into an ordered list of advice cards
 * (FieldDescriptor), carries out a card's tap, and builds the cards that report the result.
 * collectState creates the state, records which extensions are present and counts overlays that
 * are on without overlay permission. fillState must follow it, because it reads the session
 * package that collectState stored and adds battery, thermal, memory, display, profile, privilege,
 * detected-app, skip-list and Sensei data. buildAdvices and visibleAdvices read only that state.
 * performAction dispatches on a card's step and may store a TrimReport in the static entitlement
 * field, which buildDoneItems later reads to word the memory result.
 */
package advisor;

import reply.Builder;

import callback.ActionCallback;

import extensions.ExtensionController;

import webkit.WebViewMessageHandler;

import gamemode.ui.TweakViews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;


import app.sensei.ActMemory;
import app.sensei.ActNote;
import app.sensei.GameState;

import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.EntryRegistry;

import app.drarenor.MemoryCleaner;
import app.drarenor.SystemInfo;
import app.drarenor.TrimReport;

import app.cyvolio.settings.PanelPrefs;

import app.tweak.TweakEngine;
import app.tweak.TweakRecord;
import app.tweak.TweakRegistry;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;

import adb.shell.WirelessAdbShell;

import app.support2.AppEntry;
import app.support2.ProfileRecord;
import data.TrimCallback;
import app.support2.ProfileLink;

import extensions.LaunchInfo;

import overlays.Overlay;


import app.backup.BackupCommands;

import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.gfxtool.core.tweak.impl.RefreshRateTweak;
import inc.trilokia.gfxtool.gamemode.DisclosureActivity;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The advisor's logic, driven by a {@link RequestState}:
 *
 *  • {@link #collectState} / {@link #fillState} — read the device: battery, thermal,
 *    memory, refresh rate, tweak profile, pending tweaks, detected apps, privileges
 *    and Sensei's memory.
 *  • {@link #buildAdvices} — turn that state into the ordered list of
 *    {@link FieldDescriptor} cards; {@link #visibleAdvices} drops the plain
 *    battery / thermal / memory / display cards.
 *  • {@link #performAction} — perform a card's tap.
 *
 * {@link #buildDoneItems} reports a finished action.
 */
public abstract class AdvisorEngine {

    // the last memory trim started by a card's tap
    public static volatile TrimReport entitlement;
    // text ids of the plain status cards that visibleAdvices() leaves out
    public static final int[] titleResIds = {2132017327, 2132017328, 2132017374, 2132017375, 2132017405, 2132017338};
    /**
     * Ten extension keys; keywordGroups and summaryResIds use the same positions, so adding,
     * removing or reordering a key means changing all three arrays together.
     */
    public static final String[] extKeys = {"ext_fps", "ext_crosshair", "ext_sensi", "ext_network", "ext_optimizer",
            "ext_benchmark", "ext_backup", "ext_recorder", "ext_sound", "ext_color"};
    // keyword groups for extKeys (aligned by index)
    public static final String[][] keywordGroups = {
            {"fps", "overlay", "stats", "frames"},
            {"crosshair", "aim", "reticle"},
            {"sensi", "sensitivity", "controls", "bgmi", "codes", "layout"},
            {"network", "ping", "jitter", "dns", "wifi"},
            {"game tuner", "tuner", "optimizer", "optimiser", "optimize", "optimise", "graphics settings"},
            {"benchmark", "bench", "measure"},
            {"backup", "restore"},
            {"record", "recorder", "replay", "clip"},
            {"sound", "audio", "eq", "footstep", "equalizer", "equaliser"},
            {"color", "colour", "vivid", "saturation"}
    };
    // string-res ids aligned by index with extKeys
    public static final int[] summaryResIds = {2132017562, 2132017560, 2132017570, 2132017564, 2132017566, 2132017554,
            2132017552, 2132017568, 2132017572, 2132017556};

    // The full advice list; cards of kind 3 on the skip list are left out.
    public static List buildAdvices(RequestState s) {
        // Cards are appended in a fixed order (battery, thermal, memory, display, restart, access,
        // overlays, alerts, Sensei, games and extensions), and the filtering at the end keeps that
        // order, so this is the order the user sees.
        ArrayList<FieldDescriptor> collector = new ArrayList<>();
        // A negative battery level skips both battery cards.
        int level = s.retryCount;
        HashSet skipped = s.pendingKeys;
        LinkedHashMap games = s.headers;

        // battery
        if (level >= 0) {
            boolean charging = s.active;
            // Not charging at 15 gives the warning; at 16, or while charging at any level, the
            // basic card is used, with its text chosen by the charging flag.
            if (!charging && level <= 15) {
                collector.add(FieldDescriptor.createWarning("battery_low", 2132017329, level));
            } else {
                collector.add(FieldDescriptor.createBasic("battery", charging ? 2132017328 : 2132017327, level));
            }
        }
        // paused holds the power-save state that fillState read from PowerManager.
        if (s.paused) {
            collector.add(FieldDescriptor.createWithAction("power_saver", 2132017403, 2132017320, 7));
        }

        // thermal
        float temperature = s.progress;
        // A temperature of 0 or below counts as unknown, so each heat card falls back to its text
        // without a degree value.
        boolean hasTemperature = temperature > 0.0F;
        // Math.round gives the nearest whole degree, so 41.6 becomes 42.
        int rounded = Math.round(temperature);
        // scale is shifted down by one, so scale 2 and 3 give the two plain heat cards, 4 gives
        // the warning, and any other value gives no heat card.
        int thermal = s.scale - 1;
        if (thermal == 1) {
            collector.add(hasTemperature ? FieldDescriptor.createBasic("heat", 2132017374, rounded)
                    : FieldDescriptor.createBasic("heat", 2132017375));
        } else if (thermal == 2) {
            collector.add(hasTemperature ? FieldDescriptor.createBasic("heat", 2132017378, rounded)
                    : FieldDescriptor.createBasic("heat", 2132017379));
        } else if (thermal == 3) {
            collector.add(hasTemperature ? FieldDescriptor.createWarning("heat", 2132017376, rounded)
                    : FieldDescriptor.createWarning("heat", 2132017377));
        }

        // memory: low when below a fifth of the total, and never below 1024
        if (s.startedAt >= 0L) {
            long total = s.finishedAt;
            // Example: a total of 8,000,000 gives a threshold of 1,600,000; a total of 4,000 gives
            // 800, raised to 1,024; an unknown total (0) uses 1,024.
            long threshold = total > 0L ? Math.max(1024L, (long) (total * 0.2F)) : 1024L;
            long available = s.startedAt;
            if (available < threshold) {
                FieldDescriptor lowRam;
                // locked is set in fillState: true with a privileged backend or below Android 14,
                // and it selects the constructor-built card over the one made with
                // createWithAction.
                if (s.locked) {
                    Object[] args = {formatSize(available)};
                    lowRam = new FieldDescriptor("ram_low", 2, 2132017406, args, 2132017317, 1, 7, null, null, false,
                            null);
                } else {
                    lowRam = FieldDescriptor.createWithAction("ram_low", 2132017407, 2132017323, 3,
                            formatSize(available));
                }
                collector.add(lowRam);
            } else if (s.finishedAt > 0L) {
                collector.add(FieldDescriptor.createBasic("ram", 2132017405, formatSize(available),
                        formatSize(s.finishedAt)));
            }
        }

        // display
        int refreshRate = s.maxSize;
        if (refreshRate > 0) {
            // More is offered only when the refresh-rate tweak is supported and the maximum
            // exceeds the current rate by more than 1: current 60 with maximum 120 qualifies,
            // current 119 with maximum 120 does not.
            if (s.cancelled && s.minSize > refreshRate + 1) {
                // failed means the refresh_rate tweak is already on in the profile, so only a
                // plain card is shown; otherwise a privileged backend (visible) picks the card
                // that names the refresh_rate tweak, and its absence picks the shell card.
                if (s.failed) {
                    collector.add(FieldDescriptor.createBasic("display", 2132017341, refreshRate, s.minSize));
                } else if (s.visible) {
                    collector.add(FieldDescriptor.createWithLabel("display_more", 2132017339, 2132017319, 2,
                            "refresh_rate", refreshRate, s.minSize));
                } else {
                    collector.add(FieldDescriptor.createSized("display_more_shell", 2132017340, 2132017323, 3,
                            refreshRate, s.minSize));
                }
            } else {
                collector.add(FieldDescriptor.createBasic("display", 2132017338, refreshRate));
            }
        }

        // recorded tweaks that still need an app restart
        int leftover = s.weight;
        // expanded is true while a game session runs (collectState sets it from the session
        // package), so this card is held back during play.
        if (leftover > 0 && !s.expanded) {
            Object[] args = {leftover};
            collector.add(new FieldDescriptor("leftover", 2, 2131886087, args, 2132017322, 1, 4, null, null, true,
                    null));
        }

        // privileged access
        if (!s.visible) {
            // Without a backend, priority (the chosen rank-3 or rank-4 tweaks counted in
            // fillState) decides between the two access cards; with a backend, a card appears only
            // when such tweaks exist and dirty is false.
            int pending = s.priority;
            if (pending > 0) {
                collector.add(FieldDescriptor.createWithAction("access_needed", 2131886080, 2132017323, 3, pending)
                        .copyEnabled());
            } else {
                collector.add(FieldDescriptor.createSized("access_none", 2132017314, 2132017323, 3));
            }
        } else if (!s.dirty && s.priority > 0) {
            collector.add(FieldDescriptor.createWithAction("access_down", 2132017313, 2132017320, 3));
        }
        // errorCode counts the overlays that are switched on while overlay permission is missing,
        // as counted in collectState.
        int blocked = s.errorCode;
        if (blocked > 0) {
            collector.add(FieldDescriptor.createWithAction("overlay_blocked", 2131886088, 2132017316, 5, blocked)
                    .copyEnabled());
        }
        // ready holds the thermal_alert preference, which defaults to true, so this card appears
        // only after it was turned off; case 2 of performAction sets it back to true.
        if (!s.ready) {
            collector.add(FieldDescriptor.createWithLabel("thermal_alert", 2132017413, 2132017319, 3, null));
        }
        // completed is true when the dnd tweak is enabled in the stored profile.
        if (!s.completed) {
            collector.add(FieldDescriptor.createWithLabel("dnd", 2132017342, 2132017319, 2, "dnd"));
        }
        // closed holds the session auto-detect preference.
        if (!s.closed) {
            collector.add(FieldDescriptor.createSized("auto_detect", 2132017326, 2132017320, 6));
        }

        // Sensei
        ArrayList<FieldDescriptor> related = new ArrayList<>();
        // level 1 is the observe trust setting that fillState maps from preferences.
        if (s.level == 1) {
            related.add(FieldDescriptor.createWithLabel("sensei_observe", 2132018873, 2132017319, 8,
                    "trust=suggest"));
        }
        GameState sink = s.sink;
        if (sink != null) {
            float passCount = sink.avgFps;
            int n = sink.throttleCount;
            String name = sink.pkg;
            int mode = sink.sessions;
            // The game is named by its detected label when its package is in headers; otherwise
            // the raw package is shown.
            if (games.containsKey(name)) {
                name = (String) games.get(name);
            }
            // A ready state with throttles names their count, a ready state without throttles
            // omits it, and a state that is not ready but has sessions shows how many more
            // sessions are still needed.
            if (sink.isReady() && n > 0) {
                collector.getClass();
                related.add(FieldDescriptor.createBasic("sensei_knows", 2132018869, mode, name,
                        Math.round(passCount), n));
            } else if (sink.isReady()) {
                related.add(FieldDescriptor.createBasic("sensei_knows", 2132018870, mode, name,
                        Math.round(passCount)));
            } else if (mode > 0) {
                // Example: 1 session gives 2, 2 sessions give 1, and 5 sessions give max(1, -2) =
                // 1, so at least 1 is always shown.
                related.add(FieldDescriptor.createBasic("sensei_watching", 2132018879, mode, name,
                        Math.max(1, 3 - mode)));
            }
        }
        ActNote an = s.callbackHolder;
        // The last resolved act is reported only once it has an outcome; both values are rounded
        // before being shown.
        if (an != null && an.hasOutcome()) {
            boolean ok = an.helped;
            related.add(FieldDescriptor.createBasic(ok ? "sensei_helped" : "sensei_no_change",
                    ok ? 2132018877 : 2132018878, Math.round(an.low1), Math.round(an.low1After)));
        }
        collector.addAll(related);

        // detected games and the extensions that fit them
        if (games.isEmpty()) {
            // With no detected apps, none of the extension cards below are offered either.
            collector.add(FieldDescriptor.createSized("games_none", 2132017373, 2132017320, 6));
        } else {
            Object[] args = new Object[2];
            // The first entry follows headers' insertion order, which fillState fills in the order
            // the process table returns.
            Map.Entry first = (Map.Entry) games.entrySet().iterator().next();
            args[0] = games.size();
            args[1] = first.getValue();
            collector.add(FieldDescriptor.createBasic("games", 2131886086, args).copyEnabled());
            // This holds the first app's label, not its package, because headers map package to
            // label.
            String pkg = (String) first.getValue();
            // Each lookup returns the label of the first detected game of that type, or null, and
            // a null game makes addExtItem skip the card.
            String shooter = findGameByCategory(s, GameType.SHOOTER);
            String onlineGame = findGameByCategory(s, GameType.ONLINE);
            String pubgGame = findGameByCategory(s, GameType.PUBG);
            String inOptNeeded = findGameByCategory(s, GameType.IN_OPTIMIZER);
            String heavyGame = findGameByCategory(s, GameType.HEAVY);
            // ext_fps is tied to the first detected app rather than to a game type, so it is
            // offered whenever any app is detected and the extension is unused.
            addExtItem(collector, s, "ext_fps", 2132017354, pkg);
            addExtItem(collector, s, "ext_crosshair", 2132017353, shooter);
            addExtItem(collector, s, "ext_sensi", 2132017357, pubgGame);
            addExtItem(collector, s, "ext_network", 2132017355, onlineGame);
            addExtItem(collector, s, "ext_optimizer", 2132017356, inOptNeeded);
            addExtItem(collector, s, "ext_benchmark", 2132017352, heavyGame);
        }

        // skipped cards of kind 3 are hidden; "all clear" only when no card of kind 2 is left
        ArrayList<FieldDescriptor> lines = new ArrayList<>();
        boolean any = false;
        for (FieldDescriptor a : collector) {
            // Only kind-3 cards can be hidden by the skip list; a kind-2 card stays even when its
            // name is on the list.
            if (a.kind == 3 && skipped.contains(a.name)) {
                continue;
            }
            any |= a.kind == 2;
            lines.add(a);
        }
        // The all-clear card is added when no kind-2 card survived, even if kind-3 cards are
        // shown.
        if (!any) {
            lines.add(FieldDescriptor.createBasic("all_clear", 2132017325));
        }
        if (!skipped.isEmpty()) {
            // The count is the size of the whole skip list, including names that match no card
            // built this time.
            lines.add(FieldDescriptor.createBasic("skipped", 2131886089, skipped.size()).copyEnabled()
                    .copyWithSizes(2132017324, 5));
        }
        // The list is unmodifiable, so callers must copy it before adding or removing cards.
        return Collections.unmodifiableList(lines);
    }

    /**
     * Starts a fresh RequestState; fillState must be called on it afterwards for buildAdvices to
     * have device data.
     */
    public static RequestState collectState(Context context) {
        RequestState s = new RequestState();
        PanelPrefs prefs = new PanelPrefs(context);
        // Read once, so each extension's overlays are checked against the same permission state.
        boolean overlayGranted = Settings.canDrawOverlays(context);

        // which extensions are available, and how many of their overlays are on
        // while overlay permission is missing
        for (ExtensionInfo e : (List<ExtensionInfo>) EntryRegistry.getAllEntries()) {
            LaunchInfo ext = ExtensionController.getLaunchInfo(e);
            // Extensions without launch info are not marked as seen, so addExtItem may still offer
            // a card for them.
            if (ext == null) {
                continue;
            }
            s.seenKeys.add(e.key);
            if (overlayGranted) {
                // With permission granted, no overlay counts as blocked, so the overlay check is
                // skipped.
                continue;
            }
            // A failing extension, or one whose classes cannot be linked, does not stop the scan;
            // counts made for it before the failure stay.
            try {
                for (Overlay tile : (List<Overlay>) ext.getExtras(context)) {
                    if (prefs.isOverlayOn(tile.getId())) {
                        s.errorCode++;
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        // the package of the running game session, null when idle
        s.message = GameSessionService.sessionPackage;
        s.expanded = s.message != null;
        return s;
    }

    /**
     * Fills the rest of the state in place; the counters priority, weight and mode assume the
     * fresh zero values, so one state is filled only once.
     */
    public static void fillState(Context context, RequestState s) {
        // battery
        s.retryCount = SystemInfo.getBatteryLevel(context);
        s.active = SystemInfo.isCharging(context);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as power save being off.
        s.paused = pm != null && pm.isPowerSaveMode();
        // thermal
        s.progress = SystemInfo.getBatteryTemperature(context);
        // heatLevel combines the platform thermal status with the battery temperature into the
        // scale that buildAdvices shifts down by one.
        s.scale = SystemInfo.heatLevel(SystemInfo.getThermalStatus(context), s.progress);
        // memory + refresh rate
        long[] mem = SystemInfo.getMemoryInfo(context);
        // mem[0] is read as available memory and mem[1] as total, which is how buildAdvices uses
        // them.
        s.startedAt = mem[0];
        s.finishedAt = mem[1];
        s.maxSize = SystemInfo.getRefreshRate(context);
        s.minSize = RefreshRateTweak.getMaxRefreshRate(context);

        // the stored profile; without a row kill_bg counts as on
        context.getApplicationContext();
        // "*" is the same profile key that performAction saves the default profile under.
        ProfileRecord profile = CoreDatabase.getInstance(context).profileDao().findProfile("*");
        WebViewMessageHandler config;
        if (profile == null) {
            // Without a stored row, a new handler is used with kill_bg enabled, so kill_bg counts
            // as chosen when ranks are counted below.
            config = new WebViewMessageHandler(6);
            config.setEnabled("kill_bg", true);
        } else {
            config = WebViewMessageHandler.fromJson(profile.json);
        }
        // chosen tweaks of rank 3 or 4
        for (BaseTweak tdef : (List<BaseTweak>) TweakRegistry.getAll()) {
            // Only enabled tweaks of rank 3 or 4 add to priority, which drives the access cards.
            if (config.isEnabled(tdef.getKey()) && (tdef.getRank() == 3 || tdef.getRank() == 4)) {
                s.priority++;
            }
        }
        BaseTweak rr = TweakRegistry.findTweak("refresh_rate");
        s.cancelled = rr != null && rr.isSupported(context);
        s.failed = config.isEnabled("refresh_rate");
        s.completed = config.isEnabled("dnd");

        // privileged shell
        PrivilegeBackend backend = PrivilegeManager.getInstance(context).pickBackend();
        s.visible = backend != null;
        int cap = backend == null ? 0 : backend.rank(context);
        // && binds before ||, so this reads cap 5, or cap 4 with a Wi-Fi connection.
        s.dirty = cap == 5 || cap == 4 && WirelessAdbShell.hasWifiConnection(context);
        // visible must already be set here, since locked depends on it.
        s.locked = s.visible || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        // recorded tweaks that still need an app restart
        for (TweakRecord r : (List<TweakRecord>) ((ProfileLink) TweakEngine.getInstance(context).secondary)
                .getRecords()) {
            // Only records of scope 1 are counted for the restart card.
            if (r.scope == 1) {
                s.weight++;
            }
        }
        PanelPrefs prefs = new PanelPrefs(context);
        // The default of true keeps the thermal_alert card hidden until the preference is
        // explicitly turned off.
        s.ready = prefs.prefs.getBoolean("thermal_alert", true);
        s.closed = prefs.isSessionAutoDetect();

        // detected apps: package → label (the package when there's no label)
        for (AppEntry e : (List<AppEntry>) CoreDatabase.getInstance(context).processDao().getAll()) {
            // headers is a LinkedHashMap, so insertion order is kept and decides which app counts
            // as first in buildAdvices and below.
            s.headers.put(e.packageName, e.label != null ? e.label : e.packageName);
        }
        SharedPreferences advisorPrefs = context.getSharedPreferences("advisor", Context.MODE_PRIVATE);
        Set<String> skipped = advisorPrefs.getStringSet("skipped", null);
        // A missing skip set leaves pendingKeys empty, so no card is hidden.
        s.pendingKeys.addAll(skipped != null ? skipped : Collections.emptySet());
        // observe gives 1, autopilot gives 3, and any other value, null included, gives 2.
        s.level = "observe".equals(prefs.getSenseiTrust()) ? 1 : "autopilot".equals(prefs.getSenseiTrust()) ? 3 : 2;
        prefs.prefs.getString("sensei_tone", null);
        prefs.prefs.getBoolean("sensei_voice", false);

        ActMemory memory = new ActMemory(context, 0);
        int reads = 0;
        // Games with stored memory are counted while holding the ActMemory's lock, as the forget
        // branch of performAction does before it reads or deletes.
        synchronized (memory) {
            for (GameState g : (Collection<GameState>) memory.loadGames().values()) {
                if (g.hasMemory()) {
                    reads++;
                }
            }
        }
        s.mode = reads;

        // the focused game: the running session's, else the first detected app
        String focused = null;
        String current = s.message;
        if (current != null) {
            focused = current;
        } else if (!s.headers.isEmpty()) {
            focused = (String) s.headers.keySet().iterator().next();
        }
        if (focused != null) {
            s.sink = memory.gameState(focused);
            s.callbackHolder = memory.lastResolvedAct(focused);
        }
    }

    /**
     * Returns the result cards for a tapped card, using the same step-minus-one numbering as
     * performAction.
     */
    public static ArrayList<FieldDescriptor> buildDoneItems(Context context, FieldDescriptor adv) {
        ArrayList<FieldDescriptor> done = new ArrayList<>();
        int step = adv.step - 1;
        FieldDescriptor outcome;
        if (step == 1) {
            String label = adv.label;
            BaseTweak tweak;
            // A null label skips the registry lookup; an unknown label is shown as is instead of a
            // tweak title.
            if (label == null) {
                tweak = null;
            } else {
                tweak = TweakRegistry.findTweak(label);
            }
            outcome = FieldDescriptor.createPrimary("done", 2132017349,
                    tweak == null ? adv.label : context.getString(tweak.getTitleRes()));
        } else if (step == 2) {
            outcome = FieldDescriptor.createPrimary("done", 2132017348);
        } else if (step == 3) {
            outcome = FieldDescriptor.createPrimary("done", 2132017347);
        } else if (step == 5) {
            Object[] args = adv.args;
            // The card's first argument is preferred; its tag is used only when the card has no
            // arguments.
            outcome = FieldDescriptor.createPrimary("done", 2132017346, args.length > 0 ? args[0] : adv.tag);
        } else if (step == 6) {
            // memory trim
            TrimReport r = entitlement;
            // entitlement is the report stored by performAction's memory branch; without one, the
            // generic text is used.
            if (r != null) {
                int closed = r.closedApps;
                // Example: trim support gives the access card; no support with 3 closed apps gives
                // one of two texts, chosen by whether the freed amount reaches 50; no support,
                // nothing closed and nothing trimmed gives the generic text.
                if (r.isTrimSupported() || closed != 0 || r.trimmedCount != 0) {
                    if (r.isTrimSupported()) {
                        outcome = FieldDescriptor.createWithAction("free_access", 2132017371, 2132017323, 3);
                    } else {
                        String gained = TweakViews.formatMemorySize(r.getFreedBytes());
                        outcome = closed <= 0 ? FieldDescriptor.createPrimary("done", 2132017344, gained)
                                : FieldDescriptor.createPrimary("done",
                                        r.getFreedBytes() >= 50L ? 2131886081 : 2131886082, closed, gained)
                                        .copyEnabled();
                    }
                } else {
                    outcome = FieldDescriptor.createPrimary("done", 2132017343);
                }
            } else {
                outcome = FieldDescriptor.createPrimary("done", 2132017343);
            }
        } else if (step == 7) {
            // Sensei settings, labelled "name=value"
            String label = adv.label;
            String value;
            // The value is everything after the first '=', so "tone=hype" gives "hype" and a label
            // without '=' gives "".
            if (label != null && label.indexOf('=') >= 0) {
                value = label.substring(label.indexOf('=') + 1);
            } else {
                value = "";
            }
            if (label != null && label.startsWith("trust=")) {
                // The result is 0 for observe, 2 for autopilot and 1 for anything else, and each
                // picks its own text.
                int trust = ("observe".equals(value) ? 1 : "autopilot".equals(value) ? 3 : 2) - 1;
                outcome = trust != 0
                        ? trust != 2 ? FieldDescriptor.createPrimary("done", 2132018893)
                                : FieldDescriptor.createPrimary("done", 2132018890)
                        : FieldDescriptor.createPrimary("done", 2132018892);
            } else if (label != null && label.startsWith("tone=")) {
                // Any tone other than brief or hype is reported as calm, matching what
                // performAction saves.
                outcome = FieldDescriptor.createPrimary("done", 2132018894, "brief".equals(value) || "hype".equals(value) ? value : "calm");
            } else if (label != null && label.startsWith("voice=")) {
                outcome = FieldDescriptor.createPrimary("done", "on".equals(value) ? 2132018896 : 2132018895);
            } else if (label != null && label.startsWith("forget")) {
                outcome = FieldDescriptor.createPrimary("done", 2132018891);
            } else {
                outcome = FieldDescriptor.createPrimary("done", 2132018893);
            }
        } else {
            outcome = FieldDescriptor.createPrimary("done", 2132017350);
        }
        done.add(outcome);
        TrimReport r = entitlement;
        // adv.step 7 is the memory card handled by the step == 6 branch above, because step was
        // shifted down by one; the totals are added only when trimming is unsupported and a total
        // is known.
        if (adv.step == 7 && r != null && !r.isTrimSupported() && r.totalBytes > 0L) {
            done.add(FieldDescriptor.createPrimary("free_total", 2132017345,
                    TweakViews.formatMemorySize(r.endBytes), TweakViews.formatMemorySize(r.totalBytes)));
        }
        return done;
    }

    /**
     * Names are tried in order, and the first name that matches any card wins; with names {"a",
     * "b"}, a card named "a" is returned even if "b" comes earlier in the list.
     */
    public static FieldDescriptor findAdviceByKey(String[] names, List advices) {
        for (String name : names) {
            for (FieldDescriptor a : (List<FieldDescriptor>) advices) {
                if (a.name.equals(name)) {
                    return a;
                }
            }
        }
        return null;
    }

    // the first detected game of the given type, by label
    public static String findGameByCategory(RequestState s, GameType type) {
        // Iteration follows headers' insertion order, and types are looked up by package, but the
        // label is returned.
        for (Object item : s.headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            AbstractCollection types = (EnumSet) GameRegistry.PACKAGE_TYPES.get(key);
            if (types != null && types.contains(type)) {
                return (String) entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns an Intent for the caller to start, or null when the action was done in place or
     * could not be done.
     */
    public static Intent performAction(Context context, FieldDescriptor adv, ActionCallback callback) {
        int step = adv.step - 1;
        switch (step) {
            case 1: {
                // turn the tweak on in the default profile and open it
                if (adv.label == null) {
                    break;
                }
                // The tweak is enabled and saved under "*" first, so the profile changes even when
                // no tweak with that key is registered.
                TweakEngine engine = new TweakEngine(context, 27);
                WebViewMessageHandler config = engine.loadDefaultProfile();
                config.setEnabled(adv.label, true);
                engine.saveProfile("*", false, config);
                BaseTweak tweak = TweakRegistry.findTweak(adv.label);
                if (tweak == null) {
                    break;
                }
                // The tweak's own permission intent is handed back to the caller.
                return tweak.getPermissionIntent(context);
            }
            case 2:
                // This restores the preference that hides the thermal_alert card in buildAdvices.
                new PanelPrefs(context).prefs.edit().putBoolean("thermal_alert", true).apply();
                return null;
            case 3:
                TweakEngine.getInstance(context).revertMatching(0, null);
                // The backend is picked again right after the matching tweaks are reverted.
                PrivilegeManager.getInstance(context).pickBackend();
                return null;
            case 4:
                // Clearing the stored set empties pendingKeys on the next fillState, so every card
                // shows again.
                context.getSharedPreferences("advisor", Context.MODE_PRIVATE).edit().remove("skipped").apply();
                return null;
            case 5: {
                // restart the game
                String pkg = adv.tag;
                // Only a name that passes isValidPackageName is placed into the shell command.
                if (!BackupCommands.isValidPackageName(pkg)) {
                    break;
                }
                PrivilegeManager.getInstance(context).exec("am force-stop " + pkg);
                // If the stopped package is the running session, its launch intent is returned;
                // otherwise the disclosure screen comes first until it has been accepted, and only
                // then is a new session started directly.
                if (pkg.equals(GameSessionService.sessionPackage)) {
                    return context.getPackageManager().getLaunchIntentForPackage(pkg);
                }
                if (!new PanelPrefs(context).prefs.getBoolean("disclosure_accepted", false)) {
                    return new Intent(context, DisclosureActivity.class).putExtra("play_after", pkg);
                }
                GameSessionService.start(context, pkg, true);
                return null;
            }
            case 6: {
                // free up memory, sparing the detected apps and the running game
                TrimCallback trimCallback = new TrimCallback(21, callback, context);
                Context applicationContext = context.getApplicationContext();
                // The keep set holds every detected package plus the running session's package, so
                // none of them are trimmed.
                HashSet keep = new HashSet<>(CoreDatabase.getInstance(applicationContext).processDao()
                        .getPackageNames());
                String current = GameSessionService.sessionPackage;
                if (current != null) {
                    keep.add(current);
                }
                // The report is kept in the static field so buildDoneItems can word the result
                // later.
                entitlement = MemoryCleaner.cleanMemory(applicationContext, keep, trimCallback);
                return null;
            }
            case 7: {
                // Sensei settings, labelled "name=value"
                String label = adv.label;
                if (label == null) {
                    break;
                }
                // Example: "trust=observe" gives key trust and value observe; "forget" gives key
                // forget and an empty value.
                int eq = label.indexOf('=');
                String key;
                if (eq < 0) {
                    key = label;
                } else {
                    key = label.substring(0, eq);
                }
                String value;
                if (eq < 0) {
                    value = "";
                } else {
                    value = label.substring(eq + 1);
                }
                PanelPrefs prefs = new PanelPrefs(context);
                switch (key) {
                    case "forget": {
                        ActMemory memory = new ActMemory(context, 0);
                        // An empty value or "all" deletes the whole memory file; any other value
                        // removes a single game.
                        if (!"all".equals(value) && !value.isEmpty()) {
                            // forget one game: its entry and its acts
                            synchronized (memory) {
                                // Read, edit and write all happen under the same lock, so the game
                                // entry and its acts change together.
                                JSONObject root = memory.readMemory();
                                JSONObject gamesJson = root.optJSONObject("games");
                                if (gamesJson != null) {
                                    gamesJson.remove(value);
                                }
                                JSONArray acts = root.optJSONArray("acts");
                                if (acts != null) {
                                    // Acts are copied into a new array without the game's entries
                                    // instead of being removed from the array while it is read.
                                    JSONArray kept = new JSONArray();
                                    for (int i = 0; i < acts.length(); i++) {
                                        JSONObject act = acts.optJSONObject(i);
                                        if (act != null && !value.equals(act.optString("pkg"))) {
                                            kept.put(act);
                                        }
                                    }
                                    // A failed put leaves the old acts array in the root that is
                                    // written back.
                                    try {
                                        root.put("acts", kept);
                                    } catch (JSONException ignored) {
                                    }
                                }
                                memory.writeMemory(root);
                            }
                            return null;
                        }
                        synchronized (memory) {
                            // A missing file needs no delete; a failed delete is only logged.
                            if (memory.file.isFile() && !memory.file.delete()) {
                                Log.w("SenseiMemory", "Memory not deleted");
                            }
                        }
                        return null;
                    }
                    case "tone": {
                        String tone = "brief".equals(value) || "hype".equals(value) ? value : "calm";
                        prefs.prefs.edit().putString("sensei_tone", tone).apply();
                        return null;
                    }
                    case "trust":
                        // Any value other than observe or autopilot is stored as suggest.
                        prefs.setSenseiTrust("observe".equals(value) ? "observe" : "autopilot".equals(value) ? "autopilot" : "suggest");
                        return null;
                    case "voice": {
                        // Both "on" and "true" turn the voice on; anything else turns it off.
                        boolean on = "on".equals(value) || "true".equals(value);
                        prefs.prefs.edit().putBoolean("sensei_voice", on).apply();
                        return null;
                    }
                    default:
                        // Unknown keys are ignored without error.
                        return null;
                }
            }
            default:
                break;
        }
        return null;
    }

    // actionable cards go to the reply's actions; a message sums up what's left
    public static void collectFixes(List advices, boolean includeInfo, Builder reply) {
        // Only kind-2 cards, plus kind-3 cards when includeInfo is set, are considered.
        ArrayList actions = reply.actions;
        int handled = 0;
        for (FieldDescriptor a : (List<FieldDescriptor>) advices) {
            int kind = a.kind;
            if (kind != 2 && (!includeInfo || kind != 3)) {
                continue;
            }
            int step = a.step;
            // Steps 1 and 5 never become actions; among them, kind-2 cards with a non-zero offset
            // are counted as handled.
            if (step != 1 && step != 5) {
                actions.add(a);
                continue;
            }
            if (kind == 2 && a.offset != 0) {
                handled++;
            }
        }
        ArrayList messages = reply.items;
        // The fix message appears when no actions were collected, counting any that reply.actions
        // already held.
        if (actions.isEmpty()) {
            messages.add(FieldDescriptor.createBasic("fix", 2132017359));
        }
        if (handled > 0) {
            messages.add(FieldDescriptor.createBasic("fix_you", 2131886083, handled).copyEnabled());
        }
    }

    /**
     * Divides by 1024 and keeps one decimal in the default locale: 2048 gives "2.0", or "2,0"
     * where a comma is the decimal mark.
     */
    public static String formatSize(long size) {
        return String.format(Locale.getDefault(), "%.1f", Float.valueOf(size / 1024.0F));
    }

    /**
     * A plain substring test, so "aim" also matches inside "claim".
     */
    public static boolean containsAnyPhrase(String text, String... parts) {
        for (String part : parts) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    // whether one of the words appears in the text as a whole, space-separated word
    public static boolean matchesPhrase(String text, String... words) {
        // Example: "low fps now" matches "fps", but "fpsx" does not; empty text never matches.
        if (!text.isEmpty()) {
            for (String word : words) {
                if (text.equals(word) || text.startsWith(word + " ") || text.endsWith(" " + word)
                        || text.contains(" " + word + " ")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesAnyWord(String text, String... words) {
        // Letters outside a to z count as separators, so the text should already be lowercase:
        // "FPS drop" yields the tokens "" and "drop".
        String[] tokens = text.split("[^a-z0-9]+");
        for (String token : tokens) {
            if (equalsAny(token, words)) {
                return true;
            }
        }
        return false;
    }

    // a card for an extension that fits a detected game, unless the extension is already in use
    public static void addExtItem(ArrayList list, RequestState s, String key, int textRes, String game) {
        // A card is added only for a known game, an extension not already present and a key that
        // exists in the registry.
        if (game != null && !s.seenKeys.contains(key) && EntryRegistry.findEntry(key) != null) {
            // The key is prefixed again, so "ext_fps" gives the card name "ext_ext_fps", and the
            // skip list must hold that exact name to hide it.
            String name = "ext_".concat(key);
            Object[] args = {game};
            list.add(new FieldDescriptor(name, 3, textRes, args, 2132017318, 2, 1, null, key, false, null));
        }
    }

    /**
     * Exact, case-sensitive comparison.
     */
    public static boolean equalsAny(String text, String... words) {
        for (String word : words) {
            if (text.equals(word)) {
                return true;
            }
        }
        return false;
    }

    public static void appendSeparated(String item, StringBuilder builder) {
        // Example: "a" then "b" gives "a, b"; a separator goes only between items, never before
        // the first.
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(item);
    }

    // adds the first card with each of the names, in the order of the names
    public static void copyByKeys(List advices, List target, String... names) {
        // Names not found are skipped; a name given twice adds the same card twice.
        for (String name : names) {
            Iterator iterator = advices.iterator();
            FieldDescriptor found = null;
            while (iterator.hasNext()) {
                FieldDescriptor a = (FieldDescriptor) iterator.next();
                if (a.name.equals(name)) {
                    found = a;
                    break;
                }
            }
            if (found != null) {
                target.add(found);
            }
        }
    }

    // buildAdvices() without the kind-1 cards whose text is one of titleResIds
    public static List visibleAdvices(RequestState s) {
        ArrayList<FieldDescriptor> visible = new ArrayList<>();
        cards:
        for (FieldDescriptor a : (List<FieldDescriptor>) buildAdvices(s)) {
            if (a.kind == 1) {
                // The bound 6 is the length of titleResIds, so every status text is checked.
                for (int i = 0; i < 6; i++) {
                    int tid = titleResIds[i];
                    if (a.index == tid) {
                        continue cards;
                    }
                }
            }
            visible.add(a);
        }
        return Collections.unmodifiableList(visible);
    }

    public static void addSenseiItem(Builder reply, String label) {
        // The label is passed in the name=value form that performAction's case 7 parses.
        reply.actions.add(FieldDescriptor.createWithLabel("sensei_set", 2132018880, 2132017319, 8,
                label));
    }

    public static void fillTopics(List advices, Builder reply, String... names) {
        ArrayList messages = reply.items;
        // The fallback topic is added only when reply.items is still empty after copying, so items
        // already present suppress it.
        copyByKeys(advices, messages, names);
        if (messages.isEmpty()) {
            messages.add(FieldDescriptor.createBasic("topic", 2132017414));
        }
    }
}
