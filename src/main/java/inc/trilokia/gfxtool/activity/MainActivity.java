/*
 * Sets up a screen whose content is a NavHostFragment: onCreate inflates the layout, connects the
 * toolbar and the bottom bar or rail to the NavController, and then starts billing, consent
 * refresh, the edition sound, pending navigation, the theme palette capture and two update
 * coroutines. Navigation state lives in the navController and appBarConfiguration fields. onCreate
 * must set both before onSupportNavigateUp can use them. A single main-thread Handler posts
 * tourRunnable 700 ms after the window gains focus or after a new intent carries a tour extra, and
 * onDestroy cancels it. showTourOverlay adds the guide overlay at most once while tourView is set,
 * and each resume refreshes the version label and the extensions badge.
 */
package inc.trilokia.gfxtool.activity;

import kotlin.jvm.internal.Intrinsics;

import app.badge.BaseActivity;
import app.badge.ThemeHelper;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarItemView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigationrail.NavigationRailView;

import androidx.navigation.NavDeepLinkBuilder;

import app.ads.BillingHelper;
import app.ads.NativeAdLoader;

import app.tour.GuideOverlay;

import app.ui.AppBarOffsetListener;
import app.ui.BottomNavController;
import app.ui.MainStartupTask;
import app.ui.NavClickListener;
import app.ui.NavDestinationListener;
import app.ui.settings.ValueConsumer;

import inc.trilokia.gfxtool.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.update2.UpdateManager;

import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination.DeepLinkMatch;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import androidx.core.os.BundleKt;

import kotlin.Pair;

import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import kotlin.collections.CollectionsKt;

import app.util4.AppUtils;
import app.util4.FontResultListener;

import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;

import app.cyvolio.entry.EntryRegistry;

import app.support.SupportText;

import sync.SyncCoroutine;

import app.update.UpdateDialogTask;

import app.blur.Edition;
import app.blur.EditionStore;

import app.trial.TrialUtils;

import com.google.android.material.badge.BadgeDrawable;


import app.palette.ThemePalette;

import app.style.AdbKeyStore;

import com.google.android.material.color.MaterialColors;

import actions.ActionClickListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public class MainActivity extends BaseActivity {
    public static final int zeroValue = 0;

    /**
     * Bound to the main looper, so tourRunnable runs on the UI thread. Posts and removals always
     * use this same instance, which lets removeCallbacks cancel a pending run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a 700 ms delay from onWindowFocusChanged and onNewIntent, and removed in
     * onDestroy so it cannot run after the activity is destroyed.
     */
    public final MainStartupTask tourRunnable = new MainStartupTask(this, 0);

    public final String logTag = "MainActivity";

    /**
     * Set in onCreate from the NavHostFragment. onSupportNavigateUp dereferences it without a null
     * check, so it must not be reached before onCreate.
     */
    public NavController navController;
    /**
     * Built in onCreate and read again by onSupportNavigateUp.
     */
    public AppBarConfiguration appBarConfiguration;
    public NavigationBarView navigationBarView;
    public TextView versionView;
    public NavHostFragment navHostFragment;

    public AppBarLayout appBarLayout;

    /**
     * Stays 0 when the package lookup in onCreate throws.
     */
    public int versionCode;
    public TaskHolder versionInfo;

    /**
     * Taken from the launching intent on a fresh start, or from any later intent delivered to
     * onNewIntent that carries the tour extra.
     */
    public String tourExtra;
    public boolean tourPending;
    /**
     * Non-null once showTourOverlay has attached an overlay. While it is set, further calls to
     * showTourOverlay do nothing.
     */
    public GuideOverlay tourView;

    /**
     * Handles Up in one of three ways. When the back stack holds exactly one non-graph
     * destination, it relaunches a task stack, built either from the parent chain or from the
     * explicit deep link ids in the intent, and finishes this activity. Otherwise it pops the
     * current destination. If no relaunch or pop happens, it defers to the superclass. It returns
     * true whenever one of these steps navigated.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        NavController navController = this.navController;
        AppBarConfiguration appBarConfiguration = this.appBarConfiguration;
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(appBarConfiguration, "configuration");
        navController.getCurrentDestination();
        Activity activity = this;
        // Graph entries are filtered out so the count covers only real destinations. A count of 1
        // means there is a single screen on the stack, so Up is served by building a new task
        // stack instead of popping.
        if (navController.getCurrentBackStack().getValue().stream().filter(e -> !(e.getDestination() instanceof NavGraph)).count() == 1) {
            Intent intent;
            Bundle extras;
            if (activity != null && (intent = activity.getIntent()) != null) {
                extras = intent.getExtras();
            } else {
                extras = null;
            }
            // Explicit deep link destination ids, if the intent carries them. A null array selects
            // the parent-chain path below.
            int[] intArray = extras != null ? extras.getIntArray("android-support-nav:controller:deepLinkIds") : null;
            if (intArray == null) {
                // No explicit deep link stack: relaunch up to the nearest parent whose start destination differs
                NavDestination currentDestination = navController.getCurrentDestination();
                Intrinsics.checkNotNull(currentDestination);
                int id = currentDestination.getId();
                // Walks up the parents. A parent whose start destination is the id just seen is
                // skipped, and its own id becomes the one compared next. Example: current A is the
                // start of graph G1, and G1 sits in G2 whose start is B. G1 is skipped, G2's start
                // B differs from G1, so the new stack opens at G2. If no parent qualifies, control
                // reaches the super call.
                for (NavGraph parent = currentDestination.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent.getStartDestinationId() != id) {
                        Bundle bundle = new Bundle();
                        // The intent is forwarded only when it has data. Any arguments its URI
                        // matches in the graph are forwarded with it, with the destination's
                        // defaults added in.
                        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                            bundle.putParcelable("android-support-nav:controller:deepLinkIntent", activity.getIntent());
                            NavGraph graph = navController.getGraph();
                            Intrinsics.checkNotNull(graph);
                            Intent activityIntent = activity.getIntent();
                            Intrinsics.checkNotNullExpressionValue(activityIntent, "activity!!.intent");
                            DeepLinkMatch match = graph.matchDeepLink(new NavDeepLinkRequest(activityIntent));
                            if ((match != null ? match.getMatchingArgs() : null) != null) {
                                bundle.putAll(match.getDestination().addInDefaultArgs(match.getMatchingArgs()));
                            }
                        }
                        NavDeepLinkBuilder navDeepLinkBuilder = new NavDeepLinkBuilder(navController);
                        int parentId = parent.getId();
                        navDeepLinkBuilder.setDestination(parentId, null);
                        navDeepLinkBuilder.setArguments(bundle);
                        // Starts the rebuilt stack and finishes this activity. Returning true
                        // keeps the superclass from also handling Up.
                        navDeepLinkBuilder.createTaskStackBuilder().startActivities();
                        if (activity != null) {
                            activity.finish();
                        }
                        return true;
                    }
                    id = parent.getId();
                }
            } else if (activity.getIntent().getBooleanExtra(NavController.KEY_DEEP_LINK_HANDLED, false)) {
                // Relaunch the explicit deep link stack without its last destination
                Intrinsics.checkNotNull(activity);
                Intent activityIntent = activity.getIntent();
                Bundle intentExtras = activityIntent.getExtras();
                Intrinsics.checkNotNull(intentExtras);
                int[] deepLinkIds = intentExtras.getIntArray("android-support-nav:controller:deepLinkIds");
                Intrinsics.checkNotNull(deepLinkIds);
                int idCount = deepLinkIds.length;
                // Copied into a mutable list so the last id can be removed.
                ArrayList idList = new ArrayList(idCount);
                for (int deepLinkId : deepLinkIds) {
                    idList.add(Integer.valueOf(deepLinkId));
                }
                // Per-destination argument bundles, read below by the same index as the ids.
                ArrayList parcelableArrayList = intentExtras.getParcelableArrayList("android-support-nav:controller:deepLinkArgs");
                // The last deep link id is removed; if it names a graph, it is replaced by that
                // graph's start destination before being compared with the current one.
                int intValue = idList.isEmpty() ? 0 : ((Number) idList.remove(idList.size() - 1)).intValue();
                // The removed id's bundle is dropped as well, so index i in both lists still
                // refers to the same destination.
                Bundle firstArgs = parcelableArrayList != null && !parcelableArrayList.isEmpty() ? (Bundle) parcelableArrayList.remove(parcelableArrayList.size() - 1) : null;
                // With only one id there is no earlier destination to return to, so control falls
                // through to the super call.
                if (!idList.isEmpty()) {
                    NavDestination findDestination = navController.findDestination(intValue);
                    if (findDestination instanceof NavGraph) {
                        intValue = NavGraph.Companion.findStartDestination((NavGraph) findDestination).getId();
                    }
                    NavDestination currentDestination = navController.getCurrentDestination();
                    // A relaunch happens only while the user is still on the deep link's last
                    // destination; otherwise control falls through to the super call.
                    if (currentDestination != null && intValue == currentDestination.getId()) {
                        NavDeepLinkBuilder navDeepLinkBuilder = new NavDeepLinkBuilder(navController);
                        // The original intent, plus any extras saved under deepLinkExtras, becomes
                        // the builder's shared arguments for the rebuilt stack.
                        Bundle deepLinkExtras = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("android-support-nav:controller:deepLinkIntent", activityIntent));
                        Bundle previousExtras = intentExtras.getBundle("android-support-nav:controller:deepLinkExtras");
                        if (previousExtras != null) {
                            deepLinkExtras.putAll(previousExtras);
                        }
                        navDeepLinkBuilder.setArguments(deepLinkExtras);
                        // Example: ids [G, X, Y] with current destination Y (or G's start
                        // destination, if Y is a graph) become a new stack of G then X, each with
                        // the bundle at its own index.
                        int position = 0;
                        for (Object next : idList) {
                            int nextPosition = position + 1;
                            // position can only be negative if the int index wrapped, which
                            // throwIndexOverflow reports.
                            if (position < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            int destinationId = ((Number) next).intValue();
                            Bundle destinationArgs = parcelableArrayList != null ? (Bundle) parcelableArrayList.get(position) : null;
                            navDeepLinkBuilder.addDestination(destinationId, destinationArgs);
                            position = nextPosition;
                        }
                        navDeepLinkBuilder.createTaskStackBuilder().startActivities();
                        activity.finish();
                        return true;
                    }
                }
            }
        } else if (!navController.getCurrentBackStack().getValue().isEmpty()) {
            NavDestination currentDestination = navController.getCurrentDestination();
            Intrinsics.checkNotNull(currentDestination);
            if (navController.popBackStack(currentDestination.getId(), true)) {
                return true;
            }
        }
        // Reached only when no relaunch or pop returned early. The result is whatever the
        // superclass reports.
        if (!super.onSupportNavigateUp()) {
            return false;
        }
        return true;
    }

    /**
     * Attaches a full-screen GuideOverlay over the decor view for the given steps and registers
     * its back callback, bound to this activity's lifecycle. It then fades the overlay in over 200
     * ms and shows step 0. Empty steps, or an overlay already held in tourView, make it return at
     * once. Because tourView is assigned last, it is set only after the overlay is attached.
     */
    public final void showTourOverlay(List steps) {
        if (steps.isEmpty() || tourView != null) return;
        GuideOverlay guideOverlay = new GuideOverlay(this, steps, this);
        ((ViewGroup) getWindow().getDecorView()).addView(guideOverlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getOnBackPressedDispatcher().addCallback(this, guideOverlay.cleaner);
        guideOverlay.setAlpha(0f);
        guideOverlay.animate().alpha(1f).setDuration(200).start();
        guideOverlay.showStep(0, 1);
        tourView = guideOverlay;
    }

    // Shows a badge on the extensions tab while there are extensions the user has not seen yet
    public final void updateExtensionBadge() {
        // Example: 6 registry entries with extensions_seen at 4 shows the badge, and once the
        // stored count reaches 6 the removal path runs. A missing preference counts as 0 seen, so
        // any registered entry shows the badge.
        int extCount = EntryRegistry.getAllEntries().size();
        SharedPreferences prefs = new PanelPrefs(this).prefs;
        int seen = prefs.getInt("extensions_seen", 0);
        int extensionsItemId = R.id.extensionsFragment;
        NavigationBarItemView extensionsItem = null;

        if (extCount > seen) {
            NavigationBarMenuView baseNavBar = (NavigationBarMenuView) navigationBarView.getMenuView();
            BadgeDrawable badgeDrawable = navigationBarView.getBadge(extensionsItemId);
            if (badgeDrawable == null) {
                badgeDrawable = navigationBarView.getOrCreateBadge(extensionsItemId);
            }
            extensionsItem = baseNavBar.findItemView(extensionsItemId);
            // The background color is set from a theme attribute on every call. The text color is
            // written only when it differs from the badge's current one.
            int badgeColor = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968845);
            badgeDrawable.setBackgroundColor(badgeColor);
            int textColor = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968827);
            if (badgeDrawable.getBadgeTextColor() != textColor) {
                badgeDrawable.setBadgeTextColor(textColor);
            }
            badgeDrawable.setVisible(true);
            // Returns early, so the removal path below never runs while the badge is shown.
            return;
        }

        NavigationBarMenuView baseNavBar = (NavigationBarMenuView) navigationBarView.getMenuView();
        extensionsItem = baseNavBar.findItemView(extensionsItemId);
        // Before removeBadge, the drawable is detached by hand from where it was drawn: either a
        // custom badge parent's foreground, or the icon view's overlay. Clipping is also enabled
        // on the item view.
        if (extensionsItem != null) {
            View icon = extensionsItem.findViewById(R.id.navigation_bar_item_icon_view);
            if (extensionsItem.getBadge() != null) {
                if (icon != null) {
                    extensionsItem.setClipChildren(true);
                    extensionsItem.setClipToPadding(true);
                    BadgeDrawable attachedBadge = extensionsItem.getBadge();
                    if (attachedBadge != null) {
                        if (attachedBadge.getCustomBadgeParent() != null) {
                            attachedBadge.getCustomBadgeParent().setForeground(null);
                        } else {
                            icon.getOverlay().remove(attachedBadge);
                        }
                    }
                }
            }
        }
        // Called even when no item view was found, so the bar's badge for the extensions item is
        // cleared on every call that reaches here.
        navigationBarView.removeBadge(extensionsItemId);
    }

    /**
     * Order matters here. The layout must be inflated before any findViewById, and navController
     * and appBarConfiguration must be assigned before the NavigationUI setup and the listener
     * wiring that read them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        versionInfo = new TaskHolder(this, 0);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.topAppBar);
        setSupportActionBar(topToolbar);
        versionView = findViewById(R.id.txtVersion);
        findViewById(R.id.tourButton).setOnClickListener(new NavClickListener(this, 0));
        findViewById(R.id.settingsButton).setOnClickListener(new ActionClickListener(4, this));

        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        int defaultColor = ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968861);
        // The system navigation bar takes a color resolved from a theme attribute.
        getWindow().setNavigationBarColor(defaultColor);

        navigationBarView = findViewById(R.id.bottom_navigation);

        int[] navItems = {R.id.inputFragment, R.id.sarFragment, R.id.presetFragment,
                R.id.extensionsFragment, R.id.buildFragment};

        // The five tab destinations form the top-level set, so NavigationUI shows no Up arrow on
        // any of them.
        HashSet topLevelSet = new HashSet();
        for (int item : navItems) topLevelSet.add(item);

        appBarConfiguration = new AppBarConfiguration.Builder(topLevelSet).build();

        navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);

        navController = navHostFragment.getNavController();

        // When the bar is a NavigationRailView, its header view, if present, also gets a click
        // listener.
        if (navigationBarView instanceof NavigationRailView railView) {
            View railHeader = railView.getHeaderView();
            if (railHeader != null) {
                railHeader.setOnClickListener(new NavClickListener(this, 1));
            }
        }

        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(appBarConfiguration, "configuration");
        NavigationUI.setupActionBarWithNavController(
                this, navController, appBarConfiguration);

        Intrinsics.checkNotNullParameter(navigationBarView, "navigationBarView");
        Intrinsics.checkNotNullParameter(navController, "navController");
        // setupWithNavController installs its own item-selected listener, which the
        // BottomNavController set below replaces.
        NavigationUI.setupWithNavController(
                navigationBarView, navController);

        NavigationBarView navBar = navigationBarView;
        NavController navController = this.navController;
        NavHostFragment navHostFragment = this.navHostFragment;

        int[] tabItems = {R.id.inputFragment, R.id.sarFragment, R.id.presetFragment,
                R.id.extensionsFragment, R.id.buildFragment};
        // One BottomNavController handles selection, reselection and destination changes, so it
        // sees both tab taps and navigation started elsewhere.
        BottomNavController bottomHandler = new BottomNavController(navBar, navController, navHostFragment, tabItems);
        navBar.setOnItemSelectedListener(bottomHandler);
        navBar.setOnItemReselectedListener(bottomHandler);
        navController.addOnDestinationChangedListener(bottomHandler);

        this.navController.addOnDestinationChangedListener(new NavDestinationListener(this));

        // TrialUtils.editionFlag is static, so the edition sound plays at most once per process
        // and only on a fresh start. The APP_EDITION_SOUND preference, which defaults to true, can
        // turn it off, and nothing plays when currentEdition returns null.
        if (savedInstanceState == null && !TrialUtils.editionFlag) {
            TrialUtils.editionFlag = true;
            SharedPreferences defaultPrefs = TrialUtils.getDefaultPreferences(this);
            if (defaultPrefs.getBoolean("APP_EDITION_SOUND", true)) {
                Edition edition = EditionStore.currentEdition(this);
                if (edition != null) {
                    TrialUtils.playEditionSound(this, edition);
                }
            }
        }

        Context appContext = getApplicationContext();
        // Billing is connected with the application context rather than the activity.
        BillingHelper.connectBilling(appContext, new ValueConsumer(1, null, appContext));
        NativeAdLoader.refreshConsentStatus(this);

        Intent pendingNavigation = null;
        // The start intent is looked up only on a fresh start, so recreation from saved state does
        // not launch it again.
        if (savedInstanceState == null) {
            pendingNavigation = FontResultListener.getStartIntent(this);
        }
        if (pendingNavigation != null) {
            startActivity(pendingNavigation);
        }
        // Reads the int versionCode field. If the lookup throws, versionCode keeps its default of
        // 0, and that value is logged.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(logTag, "Current App Version: " + versionCode);

        // Read only on a fresh start. onNewIntent replaces it later when a new intent carries the
        // extra.
        if (savedInstanceState == null) {
            tourExtra = getIntent().getStringExtra("inc.trilokia.gfxtool.tour");
        }

        MainStartupTask showUpdates = new MainStartupTask(this, 1);

        // Each color falls back to 0 when its attribute does not resolve. Background and text are
        // each passed twice to the palette, which is stored in the static AdbKeyStore.palette.
        int bgColor = MaterialColors.getColor(this, android.R.attr.colorBackground, 0);
        int textColor = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968836, 0);
        int accent = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968845, 0);
        int container = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968838, 0);
        int onAccent = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968862, 0);
        AdbKeyStore.palette = new ThemePalette(bgColor, textColor, accent, bgColor,
                textColor, container, onAccent);

        // Both coroutines run in lifecycleScope, so they are cancelled when the activity is
        // destroyed. They share one UpdateManager, and showUpdates is handed to the dialog task.
        UpdateManager updateManager = new UpdateManager(this);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncCoroutine(updateManager, this, null, 3));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateDialogTask(this, updateManager, showUpdates).invoke(continuation));
    }

    /**
     * Removes a pending tour run so the main-looper handler does not run it against a destroyed
     * activity.
     */
    @Override
    public final void onDestroy() {
        handler.removeCallbacks(tourRunnable);
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent calls, including those in onSupportNavigateUp, see this
     * intent. A tour extra replaces tourExtra and reschedules tourRunnable 700 ms out, dropping
     * any earlier pending post so only one run is queued.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String gameName = intent.getStringExtra("inc.trilokia.gfxtool.tour");
        if (gameName != null) {
            tourExtra = gameName;
            handler.removeCallbacks(tourRunnable);
            handler.postDelayed(tourRunnable, 700L);
        }
    }

    /**
     * Refreshes the version label from versionInfo and re-evaluates the extensions badge on every
     * resume, so a changed extensions_seen count shows up when the user returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        versionView.setText(SupportText.format(versionInfo.getUserName()));
        updateExtensionBadge();
    }

    /**
     * Each focus gain restarts the 700 ms delay. Removing the callback first keeps at most one
     * tourRunnable pending.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            handler.removeCallbacks(tourRunnable);
            handler.postDelayed(tourRunnable, 700L);
        }
    }
}
