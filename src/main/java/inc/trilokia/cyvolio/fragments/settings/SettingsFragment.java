/*
 * Builds a settings screen of icon-and-title rows, each filled by setupSettingRow from a title, an
 * optional subtitle, an icon and a click listener. onCreateView sets up every row once. It decides
 * which purchase and ad rows show from FontResultListener state and the consent status, and it may
 * insert an adaptive banner behind a shimmer placeholder. onResume refreshes the subtitles that
 * can change while the screen is away: backend, game count, allowed-apps summary and edition with
 * theme. The row fields are assigned in onCreateView, so onResume relies on it having run first.
 */
package inc.trilokia.cyvolio.fragments.settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;

import inc.trilokia.gfxtool.pgt.TweakRecord;
import adevents.BannerAdListener;
import app.ads.AttachStateListener;
import app.ads.BillingHelper;
import app.ads.NativeAdLoader;
import app.ads.ShimmerLayout;
import app.badge.AnimationHelper;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.blur.Edition;
import app.blur.EditionStore;
import app.cyvolio.entry.ClickDispatcher;
import inc.trilokia.cyvolio.core.db.CoreDatabase;
import gamemode.ui.ReportAdsClickListener;
import app.ui.settings.SettingsClickListener;
import app.ui.settings.SettingsUriCallback;
import app.ui.settings.ValueConsumer;
import app.tour.TourConfig;
import app.tweak.TweakEngine;
import app.util4.FontResultListener;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.ump.UserMessagingPlatform;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.gfxtool.gamemode.BackendSetupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsFragment extends Fragment {

    public View rootView;
    public View backendRow;
    public View gamesRow;
    public View accessRow;
    public View versionRow;

    /**
     * Single background thread owned by this fragment; onDestroy shuts it down, after which it
     * accepts no new tasks.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ActivityResultLauncher firstLauncher;
    public final ActivityResultLauncher secondLauncher;
    public final Handler mainHandler;

    /**
     * Activity-result launchers must be registered before the fragment is created, so both are set
     * up here. One creates a zip document and the other opens an existing document. Each passes
     * its result to a SettingsUriCallback, and the two callbacks differ only by their second
     * argument.
     */
    public SettingsFragment() {
        ActivityResultContracts.CreateDocument firstContract = new ActivityResultContracts.CreateDocument("application/zip");
        firstLauncher = registerForActivityResult(firstContract, new SettingsUriCallback(this, 0));
        ActivityResultContracts.OpenDocument secondContract = new ActivityResultContracts.OpenDocument();
        secondLauncher = registerForActivityResult(secondContract, new SettingsUriCallback(this, 1));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shared by setup and refresh: a null subtitle hides the text view, so the row shows only its
     * title, and any non-null text makes the view visible again.
     */
    public static void setRowSubtitle(View row, String subtitle) {
        TextView tv = row.findViewById(2131362762);
        tv.setText(subtitle);
        tv.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558475, container, false);

        View scrollContent = ((ViewGroup) rootView.findViewById(2131362852)).getChildAt(0);
        Context ctx = scrollContent.getContext();
        int wDp = ctx.getResources().getConfiguration().screenWidthDp;
        // Side padding centres the content on wide screens by taking half of the width beyond 720
        // dp, with a 16 dp floor. At 1000 dp this is (1000 - 720) / 2 = 140 dp; at 600 dp the
        // result is negative, so 16 dp is used.
        int edgeDp = Math.max(16, (wDp - 720) / 2);
        scrollContent.setPaddingRelative(
                UiStyles.dpToPx(ctx, edgeDp), scrollContent.getPaddingTop(),
                UiStyles.dpToPx(ctx, edgeDp), scrollContent.getPaddingBottom());

        // The four rows kept in fields start with null subtitles; onResume fills them in each time
        // the fragment resumes.
        backendRow = setupSettingRow(
                2131362835,
                2132017892, null,
                2131230961,
                new SettingsClickListener(this, 9)
        );
        gamesRow = setupSettingRow(
                2131362839,
                2132017514, null,
                2131230994,
                new SettingsClickListener(this, 12)
        );
        accessRow = setupSettingRow(
                2131362848,
                2132018523, null,
                2131231001,
                new SettingsClickListener(this, 13)
        );
        rootView.findViewById(2131362840).setVisibility(View.GONE);
        versionRow = setupSettingRow(
                2131362837,
                2132017544, null,
                2131230958,
                new SettingsClickListener(this, 14)
        );
        setupSettingRow(
                2131362844,
                2132018953, UiStyles.languageDisplayName(requireContext(), UiStyles.getAppLanguageTag(requireContext())),
                2131230996,
                new SettingsClickListener(this, 15)
        );
        setupSettingRow(
                2131362847,
                2132018955, getString(2132018956),
                2131230926,
                new SettingsClickListener(this, 16)
        );
        View tipsRow = setupSettingRow(
                2131362855,
                2132018962, getString(2132018963),
                2131231000,
                null
        );
        // setupSettingRow was given no listener for this row. Here its switch is shown and checked
        // from the tips_on preference, which defaults to true when unset, and row taps are sent to
        // a ClickDispatcher that holds the switch.
        MaterialSwitch tipsSwitch = tipsRow.findViewById(2131362763);
        tipsSwitch.setVisibility(View.VISIBLE);
        Context tipsCtx = requireContext();
        Boolean tourFlag = TourConfig.debugFlag;
        tipsSwitch.setChecked(tipsCtx.getApplicationContext().getSharedPreferences("glt_tour", Context.MODE_PRIVATE)
                .getBoolean("tips_on", true));
        tipsRow.setOnClickListener(new ClickDispatcher(3, tipsSwitch));
        setupSettingRow(
                2131362843,
                2132018951, getString(2132018952),
                2131230987,
                new SettingsClickListener(this, 0)
        );
        // If package info cannot be read, the version subtitle stays empty and the error is only
        // logged, so the screen still builds.
        String versionText = "";
        try {
            Context context = requireContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionText = getString(2132018965, pInfo.versionName, pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SettingsFragment", "No package info", e);
        }
        View aboutRow = setupSettingRow(
                2131362856,
                2132018964, versionText,
                2131230931,
                null
        );
        // setupSettingRow always calls setOnClickListener, which marks a row clickable even with a
        // null listener. The about row is therefore made inert here and loses its pressed
        // background.
        aboutRow.setClickable(false);
        aboutRow.setFocusable(false);
        aboutRow.setBackground(null);
        setupSettingRow(
                2131362849,
                2132018259, null,
                2131231021,
                new SettingsClickListener(this, 1)
        );
        setupSettingRow(
                2131362845,
                2132018384, getString(2132018954),
                2131230946,
                new SettingsClickListener(this, 2)
        );
        setupSettingRow(
                2131362857,
                2132018966, getString(2132018967),
                2131231018,
                new SettingsClickListener(this, 10)
        );
        setupSettingRow(
                2131362850,
                2132018957, getString(2132018960),
                2131231035,
                new SettingsClickListener(this, 11)
        );
        // These two flags are read once and reused for the visibility choices below, while
        // isGranted is queried afresh at each use.
        boolean pkgAvailable = FontResultListener.available;
        boolean cachedProStatus = FontResultListener.isReady();
        View reactiveRow;
        // When access is already granted the row only shows information and is made inert.
        // Otherwise it gets a listener, and checkProStatus receives a ValueConsumer that holds
        // this fragment and the row.
        if (FontResultListener.isGranted()) {
            reactiveRow = setupSettingRow(
                    2131362842,
                    2132019143, getString(2132019144),
                    2131231025,
                    null
            );
            reactiveRow.setClickable(false);
            reactiveRow.setFocusable(false);
            reactiveRow.setBackground(null);
        } else {
            reactiveRow = setupSettingRow(
                    2131362842,
                    2132019135, getString(2132019136),
                    2131231025,
                    new SettingsClickListener(this, 3)
            );
            BillingHelper.checkProStatus(requireContext(), new ValueConsumer(0, this, reactiveRow));
        }

        View reactiveRow2 = setupSettingRow(
                2131362851,
                2132019141, getString(2132019142),
                2131231035,
                new SettingsClickListener(this, 4)
        );
        View reactiveRow3 = setupSettingRow(
                2131362846,
                2132019137, getString(2132019138),
                2131231041,
                new SettingsClickListener(this, 5)
        );
        View reactiveRow4 = setupSettingRow(
                2131362838,
                2132019133, getString(2132019134),
                2131230962,
                new SettingsClickListener(this, 6)
        );
        View reactiveRow5 = setupSettingRow(
                2131362836,
                2132019139, getString(2132019140),
                2131231046,
                new SettingsClickListener(this, 7)
        );

        // reactiveRow shows only when the package is available. reactiveRow2 and reactiveRow3 show
        // only when it is available and not yet granted. reactiveRow4 shows only when it is not
        // available. For example, with available true and granted false, the first three rows show
        // and reactiveRow4 is hidden.
        boolean adsVisible = pkgAvailable && !FontResultListener.isGranted();
        reactiveRow.setVisibility(pkgAvailable ? View.VISIBLE : View.GONE);
        reactiveRow2.setVisibility(adsVisible ? View.VISIBLE : View.GONE);
        reactiveRow3.setVisibility(adsVisible ? View.VISIBLE : View.GONE);
        reactiveRow4.setVisibility(pkgAvailable ? View.GONE : View.VISIBLE);
        int reportVisibility;
        // reactiveRow5 needs both the cached ready flag and a consent status of 3; failing either
        // hides it.
        if (cachedProStatus) {
            Context consentCtx = requireContext();
            AtomicBoolean adsInit = NativeAdLoader.initStarted;
            // consent status 3: consent was obtained
            if (UserMessagingPlatform.getConsentInformation(consentCtx).getConsentStatus() == 3) {
                reportVisibility = View.VISIBLE;
            } else {
                reportVisibility = View.GONE;
            }
        } else {
            reportVisibility = View.GONE;
        }
        reactiveRow5.setVisibility(reportVisibility);

        Context ctx2 = requireContext();
        String fontSubtitle;
        // A granted state takes priority over a count, and the count is formatted into its string.
        // When shouldShowHint is true, the hint string is appended after a single space to
        // whichever subtitle was chosen.
        if (FontResultListener.isGranted()) {
            fontSubtitle = ctx2.getString(2132019163);
        } else if (FontResultListener.hasCount()) {
            fontSubtitle = ctx2.getString(2132019162, Integer.valueOf(FontResultListener.getCount()));
        } else {
            fontSubtitle = ctx2.getString(2132019161);
        }
        if (FontResultListener.shouldShowHint(ctx2)) {
            fontSubtitle = new StringBuilder(fontSubtitle).append(" ")
                    .append(ctx2.getString(2132019160)).toString();
        }
        setupSettingRow(
                2131362854,
                2132019164, fontSubtitle,
                2131230944,
                new SettingsClickListener(this, 8)
        ).setVisibility(View.GONE);

        // A banner is built only when the layout has the ad row, ads may be requested, and the ad
        // container is still empty, so a container never holds more than one banner.
        FragmentActivity adAct9 = requireActivity();
        View reactiveRow6 = rootView.findViewById(2131361880);
        if (reactiveRow6 != null) {
            if (NativeAdLoader.canRequestAds(adAct9)) {
                FrameLayout adLayout = reactiveRow6.findViewById(2131361888);
                if (adLayout != null && adLayout.getChildCount() <= 0) {
                    AdView adReactiveRow = new AdView(adAct9);
                    String adUnitId = "ca-app-pub-0000000000000000/0000000000";
                    adReactiveRow.setAdUnitId(adUnitId);
                    DisplayMetrics dm = adAct9.getResources().getDisplayMetrics();
                    // The ad width in dp is the screen width capped at 728 dp: a 360 dp phone
                    // gives 360 and a 900 dp tablet gives 728.
                    int adWidthDp = (int) (Math.min(dm.widthPixels, dm.density * 728.0f) / dm.density);
                    AdSize invalidSize = AdSize.INVALID;
                    // Falls back to the activity's own resources when there is no application
                    // context. Missing resources, metrics or configuration give -1, which then
                    // selects AdSize.INVALID.
                    Resources resources = (adAct9.getApplicationContext() != null
                            ? adAct9.getApplicationContext() : adAct9).getResources();
                    DisplayMetrics screenMetrics;
                    int screenHeightDp;
                    if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                            && resources.getConfiguration() != null) {
                        screenHeightDp = Math.round(screenMetrics.heightPixels / screenMetrics.density);
                    } else {
                        screenHeightDp = -1;
                    }
                    AdSize adSize;
                    if (screenHeightDp == -1) {
                        adSize = AdSize.INVALID;
                    } else {
                        // adaptive banner height, capped at 15% of the screen height
                        int maxHeightDp = Math.min(90, Math.round(screenHeightDp * 0.15f));
                        // The height steps with the width band and is then clamped between 50 dp
                        // and the cap. At 360 dp wide and 800 dp tall, 360 is not above 432, so
                        // round(360 / 320 * 50) = 56; the cap is min(90, 120) = 90, so the size is
                        // 360 x 56. At 728 dp wide the first band gives 90.
                        int adHeightDp = Math.max(Math.min(adWidthDp > 655 ? Math.round(adWidthDp / 728.0f * 90.0f)
                                : adWidthDp > 632 ? 81
                                : adWidthDp > 526 ? Math.round(adWidthDp / 468.0f * 60.0f)
                                : adWidthDp > 432 ? 68 : Math.round(adWidthDp / 320.0f * 50.0f), maxHeightDp), 50);
                        adSize = new AdSize(adWidthDp, adHeightDp);
                    }
                    adReactiveRow.setAdSize(adSize);
                    // The placeholder is a rounded, surface-colored view as tall as the banner,
                    // wrapped in a ShimmerLayout and added before the AdView. The cast requires
                    // the host activity to be a BaseActivity.
                    int adHeightPx = adSize.getHeightInPixels(adAct9);
                    ShimmerLayout adShimmer = new ShimmerLayout((app.badge.BaseActivity) adAct9);
                    View adBg = new View(adAct9);
                    int adSurface = com.google.android.material.color.MaterialColors.getColor(adBg, inc.trilokia.gfxtool.R.attr.a2130968863);
                    float adRadiusPx = adAct9.getResources().getDisplayMetrics().density * 8.0f;
                    GradientDrawable adShape = new GradientDrawable();
                    adShape.setColor(adSurface);
                    adShape.setCornerRadius(adRadiusPx);
                    adBg.setBackground(adShape);
                    adShimmer.addView(adBg, new FrameLayout.LayoutParams(-1, adHeightPx));
                    adLayout.addView(adShimmer);
                    reactiveRow6.setVisibility(View.VISIBLE);
                    // The listener receives the container, the placeholder and the row. The AdView
                    // itself wraps its content and is centred horizontally in the container.
                    adReactiveRow.setAdListener(new BannerAdListener(adLayout, adShimmer, reactiveRow6));
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(-2, -2, 1);
                    adLayout.addView(adReactiveRow, adParams);
                    reactiveRow6.findViewById(2131361887).setOnClickListener(new ReportAdsClickListener(adAct9, 3));
                    // The attach-state listener holds the AdView and is registered on its
                    // container. The request is made last, after the listener and the ad size are
                    // set.
                    adLayout.addOnAttachStateChangeListener(new AttachStateListener(0, adReactiveRow));
                    AdRequest.Builder adReq = new AdRequest.Builder();
                    adReactiveRow.loadAd(adReq.build());
                }
            }
        } else {
            AtomicBoolean adsInit = NativeAdLoader.initStarted;
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context ctx = requireContext();

        setRowSubtitle(backendRow, BackendSetupActivity.describeBackend(ctx));

        // Zero games gets its own string; any other count goes through the plural resource, so the
        // locale's plural rules choose the wording, and the count fills the placeholder.
        int gameCount = CoreDatabase.getInstance(ctx).processDao().getPackageNames().size();
        setRowSubtitle(gamesRow, gameCount == 0
                ? getString(2132017898)
                : getResources().getQuantityString(2131886105, gameCount, Integer.valueOf(gameCount)));

        String allowedSummary = getAllowedAppsSummary();
        // A null summary hides the whole access row, not only its subtitle.
        accessRow.setVisibility(allowedSummary == null ? View.GONE : View.VISIBLE);
        setRowSubtitle(accessRow, allowedSummary == null ? null
                : getString(2132018522, allowedSummary));

        Edition ed = EditionStore.currentEdition(ctx);
        // Joins the edition name, or a default string when no edition is stored, with a light or
        // dark theme label, separated by a middle dot.
        setRowSubtitle(versionRow, (ed == null ? getString(2132017524) : ed.name)
                + " · " + getString(ThemeHelper.isDarkTheme(ctx) ? 2132018142 : 2132018143));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Entry animations run only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            AnimationHelper.setupRecyclerAnimations(view);
        }
    }

    /**
     * Walks TweakRecord.packages in order and keeps the ones in the allowed preference set, so the
     * summary follows that list's order, not the set's. No match returns null, which hides the row
     * in onResume, and one match gives its label. Two or more build a formatted string from only
     * the first two labels, so three allowed packages still name just two.
     */
    public final String getAllowedAppsSummary() {
        Context ctx = requireContext();
        List supported = new ArrayList<>(TweakRecord.packages);
        Set<String> allowed = ctx.getApplicationContext().getSharedPreferences("glt_pgt_access", Context.MODE_PRIVATE)
                .getStringSet("allowed", Collections.EMPTY_SET);
        List<String> shown = new ArrayList<>();
        for (String pkg : TweakRecord.packages) if (allowed.contains(pkg)) shown.add(pkg);
        if (shown.isEmpty()) return null;
        String first = TweakRecord.labelFor(ctx, shown.get(0));
        return shown.size() == 1 ? first
                : getString(2132018521, first, TweakRecord.labelFor(ctx, shown.get(1)));
    }

    /**
     * Finds the row in rootView, so it works only after onCreateView has inflated the layout.
     * Title and icon come from resource ids, and the subtitle goes through setRowSubtitle. The
     * listener is always assigned, even when it is null.
     */
    public final View setupSettingRow(int viewId, int titleId, String descriptionText, int iconResId, View.OnClickListener listener) {
        View view = rootView.findViewById(viewId);
        ((TextView) view.findViewById(2131362764)).setText(titleId);
        ((ImageView) view.findViewById(2131362760)).setImageResource(iconResId);
        setRowSubtitle(view, descriptionText);
        view.setOnClickListener(listener);
        return view;
    }

}
