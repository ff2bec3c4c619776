package app.ads;

import java.util.ArrayList;

/** The maker's apps that count as promo installs on the trial intro, and which intro copy applies (1 fresh, 2 updated, 3 promo apps installed). */
public final class PromoAppList {
    /** Packages named in this tree as the maker's apps. */
    public static final String[] PROMO_PACKAGES = {
            "inc.trilokia.gfxtool.free", "inc.trilokia.pubgfxtool", "inc.trilokia.cyvolio", "inc.trilokia.gfxtool.exp"};

    public final int include;
    public final ArrayList entries;

    public PromoAppList(int include, ArrayList entries) {
        this.include = include;
        this.entries = entries;
    }
}
