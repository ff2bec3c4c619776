package app.util4;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.util.Set;

import adb.core.PrivilegeManager;
import app.sensei.ActionKind;
import app.tweak.TweakEngine;
import app.tweak.TweakParams;
import app.tweak.TweakRegistry;
import app.tweak.TweakSpec;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.cyvolio.tier.TrialEndActivity;
import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;

/**
 * Trial and licence hub (tier_trials timeline, supporter state, feature gates) plus small context
 * helpers; as a type it is the callback for an async font load (onFontRetrieved/onFontRetrievalFailed).
 */
public abstract class FontResultListener {

    /** Length of the intro trial in days (21 days = 1814400000 ms). */
    public static final int TRIAL_DAYS = 21;
    public static final long DAY_MS = 86400000L;

    /** Set by MyApplication.onCreate once the statics below are read from tier_trials. */
    public static boolean initialized;
    /** True once the purchase state has been read back from Play Billing in this process. */
    public static boolean trialResolved;
    /** tier_trials.unlocked: a supporter purchase was found by BillingHelper. */
    public static boolean unlocked;
    /** tier_trials.intro_start: start of the 21-day trial, 0 while it has not started. */
    public static long introStart;
    /** Install time of a fresh (not updated) install, 0 otherwise. */
    public static long firstInstallTime;
    /** Set by getStartIntent when the trial intro is due. */
    public static boolean introEnabled;
    /** Trial start to use instead of now when the intro is shown (the install time of a fresh install). */
    public static long knownIntroStart;
    /** True once Play Billing answered that purchases are supported on this device. */
    public static boolean available;
    /** Set together with available: the supporter offer (rendering help section) can be shown. */
    public static boolean enabled;

    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    /** The tier_trials preferences: intro timeline and the ends_&lt;feature&gt; 24 h trials. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tier_trials", Context.MODE_PRIVATE);
    }

    /** True when the app was updated more than a day after it was first installed. */
    public static boolean isKnownUpdate(Context context, long lastUpdateTime) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return lastUpdateTime - pi.firstInstallTime > DAY_MS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int trialDays() {
        return TRIAL_DAYS;
    }

    /** Whole days left in the intro trial, rounded up; 0 when it has not started or is over. */
    public static int trialDaysLeft() {
        if (introStart == 0L) {
            return 0;
        }
        long left = introStart + TRIAL_DAYS * DAY_MS - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY_MS - 1) / DAY_MS);
    }

    /** In the 21-day trial: started, not over, and no supporter purchase. */
    public static boolean isInTrial() {
        return !unlocked && trialDaysLeft() > 0;
    }

    public static boolean isSupporter(Context context) {
        return unlocked || getPrefs(context).getBoolean("unlocked", false);
    }

    /** Free tier: no supporter purchase and no running trial. */
    public static boolean isRestricted(Context context) {
        return !isSupporter(context) && !isInTrial();
    }

    /** The feature is locked: free tier and no running 24 h trial (ends_&lt;feature&gt;) for it. */
    public static boolean isRestricted(Context context, String feature) {
        return isRestricted(context)
                && getPrefs(context).getLong("ends_".concat(feature), 0L) <= System.currentTimeMillis();
    }

    public static boolean isLocked(Context context, String feature) {
        return isRestricted(context, feature);
    }

    public static boolean isGated(Context context, String feature) {
        return isRestricted(context, feature);
    }

    public static boolean isFeatureLocked(Context context, String feature) {
        return isRestricted(context, feature);
    }

    /** True while the feature needs the upgrade page (callers then open it). */
    public static boolean hasAccess(Context context, String feature) {
        return isRestricted(context, feature);
    }

    /** True while the feature check applies (premium items are gated). */
    public static boolean isFeatureEnabled(Context context, String feature) {
        return isRestricted(context, feature);
    }

    /** True while the free-tier limit of the feature applies. */
    public static boolean hasFeature(Context context, String feature) {
        return isRestricted(context, feature);
    }

    /** True while the colour feature is locked, so the premium prompt replaces the slider. */
    public static boolean hasColorSupport(Context context, String feature) {
        return isRestricted(context, feature);
    }

    public static boolean hasPrefsFile(Context context, String feature) {
        return isRestricted(context, feature);
    }

    /** 24 h feature trials are offered to the free tier only. */
    public static boolean isTrialAllowed() {
        return !unlocked && !isInTrial();
    }

    /** The trial banner shows while the intro trial runs. */
    public static boolean isPromoActive() {
        return isInTrial();
    }

    public static int getPromoCount() {
        return trialDaysLeft();
    }

    /** Ads (app-open) are for the free tier only. */
    public static boolean isLaunchAllowed() {
        return !unlocked && !isInTrial();
    }

    public static boolean isReady() {
        return trialResolved;
    }

    public static boolean isGranted() {
        return unlocked;
    }

    public static boolean isSupported() {
        return unlocked;
    }

    public static boolean hasCount() {
        return isInTrial();
    }

    public static int getCount() {
        return trialDaysLeft();
    }

    /** The trial ends within 3 days. */
    public static boolean shouldShowHint(Context context) {
        return !isSupporter(context) && isInTrial() && trialDaysLeft() <= 3;
    }

    /**
     * Screen to show first: the trial intro while the trial has not started, the trial end once
     * it is over and not yet seen; null otherwise or for supporters.
     */
    public static Intent getStartIntent(Context context) {
        if (isSupporter(context)) {
            return null;
        }
        SharedPreferences prefs = getPrefs(context);
        if (introStart == 0L) {
            introStart = prefs.getLong("intro_start", 0L);
        }
        if (introStart == 0L) {
            introEnabled = true;
            knownIntroStart = firstInstallTime;
            return new Intent(context, TrialWelcomeActivity.class);
        }
        if (!isInTrial() && !prefs.getBoolean("intro_end_seen", false)) {
            return new Intent(context, TrialEndActivity.class);
        }
        return null;
    }

    /** Tweak key a Sensei action applies, or null. */
    public static String tweakKey(ActionKind kind) {
        switch (kind) {
            case FREE_MEMORY:
                return "kill_bg";
            case CAP_60:
                return "game_tuner";
            case UNPIN_REFRESH:
                return "refresh_rate";
            default:
                return null;
        }
    }

    /** The action's tweak is registered, supported, permitted and has the backend its rank needs. */
    public static boolean canRun(Context context, String packageName, ActionKind kind) {
        String key = kind == null ? null : tweakKey(kind);
        BaseTweak tweak = key == null ? null : TweakRegistry.findTweak(key);
        if (tweak == null || !tweak.isSupported(context) || tweak.getPermissionIntent(context) != null) {
            return false;
        }
        PrivilegeManager privilege = PrivilegeManager.getInstance(context);
        return !((tweak.getRank() == 3 && !privilege.hasBackend()) || (tweak.getRank() == 4 && !privilege.isPrivileged()));
    }

    /** An offer is only made for an action that can run for this game. */
    public static boolean canOffer(Context context, String packageName, ActionKind kind) {
        return canRun(context, packageName, kind);
    }

    /** Applies one registered tweak to a game; false when the tweak is unknown or the apply fails. */
    public static boolean applyTweakByKey(TweakEngine engine, String packageName, String key, TweakParams params) {
        BaseTweak tweak = TweakRegistry.findTweak(key);
        if (tweak == null) {
            return false;
        }
        TweakSpec result = engine.applyTweak(packageName, tweak, params);
        return result.enabled;
    }

    public static void openUrl(Context context, String url) {
        openLink(context, url);
    }

    public static void openLink(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            linkFallback(context, url);
        }
    }

    /** No app opens the link: it is shown so the user can copy it. */
    public static void linkFallback(Context context, String url) {
        Log.w("FontResultListener", "No handler for " + url);
        Toast.makeText(context, url, Toast.LENGTH_LONG).show();
    }

    /** Contact actions of the support sheet: 1 mails support, 2 mails support with app and device details. */
    public static void launchAction(Context context, int kind) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@support.example"));
        if (kind == 2) {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            intent.putExtra(Intent.EXTRA_TEXT, "App " + version + ", " + android.os.Build.MANUFACTURER + " "
                    + android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE);
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            linkFallback(context, "contact@support.example");
        }
    }

    public static void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadIcon(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** Component for a split-rule activity name: ".X" and bare "X" are relative to the package, "pkg/cls" names another package. */
    public static ComponentName componentName(String packageName, CharSequence name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Activity name must not be null");
        }
        String cls = name.toString();
        if (cls.charAt(0) == '.') {
            return new ComponentName(packageName, packageName + cls);
        }
        String pkg = packageName;
        int slash = cls.indexOf('/');
        if (slash > 0) {
            pkg = cls.substring(0, slash);
            cls = cls.substring(slash + 1);
        }
        if (!"*".equals(cls) && cls.indexOf('.') < 0) {
            return new ComponentName(pkg, pkg + "." + cls);
        }
        return new ComponentName(pkg, cls);
    }

    /** Adds a parsed split rule to the rule set. */
    public static <T> void addRule(Set<T> rules, T rule) {
        rules.add(rule);
    }
}
