/*
 * Builds a welcome screen whose copy changes with how the app arrived on the device. On creation
 * it records the intro start time once, picks one of three copy variants, and fills in the
 * headline, subtitle and trial texts for that variant. To pick the variant it first checks for
 * installed promo packages and then compares this package's install and update times. It then adds
 * three value-prop rows through addRow, handing the third row to BillingHelper.checkProStatus.
 * Finally it binds the trial card and a click listener, and runs the entry animations only on
 * first creation.
 */
package inc.trilokia.cyvolio.tier;

import app.badge.AnimationHelper;
import app.badge.BaseActivity;

import app.cyvolio.entry.ClickDispatcher;

import app.ui.settings.ValueConsumer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.ads.AppShortcut;
import app.ads.PromoAppList;
import app.ads.BillingHelper;

import java.util.ArrayList;

import app.trial.TrialUtils;

import app.util4.FontResultListener;



public class TrialWelcomeActivity extends BaseActivity {

    // Intro screen whose copy depends on how this install came to be: promo apps
    // installed, app updated, or fresh install.

    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558442);

        // Record the intro start time once, preferring an already known timestamp.
        if (FontResultListener.introEnabled && FontResultListener.introStart == 0L) {
            // After this assignment introStart is nonzero, so later creations skip this block
            // while the static field keeps its value. The same time is also saved to the
            // tier_trials preferences.
            FontResultListener.introStart = FontResultListener.knownIntroStart != 0L ? FontResultListener.knownIntroStart
                    : System.currentTimeMillis();
            getApplicationContext().getSharedPreferences("tier_trials", 0).edit()
                    .putLong("intro_start", FontResultListener.introStart).apply();
        }

        // Copy variant: 3 when promo apps are installed, 2 when the app was updated
        // more than a day after install, else 1.
        PackageManager pm = getPackageManager();
        ArrayList installed = new ArrayList<>();
        String[] promoPackages = PromoAppList.PROMO_PACKAGES;
        int i = 0;
        // At most the first 8 entries of PROMO_PACKAGES are checked.
        while (i < Math.min(8, promoPackages.length)) {
            String pkg = promoPackages[i];
            i++;
            // A package that is not installed throws NameNotFoundException and adds nothing to the
            // list.
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // Each installed package adds a label-and-icon entry, in the same order as
                // PROMO_PACKAGES.
                installed.add(new AppShortcut(pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException ignored) {
                // Promo app not installed - skip it
            }
        }
        PromoAppList appList;
        if (!installed.isEmpty()) {
            // Any installed promo app picks variant 3 straight away; install and update times are
            // not read in that case.
            appList = new PromoAppList(3, installed);
        } else {
            boolean updated;
            long lastUpdate;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                long installTime = packageInfo.firstInstallTime;
                lastUpdate = packageInfo.lastUpdateTime;
                // 86,400,000 ms is one day. For example, an update two days after install gives
                // 172,800,000, which is over the limit and selects variant 2. Because the test is
                // strict, a gap of exactly one day does not count.
                updated = lastUpdate - installTime > 86_400_000L;
            } catch (PackageManager.NameNotFoundException ignored) {
                // If this package's own info cannot be read, it is treated as not updated, which
                // gives variant 1.
                updated = false;
            }
            appList = new PromoAppList(updated ? 2 : 1, installed);
        }

        TextView headline = (TextView) findViewById(2131363060);
        TextView sub = (TextView) findViewById(2131363063);
        TextView lifecycle = (TextView) findViewById(2131363050);
        TextView trialLead = (TextView) findViewById(2131363051);
        ChipGroup promoChips = (ChipGroup) findViewById(2131363049);
        // Subtracting one from include selects the branch: include 2 gives branch 1 (the updated
        // copy), include 3 gives branch 2 (the promo-app copy), and any other value falls to the
        // last branch.
        int branch = appList.include - 1;
        if (branch == 1) {
            headline.setText(2132019101);
            sub.setText(2132019102);
            lifecycle.setText(2132019099);
            trialLead.setText(getString(2132019100, FontResultListener.trialDays()));
        } else if (branch == 2) {
            headline.setText(2132019091);
            sub.setText(2132019092);
            ArrayList entries = appList.entries;
            ArrayList names = new ArrayList();
            int n = entries.size();
            int idx = 0;
            while (idx < n) {
                Object o = entries.get(idx);
                idx++;
                names.add(((AppShortcut) o).name);
            }
            String joinedNames;
            // Names are joined as follows. One name is used as it is. For two or three names, the
            // last one is removed and passed as the second argument; A, B, C becomes "A, B" and C.
            // For more than three names, only the first three are joined, and a fixed string takes
            // the place of the rest.
            if (names.size() == 1) {
                joinedNames = (String) names.get(0);
            } else if (names.size() > 3) {
                joinedNames = getString(2132019076,
                        TextUtils.join(", ", names.subList(0, 3)),
                        getString(2132019088));
            } else {
                // Removing from names is safe because names is a local list built only for this
                // text.
                Object lastApp = (String) names.remove(names.size() - 1);
                joinedNames = getString(2132019076, TextUtils.join(", ", names), lastApp);
            }
            lifecycle.setText(getString(2132019089, joinedNames));
            trialLead.setText(getString(2132019090, FontResultListener.trialDays()));
            // Show the promo apps as icon + name chips
            promoChips.setVisibility(View.VISIBLE);
            ArrayList chipEntries = appList.entries;
            int m = chipEntries.size();
            int j = 0;
            while (j < m) {
                Object entry = chipEntries.get(j);
                j++;
                AppShortcut shortcut = (AppShortcut) entry;
                // The chip is inflated against the group but not attached, then added explicitly,
                // so chips appear in entry order.
                Chip chip = (Chip) LayoutInflater.from(this).inflate(2131558517, promoChips, false);
                chip.setText(shortcut.name);
                chip.setChipIcon(shortcut.icon);
                // Show the app icon untinted
                chip.setChipIconTint(null);
                promoChips.addView(chip);
            }
        } else {
            headline.setText(2132019083);
            sub.setText(2132019084);
            lifecycle.setText(getString(2132019082, FontResultListener.trialDays()));
            // In the fresh-install copy the lifecycle line already carries the trial days, so the
            // separate trial line is hidden.
            trialLead.setVisibility(View.GONE);
        }

        // Three value-prop rows
        LinearLayout rows = (LinearLayout) findViewById(2131363061);
        addRow(rows, 2131230969, 2132019094, 0);
        addRow(rows, 2131231046, 2132019093, 0);
        // The third row is updated once the pro status is known.
        View soundboxRow = addRow(rows, 2131231025, 2132019095, 2132019097);
        BillingHelper.checkProStatus(this, new ValueConsumer(5, this, soundboxRow));

        View trialCard = findViewById(2131363052);
        TrialUtils.bindTrialCard(this, trialCard, true);

        TextView stayFree = (TextView) findViewById(2131363057);
        stayFree.setText(getString(2132019081, FontResultListener.trialDays()));

        findViewById(2131363058).setOnClickListener(new ClickDispatcher(15, this));

        // First creation only, not after a state restore.
        if (savedInstanceState == null) {
            View content = findViewById(2131362023);
            AnimationHelper.setupRecyclerAnimations(content);
        }
    }

    // Inflates one value-prop row into the list; the detail line is shown only
    // when a detail text is given.
    public final View addRow(LinearLayout parent, int iconRes, int title, int detailRes) {
        // The row is inflated with the parent for layout params but not attached, then added
        // explicitly below. When detailRes is 0 the detail view keeps whatever visibility the
        // layout gives it.
        View row = LayoutInflater.from(this).inflate(2131558642, parent, false);
        ((ImageView) row.findViewById(2131362760)).setImageResource(iconRes);
        ((TextView) row.findViewById(2131362764)).setText(title);
        if (detailRes != 0) {
            TextView detail = (TextView) row.findViewById(2131362762);
            detail.setText(detailRes);
            detail.setVisibility(View.VISIBLE);
        }
        // Rows are not interactive
        row.setClickable(false);
        row.setFocusable(false);
        row.setBackground(null);
        parent.addView(row);
        // The row is returned so a caller can keep a reference to it, as onCreate does for the
        // third row.
        return row;
    }
}
