/*
 * Static helpers for optimizer tweak profiles and benchmark sharing. defaultTweakKeys lists the
 * eight tweak keys that applyTweaks merges and buildTweakState fills. buildTweakState turns a
 * device tier and an optimization level into a profile using the tweakLevels table.
 * buildBenchmarkJson turns a recorded session plus device facts into a versioned JSON example, and
 * returns null for any session that fails its checks.
 */
package app.optimizer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.drarenor.DeviceTier;
import app.drarenor.SessionRecord;
import app.games.GameDefinition;
import app.tasks.TaggedValue;
import app.trial.TrialUtils;
import app.tweak.TweakParams;
import app.tweak.TweakRegistry;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.HashSet;
import java.util.Map;

import webkit.WebViewMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OptimizerUtils {

  /**
   * Builds a new array on each call, so callers can change the result without affecting later
   * calls.
   */
  public static String[] defaultTweakKeys() {
    return new String[] {
      "game_tuner",
      "fixed_perf",
      "refresh_rate",
      "kill_bg",
      "battery_saver_off",
      "cpu_governor",
      "gpu_governor",
      "thermal_profile"
    };
  }

  /**
   * Starts from a copy of shared and overrides only the default keys that appear in x; keys not in
   * x keep shared's values.
   */
  public static WebViewMessageHandler applyTweaks(WebViewMessageHandler shared, WebViewMessageHandler own, HashSet<String> x) {
    WebViewMessageHandler merged = shared.copy();
    for (String key : defaultTweakKeys()) {
      if (x.contains(key)) {
        BaseTweak defaultTweak = TweakRegistry.findTweak(key);
        if ("game_tuner".equals(key)) {
          TweakParams tw = shared.getTweakConfig(defaultTweak);
          // For game_tuner, shared's params are kept but their scale is replaced by own's. The
          // tweak stays enabled when that scale is positive, or when shared had it enabled with a
          // positive fps or angle set. For example, own scale 0 with shared enabled and fps 60
          // gives enabled.
          int k = tw.json.optInt("fps", 0);
          boolean footprintActivated = tw.json.optBoolean("angle", false);
          int look = own.getTweakConfig(defaultTweak).json.optInt("scale", 0);
          tw.putInt(look, "scale");
          merged.setParams(key, tw);
          merged.setEnabled(key, (look > 0) || (shared.isEnabled(key) && ((k > 0) || footprintActivated)));
        } else {
          // Every other key takes only own's enabled flag, and its params stay as copied from
          // shared.
          merged.setEnabled(key, own.isEnabled(key));
        }
      }
    }
    return merged;
  }

  /**
   * Build the shareable benchmark example for one recorded session.
   * Returns {@code null} when the session is not usable.
   */
  public static JSONObject buildBenchmarkJson(Context context, TaggedValue value, SessionRecord rec) {
    String packageName = rec.packageName;
    if (packageName == null) {
      return null;
    }
    // A package that is not installed, or one with a null versionName, is reported with an empty
    // version string.
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      if (versionName == null) {
        versionName = "";
      }
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "";
    }
    GameDefinition tagged = value.findGameByPackage(packageName);

    context.getApplicationContext()
        .getSharedPreferences("glt_ext_optimizer", Context.MODE_PRIVATE);
    DeviceTier tier = TaggedValue.loadSavedTier(context);
    String model = Build.MODEL;
    String gpu = TrialUtils.getDefaultPreferences(context).getString("GPU_INFO", "");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager != null) {
      activityManager.getMemoryInfo(memoryInfo);
    }
    // Converts bytes to GiB, rounding up, so 3.5 GiB becomes 4. If no ActivityManager is
    // available, totalMem stays 0 and ramGb is 0.
    int ramGb = (int) Math.ceil(memoryInfo.totalMem / 1_073_741_824D);
    int sdkInt = Build.VERSION.SDK_INT;

    // Rejects sessions for disabled games, non-game sessions, sessions with no frame stats, and
    // sessions with under 60 active seconds.
    if (tagged.isDisabled() || !rec.isGame() || rec.frameStats == null
        || rec.frameStats.activeSeconds < 60) {
      return null;
    }
    // A null result means the settings could not be resolved against the game definition, so the
    // session is dropped.
    Map<String, String> resolved = tagged.resolve(rec.settings);
    if (resolved == null) {
      return null;
    }
    // Rejects sessions with no refresh rate, and those whose average fps exceeds the refresh rate
    // by more than 5%. At 60 Hz, for example, any average above 63 fps is dropped.
    if (rec.refreshHz <= 0 || rec.frameStats.avgFps > rec.refreshHz * 1.05f) {
      return null;
    }
    try {
      JSONObject settings = new JSONObject();
      for (Map.Entry<String, String> entry : resolved.entrySet()) {
        settings.put(entry.getKey(), entry.getValue());
      }
      WebViewMessageHandler profile = WebViewMessageHandler.fromJson(rec.profile);
      JSONObject profileJson = (JSONObject) profile.target;
      // Missing game_tuner params fall back to an empty object, so the scale read below becomes 0.
      JSONObject tuner = profileJson.optJSONObject("game_tuner") == null
          ? null
          : profileJson.optJSONObject("game_tuner").optJSONObject("params");
      if (tuner == null) {
        tuner = new JSONObject();
      }
      // The scale is reported only while game_tuner is enabled in the profile; otherwise it is 0.
      JSONObject system = new JSONObject()
          .put("scale", profile.isEnabled("game_tuner") ? tuner.optInt("scale", 0) : 0)
          .put("fixedPerformance", profile.isEnabled("fixed_perf"));

      JSONObject device = new JSONObject()
          .put("tier", tier.name())
          .put("model", model)
          .put("gpu", gpu != null ? gpu : "")
          .put("ramGb", ramGb)
          .put("refreshHz", rec.refreshHz)
          .put("sdk", sdkInt);

      // Rounds to one decimal by scaling by ten: 59.96 becomes 60.0 and 59.94 becomes 59.9.
      JSONObject numbers = new JSONObject()
          .put("avgFps", Math.round(rec.frameStats.avgFps * 10) / 10.0)
          .put("low1Fps", Math.round(rec.frameStats.low1Fps * 10) / 10.0)
          .put("stutters", rec.frameStats.stutters)
          .put("activeSeconds", Math.round(rec.frameStats.activeSeconds));
      // The peak temperature is included only when it is positive.
      if (rec.peakTempC() > 0f) {
        numbers.put("maxTempC", Math.round(rec.peakTempC() * 10) / 10.0);
      }

      return new JSONObject()
          .put("v", 1)
          .put("game", tagged.id)
          .put("gameVersion", versionName)
          .put("settings", settings)
          .put("system", system)
          .put("device", device)
          .put("numbers", numbers);
    } catch (JSONException e) {
      // Any JSONException makes the whole session unusable rather than yielding a partial object.
      return null;
    }
  }

  /** Game Tuner scale per device tier (rows) and optimization level (columns). */
  public static final int[][] tweakLevels = {
    {60, 70, 80, 0, 0}, {70, 80, 90, 0, 0}, {80, 90, 0, 0, 0}, {90, 0, 0, 0, 0}
  };

  /**
   * Build the per-key tweak state for one optimization level: which tweaks
   * are enabled and the Game Tuner scale.
   */
  public static WebViewMessageHandler buildTweakState(DeviceTier tier, int seeYaa, boolean noScale) {
    WebViewMessageHandler lv = new WebViewMessageHandler(6);
    // noScale forces a scale of 0, and so a disabled Game Tuner, whatever the table holds.
    int scale = noScale ? 0 : tweakLevels[tier.ordinal()][seeYaa];
    lv.setEnabled("game_tuner", scale > 0);
    JSONObject gt = new JSONObject();
    try {
      // The scale is stored as game_tuner's params. A JSONException here or below leaves the
      // params unset, but the enabled flag has already been set.
      gt.put("scale", scale);
    } catch (JSONException ex) {
    }
    try {
      JSONObject o = lv.getOrCreateObject("game_tuner");
      String str = gt.toString();
      TweakParams config;
      if (str != null && !str.isEmpty()) {
        try {
          config = new TweakParams(new JSONObject(str));
        } catch (JSONException ex) {
          config = new TweakParams();
        }
      } else {
        config = new TweakParams();
      }
      o.put("params", config.json);
    } catch (JSONException ex) {
    }
    // Lower levels enable more tweaks. Level 0 turns on all of them, and game_tuner too when the
    // scale is positive. Level 2 keeps refresh_rate, kill_bg and battery_saver_off. Level 4 keeps
    // only kill_bg, and only on the LOW tier.
    lv.setEnabled("fixed_perf", seeYaa <= 1);
    lv.setEnabled("refresh_rate", seeYaa < 4);
    lv.setEnabled("kill_bg", (seeYaa <= 2) || (tier == DeviceTier.LOW));
    lv.setEnabled("battery_saver_off", seeYaa < 4);
    lv.setEnabled("cpu_governor", seeYaa <= 1);
    lv.setEnabled("gpu_governor", seeYaa <= 1);
    lv.setEnabled("thermal_profile", seeYaa == 0);
    return lv;
  }
}
