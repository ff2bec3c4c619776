package app.util4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.promo.Featured;
import app.promo.PromoApp;
import app.promo.PromoFeed;

/** The dashboard notice read from the notice server, and the promo feed parser. */
public class AppUtils {
    /** Notice title. */
    public static String defaultCategory;
    /** Notice message. */
    public static String emptyText;
    /** Notice link. */
    public static String defaultLabel;
    /** The server marks the notice active. */
    public static boolean activeFlag;
    /** Critical notice: it cannot be dismissed. */
    public static boolean enabledFlag;
    /** Final notice. */
    public static boolean pendingFlag;

    /** Parses the promo feed JSON: {"developer", "featured": {packageName,title,message}, "apps": [...]}. */
    public static PromoFeed parseAppList(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray list = root.getJSONArray("apps");
        ArrayList apps = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            apps.add(new PromoApp(o.getString("packageName"), o.getString("name"), o.optString("tagline", ""),
                    optString(o, "iconUrl"), optString(o, "url"), optString(o, "badge"), o.optInt("priority", 0),
                    optString(o, "iconFallbackUrl")));
        }
        JSONObject f = root.optJSONObject("featured");
        Featured featured = f == null ? null
                : new Featured(f.getString("packageName"), optString(f, "title"), optString(f, "message"));
        return new PromoFeed(apps, featured, optString(root, "developer"));
    }

    private static String optString(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }
    /** Shows a Sensei line on the side panel, or as a banner when no panel can come up, and says it unless quiet. */
    public static void speakNotification(android.content.Context context, app.sensei.ActionPlan plan, int tone, boolean quiet) {
        String text = app.sensei.ActionText.format(context, plan, tone);
        overlay.OverlayController overlays = overlay.OverlayController.getInstance(context);
        if (!overlays.showText(text)) overlays.showBanner(text);
        if (!quiet) app.sensei.VoiceEngine.speak(context, text);
    }
    /**
     * The extensions of a profile: code counts the extensions this device supports whose entry
     * class is loaded, and items holds an ExtensionStatus for each of them that shows a badge for the
     * profile (badge text as label and summary, badge flag as restartRequired, its settings screen
     * as intent).
     */
    public static app.tuning.TuningResult collectActiveExtensions(android.content.Context context, webkit.WebViewMessageHandler profile) {
        extensions.ExtensionController controller = new extensions.ExtensionController(context);
        ArrayList items = new ArrayList();
        int loaded = 0;
        for (app.cyvolio.entry.ExtensionInfo info : app.cyvolio.entry.EntryRegistry.getAllEntries()) {
            extensions.LaunchInfo launch = extensions.ExtensionController.getLaunchInfo(info);
            if (launch == null || !controller.isSupported(info)) continue;
            loaded++;
            app.sensei.VoiceEngine badge = launch.getBadge(context, profile);
            if (badge == null) continue;
            items.add(new app.cyvolio.entry.ExtensionStatus(info, badge.pending, true, badge.ready, badge.pending, launch.getSettingsIntent(context)));
        }
        return new app.tuning.TuningResult(items, 0, loaded);
    }
}
