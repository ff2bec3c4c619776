/*
 * Holds an immutable snapshot of everything the tuner screen shows for one package, or for the
 * global profile when the key is "*". loadState builds it from saved preferences, the backend
 * tier, stored game memory, the optimizer database, the tweak engine and the privilege manager. It
 * is called from worker tasks such as ChipUpdateTask mode 1. The static helpers turn a slider
 * index or a backend tier into display text.
 */
package app.optimizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.drarenor.DeviceTier;
import app.games.GameDefinition;
import app.sensei.ActMemory;
import app.sensei.GameState;
import app.tasks.TaggedValue;
import app.tuning.TuningResult;
import app.tweak.TweakEngine;
import app.tweak.TweakRegistry;
import adb.core.PrivilegeManager;
import apk.signing.ApkSignatureHelper;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import webkit.WebViewMessageHandler;

import java.util.HashSet;

public final class TunerState {
    public final boolean autoLevel;
    public final boolean canCompile;
    public final boolean canTune;
    /**
     * The saved level, or the suggested one when none is saved or auto level is on.
     */
    public final int level;
    /**
     * True while a "paused:" entry exists for the key.
     */
    public final boolean paused;
    /**
     * True when the engine reports its own profile for this key.
     */
    public final boolean pinned;

    public final DeviceTier backend;
    public final TuningResult tuning;
    /**
     * Whether the database marks the package as optimized; false for "*" and when the lookup
     * fails.
     */
    public final boolean dbFlag;
    /**
     * The database entry for the package; null for "*" or when it could not be read.
     */
    public final GameDefinition dbInfo;
    public final GameState profile;

    public final WebViewMessageHandler settings;
    /**
     * For a package, the stored profile's useGlobal flag; always false for "*".
     */
    public final boolean fromProfile;

    /**
     * The supported tweaks that the current privilege level allows.
     */
    public final HashSet enabledTweaks;
    /**
     * The default tweaks that exist in the registry and report themselves supported on this
     * device.
     */
    public final HashSet supportedTweaks;
    public final boolean hasCompileProfile;

    public final String key;

    public TunerState(String key, DeviceTier backend, GameState profile, TuningResult tuning, boolean dbFlag, HashSet enabledTweaks, WebViewMessageHandler settings, boolean fromProfile, int level, boolean autoLevel, boolean paused, boolean pinned, boolean canTune, boolean canCompile, HashSet supportedTweaks, boolean hasCompileProfile, GameDefinition dbInfo) {
        this.key = key;
        this.backend = backend;
        this.profile = profile;
        this.tuning = tuning;
        this.dbFlag = dbFlag;
        this.dbInfo = dbInfo;
        this.enabledTweaks = enabledTweaks;
        this.supportedTweaks = supportedTweaks;
        this.hasCompileProfile = hasCompileProfile;
        this.settings = settings;
        this.fromProfile = fromProfile;
        this.level = level;
        this.autoLevel = autoLevel;
        this.paused = paused;
        this.pinned = pinned;
        this.canTune = canTune;
        this.canCompile = canCompile;
    }

    /**
     * Returns null for an index outside the array, so slider values out of range give no entry.
     */
    public static String getStringArrayItem(Context context, int index) {
        String[] stringArray = context.getResources().getStringArray(R.array.tuner_slider_levels);
        if (index >= 0 && index < stringArray.length) {
            return stringArray[index];
        }
        return null;
    }

    /**
     * Maps by enum ordinal: 0 is detecting, 1 none, 2 ADB, and every higher ordinal gets the root
     * label.
     */
    public static String getBackendLabel(Context context, DeviceTier backend) {
        switch (backend.ordinal()) {
            case 0:
                return context.getString(R.string.label_backend_detecting);
            case 1:
                return context.getString(R.string.label_backend_none);
            case 2:
                return context.getString(R.string.label_backend_adb);
            default:
                return context.getString(R.string.label_backend_root);
        }
    }

    public static TunerState loadState(Context context, String key) {
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("glt_ext_optimizer", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE);
        DeviceTier backend = TaggedValue.loadSavedTier(context);
        // The global key gets a placeholder GameState with zero counts, NaN metrics and -1,
        // instead of reading stored game memory.
        GameState profile = "*".equals(key) ? new GameState(key, 0, 0L, Float.NaN, Float.NaN, Float.NaN, Float.NaN, -1, Float.NaN, Float.NaN, Float.NaN, Float.NaN, null) : new ActMemory(context, 0).gameState(key);
        TuningResult tuning = ApkSignatureHelper.buildAdvice(backend, getBackendLabel(context, backend), profile);
        GameDefinition info = null;
        boolean isOptimized = false;
        if (!"*".equals(key)) {
            // Any exception from the database lookup is logged and leaves info null and
            // isOptimized false, so the state still loads without the database.
            try {
                info = TaggedValue.loadOptimizerDb(context).findGameByPackage(key);
                isOptimized = info.optimized;
            } catch (Exception e) {
                Log.w("Tuner", "Database not readable", e);
            }
        }
        TweakEngine engine = new TweakEngine(context, 27);
        WebViewMessageHandler settings;
        boolean fromProfile;
        if ("*".equals(key)) {
            settings = engine.loadDefaultProfile();
            fromProfile = false;
        } else {
            settings = engine.buildEffectiveProfile(key);
            // fromProfile comes from the package's stored profile, not from the effective settings
            // built on the line above.
            fromProfile = engine.loadProfile(key).useGlobal;
        }
        int level = sharedPreferences.getInt("level:" + key, -1);
        boolean autoLevel = sharedPreferences.getBoolean("auto:" + key, false);
        // Fall back to the suggested level when none is saved or auto level is on
        if (level == -1 || autoLevel) {
            level = tuning.suggestedLevel;
        }
        boolean hasBackend = PrivilegeManager.getInstance(context).hasBackend();
        boolean isPrivileged = PrivilegeManager.getInstance(context).isPrivileged();
        HashSet<String> supportedTweaks = new HashSet<>();
        String[] defaultTweakKeys = OptimizerUtils.defaultTweakKeys();
        // Only the first eight default keys are checked.
        int numDefaultKeys = 8;

        for (int i = 0; i < numDefaultKeys; i++) {
            String defaultKey = defaultTweakKeys[i];
            BaseTweak tweak = TweakRegistry.findTweak(defaultKey);
            // Keys with no registered tweak are skipped here, so the later findTweak calls on
            // supportedTweaks always find a tweak.
            if (tweak != null && tweak.isSupported(context)) {
                supportedTweaks.add(defaultKey);
            }
        }
        boolean hasCompileProfile = !"*".equals(key) &&
                TweakEngine.getInstance(context).findState(key, "compile") != null;
        // Keep only the tweaks the current privilege level can apply
        HashSet enabledTweaks = new HashSet();
        for (String tweakKey : supportedTweaks) {
            BaseTweak tweak = TweakRegistry.findTweak(tweakKey);
            boolean canEnable;
            // Rank 4 needs isPrivileged, rank 3 needs a backend, and any other rank is always
            // allowed. E.g. with a backend but no privilege, rank-3 tweaks stay and rank-4 tweaks
            // drop.
            switch (tweak.getRank()) {
                case 4:
                    canEnable = isPrivileged;
                    break;
                case 3:
                    canEnable = hasBackend;
                    break;
                default:
                    canEnable = true;
                    break;
            }
            if (canEnable)
                enabledTweaks.add(tweakKey);
        }
        // Argument order matters here: hasBackend fills canTune, isPrivileged fills canCompile,
        // and hasOwnProfile fills pinned.
        return new TunerState(
                key, backend, profile, tuning, isOptimized, enabledTweaks, settings, fromProfile, level,
                autoLevel, sharedPreferences.contains("paused:" + key),
                engine.hasOwnProfile(key), hasBackend, isPrivileged,
                supportedTweaks, hasCompileProfile, info
        );
    }
}
