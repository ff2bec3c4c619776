/*
 * Base activity that themes each screen built on it. onCreate picks the light or dark theme,
 * paints the window background with an optional pattern layer, sets the bar colours and icon
 * appearance, and applies the open transition. onPostCreate then styles the content view and the
 * existing fragment views with one ThemeConfig, registers FragmentStyleCallbacks built from the
 * same params, and may pin an emblem badge in the toolbar. The theme key kept in currentThemeName
 * is checked again in onRestart, and a changed key recreates the activity. The setContentView
 * overrides hand the new content root to an insets listener on VANILLA_ICE_CREAM and later.
 */
package app.badge;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.blur.Backdrop;
import app.blur.BackgroundPattern;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.GpuStyle;

import com.google.android.play.core.splitcompat.SplitCompat;

import inc.trilokia.gfxtool.core.ui.EmblemView;


public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Theme key recorded in onCreate; onRestart compares ThemeHelper's current key against it and
     * recreates the activity when they differ.
     */
    public String currentThemeName;

    public BaseActivity() {
    }

    /**
     * Depth-first walk of the fragment tree. It styles each fragment's root view if that view
     * exists, and it descends into the child manager even when the view is null, so nested
     * fragments are still reached.
     */
    public static void applyInsetsRecursive(FragmentManager fm, ThemeConfig params) {
        for (Fragment fragment : fm.getFragments()) {
            View rootView = fragment.getView();
            if (rootView != null) {
                UiStyles.applyStyleRecursive(rootView, params);
            }
            applyInsetsRecursive(fragment.getChildFragmentManager(), params);
        }
    }

    /**
     * Takes the first child of the content frame and captures its padding as the listener's base,
     * so each insets dispatch sets base plus insets instead of adding to padding that was already
     * padded. It returns early below VANILLA_ICE_CREAM and when no content has been set yet.
     */
    public final void applyInsetsPadding() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        ViewGroup decor = findViewById(android.R.id.content);
        if (decor == null || decor.getChildCount() == 0) return;
        View root = decor.getChildAt(0);
        InsetsPaddingListener listener = new InsetsPaddingListener(
                root.getPaddingLeft(), root.getPaddingTop(),
                root.getPaddingRight(), root.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(root, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so views inflate with it. The first id is
        // used when ThemeHelper reports dark, the second otherwise.
        setTheme(ThemeHelper.isDarkTheme(this) ? 2132083325 : 2132083324);
        ThemeHelper.applyThemeStyles(this, getTheme());
        ThemeHelper.isDarkTheme(this);
        GpuStyle.detect(this).ordinal();
        // Captured before super.onCreate so that onRestart compares against the theme that was
        // actually applied.
        currentThemeName = ThemeHelper.getThemeKey(this);
        super.onCreate(savedInstanceState);
        // Best-effort: a failed split install is not worth crashing the Activity over.
        try {
            SplitCompat.installActivity(this);
        } catch (RuntimeException e) {
            Log.w("BaseActivity", "SplitCompat refused the activity", e);
        }

        Window window = getWindow();
        // The plain background colour is the bottom layer, and a pattern, when present, is stacked
        // over it in a LayerDrawable.
        int bgColor = ThemeHelper.resolveColorAttr(this, android.R.attr.colorBackground);
        Drawable bgDrawable = new ColorDrawable(bgColor);

        Edition edition = EditionStore.currentEdition(this);
        // The current edition's pattern wins; without an edition, the palette from ThemeHelper
        // supplies it.
        BackgroundPattern pattern = edition != null
                ? edition.pattern : ThemeHelper.buildPalette(this);

        if (!pattern.isNone()) {
            // A pattern colour of 0 counts as unset and falls back to a theme attribute.
            int patternColor = pattern.color != 0 ? pattern.color
                    : ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968845);
            PatternDrawable overlay = new PatternDrawable(this, pattern, patternColor);
            Edition captured = EditionStore.currentEdition(this);
            // Image-file patterns of the current edition get their bitmap asynchronously. The
            // overlay is installed now, and the callback sets the bitmap only when a non-null
            // preview arrives, so a null preview leaves the overlay unchanged.
            if (captured != null && pattern.isImageFile()) {
                final PatternDrawable target = overlay;
                EditionStore.loadPreviewAsync(this, captured, preview -> {
                    if (preview != null) target.setPatternBitmap((android.graphics.Bitmap) preview);
                });
            }
            bgDrawable = new LayerDrawable(new Drawable[]{bgDrawable, overlay});
        }

        window.setBackgroundDrawable(bgDrawable);
        boolean isDark = ThemeHelper.isDarkTheme(this);
        // Only below VANILLA_ICE_CREAM are the bar colours set explicitly; on later levels the
        // window background shows through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setStatusBarColor(ThemeHelper.resolveColorAttr(this, android.R.attr.colorBackground));
            window.setNavigationBarColor(ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968859));
        }
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat insetsCtrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            insetsCtrl = new WindowInsetsControllerCompat(window, decorView);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetsCtrl = new WindowInsetsControllerCompat(window, decorView);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            insetsCtrl = new WindowInsetsControllerCompat(window, decorView);
        } else {
            insetsCtrl = new WindowInsetsControllerCompat(window, decorView);
        }
        // Light bar appearance gives dark bar icons, chosen for non-dark themes so the icons stay
        // visible on a light background.
        boolean lightBars = !isDark;
        insetsCtrl.setAppearanceLightStatusBars(lightBars);
        insetsCtrl.setAppearanceLightNavigationBars(lightBars);
        // On UPSIDE_DOWN_CAKE and later the transitions go through ApiCompat; older levels pass
        // the open animation pair to overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ApiCompat.overrideCloseTransition(this);
            ApiCompat.overrideOpenTransition(this);
        } else {
            overridePendingTransition(inc.trilokia.gfxtool.R.anim.an2130772002, inc.trilokia.gfxtool.R.anim.an2130772003);
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By onPostCreate the view from setContentView exists, so it can be styled here. A null
        // params skips all styling and the badge, but not the recycler setup below.
        ThemeConfig params = UiStyles.createStyleParams(this);
        if (params != null) {
            Edition edition = params.edition;
            View decorView = findViewById(android.R.id.content);
            UiStyles.applyStyleRecursive(decorView, params);
            applyInsetsRecursive(getSupportFragmentManager(), params);
            FragmentManager fm = getSupportFragmentManager();
            FragmentStyleCallbacks callbacks = new FragmentStyleCallbacks(params);
            // The false flag registers the callbacks for fragments of this manager only, not for
            // their child fragments.
            fm.registerFragmentLifecycleCallbacks(callbacks, false);
            Toolbar toolbar = findToolbar(findViewById(android.R.id.content));
            // The badge is added only when a toolbar is found, that toolbar shows a navigation
            // icon, and the edition has an emblem.
            if (toolbar != null && toolbar.getNavigationIcon() != null
                    && edition.getEmblem() != null) {
                Backdrop backdrop = Backdrop.resolve(edition, ThemeHelper.isDarkTheme(this));
                EmblemView emblemView = new EmblemView(this, null);
                emblemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                emblemView.setInk(ThemeHelper.resolveColorAttr(this, inc.trilokia.gfxtool.R.attr.a2130968836));
                emblemView.setStyle(EmblemPart.EDITION);
                // A missing backdrop is passed to the emblem as dark.
                emblemView.setData(
                        edition.getEmblem(), params.accent,
                        ThemeHelper.resolveColorAttr(this, android.R.attr.colorBackground),
                        backdrop == null || backdrop.dark);
                emblemView.setPace(MotionMode.STILL);
                // Worked example at density 2.0: the badge is round(28*2)=56 px square with a
                // round(16*2)=32 px end margin, sitting at the toolbar's end and centred
                // vertically.
                int badgeSize = Math.round(28 * getResources().getDisplayMetrics().density);
                Toolbar.LayoutParams lp = new Toolbar.LayoutParams(badgeSize, badgeSize);
                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lp.setMarginEnd(Math.round(16 * getResources().getDisplayMetrics().density));
                toolbar.addView(emblemView, lp);
            }
        }
        // Recycler animations are set up only on a fresh create, not when state is being restored.
        if (savedInstanceState == null) {
            AnimationHelper.setupRecyclerAnimations(findViewById(android.R.id.content));
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // This catches theme changes made while the activity was stopped. recreate() runs onCreate
        // again, and it picks up the new theme and key.
        if (!ThemeHelper.getThemeKey(this).equals(currentThemeName)) {
            recreate();
        }
    }

    /**
     * Depth-first search in child order that returns the first Toolbar found, counting the view
     * itself. It returns null when the tree has none.
     */
    public static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public final void finish() {
        super.finish();
        // Only below UPSIDE_DOWN_CAKE is the close animation set here, after super.finish(); later
        // levels skip it because onCreate already called ApiCompat.overrideCloseTransition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(inc.trilokia.gfxtool.R.anim.an2130771997, inc.trilokia.gfxtool.R.anim.an2130771998);
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        // A missing layout triggers one reinstall of splits followed by one more inflate. If the
        // layout is still missing, the activity shows a toast, finishes, and returns without
        // installing the insets listener.
        try {
            super.setContentView(layoutResID);
        } catch (Resources.NotFoundException e) {
            Log.w("BaseActivity", "Layout not found, installing splits again", e);
            try {
                SplitCompat.installActivity(this);
            } catch (RuntimeException installFailure) {
                Log.w("BaseActivity", "SplitCompat refused the activity", installFailure);
            }
            try {
                super.setContentView(layoutResID);
            } catch (Resources.NotFoundException stillMissing) {
                Toast.makeText(this, 2132018978, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // Reached only after one of the two inflates has succeeded.
        applyInsetsPadding();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyInsetsPadding();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyInsetsPadding();
    }
}
