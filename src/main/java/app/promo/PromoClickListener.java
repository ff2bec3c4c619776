package app.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.loader.ErrorLogger;
import kotlin.Result.Failure;
import kotlin.Unit;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

import java.net.URLEncoder;

/**
 * Opens a tapped promo: its own link when it carries one, else its Play page with a referrer
 * naming this app. A Play page is tried in the Play Store app first; a promo link, or a Play
 * page the store app could not open, goes to whatever can view it.
 */
public final class PromoClickListener implements AdapterView.OnItemClickListener {
    public PromoClickListener(AppPromoRepository owner, MoreAppsActivity activity, PromoAdapter adapter) {
        this.owner = owner;
        this.activity = activity;
        this.adapter = adapter;
    }
    public final AppPromoRepository owner; public final MoreAppsActivity activity; public final PromoAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) { try { var promo = ((PromoApp) adapter.items.get(position));
        String referrerPackage = owner.context.getPackageName();
        // With no promo link, the referrer is URL-encoded as a single parameter so its own & and =
        // survive, e.g. details?id=pkg&referrer=utm_source%3Dme%26utm_medium%3Dkit.
        String dest     = promo.url != null ? promo.url : "https://play.google.com/store/apps/details?id=" + promo.packageName + (referrerPackage == null ? "" : "&referrer=" + URLEncoder.encode("utm_source=" + referrerPackage + "&utm_medium=kit", "UTF-8"));
        Context context = activity;
        Object ok = Unit.INSTANCE;
        // Play pages go to the store app first; only a failed launch falls through to the browser.
        if (promo.url == null) { Object playAttempt;
            try { context.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(dest.replace("https://play.google.com/store/apps/details", "market://details")))).setPackage("com.android.vending")); playAttempt = ok; } catch (Throwable e) { playAttempt = ErrorLogger.createFailure(e); }
            if (!(playAttempt instanceof Failure)) { return; } }
        Object browserAttempt = ok;
        try { context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(dest))); } catch (Throwable e) { browserAttempt = ErrorLogger.createFailure(e); }
        // If both attempts fail, only a warning is logged and the tap has no other effect.
        if (browserAttempt instanceof Failure) { Log.w("PublishlyKit.AppPromos", "Nothing can open " + dest); }
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
