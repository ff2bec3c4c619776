package inc.trilokia.gfxtool.pgt;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Set;

/** The apps allowed to ask for GLTool's shell access (PGT+ and PGT Free), and their labels. */
public final class TweakRecord {

    /** Package ids of PGT+ and PGT Free (as named in app.ads.PromoAppList). */
    public static final Set<String> packages = Set.of("inc.trilokia.pubgfxtool", "inc.trilokia.gfxtool.free");

    private TweakRecord() {
    }

    /** The app's label as installed, or its package id when it can't be read. */
    public static String labelFor(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
