/*
 * Drives a navigation bar's tab switching and its sliding selection indicator. A tab tap goes
 * through onNavigationItemSelected to the NavController, with transitions that depend on
 * direction. Each destination change then calls back into onDestinationChanged, which moves the
 * indicator with two spring animations, pops the selected icon and reveals the bar. The indicator,
 * and on bottom bars a glow view, are added behind the tab items in the constructor; the glow
 * follows the X spring through IndicatorOffsetListener. selectedItem and positioned carry state
 * between calls, and positioned stays false until the indicator is first placed, so the first
 * placement snaps instead of animating.
 */
package app.ui;

import app.blur.HeroCard;

import app.badge.AnimationHelper;
import app.badge.FontPair;
import app.badge.FontResolver;
import app.badge.FontUtil;
import app.badge.ShimmerView;
import app.badge.ThemeConfig;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import app.carousel.LayoutChangeListener;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.shape.MaterialShapeDrawable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import inc.trilokia.gfxtool.R;

import androidx.navigation.NavOptions;
import androidx.navigation.NavDestination;
import androidx.navigation.NavController;

import listener.AnimUpdateListener;
import listeners.AnimEndListener;

public final class BottomNavController implements NavigationBarView.OnItemReselectedListener, NavigationBarView.OnItemSelectedListener, NavController.OnDestinationChangedListener {
    /**
     * Fixed tab order that navigateTo uses to decide the transition direction; its five entries
     * match the loop bound there.
     */
    public static final int[] menuItemIds = { R.id.inputFragment, R.id.sarFragment, R.id.presetFragment, R.id.extensionsFragment, R.id.buildFragment };
    public final NavigationBarView navView;
    public final NavController navController;
    public final NavHostFragment navHost;
    /**
     * Tab order for this instance. An item's index here decides the direction in
     * onNavigationItemSelected and whether a destination counts as a tab in onDestinationChanged.
     */
    public final int[] itemIds;
    public final View indicator;
    public final ShimmerView glowView;
    /**
     * True for a bottom bar. Other NavigationBarView kinds get no glow view and stretch the
     * indicator vertically instead of horizontally.
     */
    public final boolean isBottomNav;
    public final SpringAnimation xSpring;
    public final SpringAnimation ySpring;
    /**
     * Id of the tab the indicator was last asked to move to; it is set even when the move is cut
     * short because the views are not yet measured.
     */
    public int selectedItem;
    /**
     * Becomes true after the first placement that gets past the width checks; until then, moves
     * jump instead of animating.
     */
    public boolean positioned;

    public BottomNavController(NavigationBarView navView, NavController navController, NavHostFragment navHostFragment, int[] itemIds) {
        this.navView = navView;
        this.navController = navController;
        this.navHost = navHostFragment;
        this.itemIds = itemIds;
        
        isBottomNav = navView instanceof BottomNavigationView;
        
        selectedItem = navView.getSelectedItemId();
        
        Context context = navView.getContext();
        indicator = new View(context);
        
        // Themed indicator shape when the style config allows it
        Drawable indicatorBackground = context.getDrawable(2131230862);
        ThemeConfig styleConfig = UiStyles.createStyleParams(context);
        if (styleConfig != null && styleConfig.shape != 1
                && styleConfig.shape != 5) {
            MaterialShapeDrawable mdIndicator = new MaterialShapeDrawable(UiStyles.buildShapeModel(styleConfig, 32f));
            mdIndicator.setFillColor(ColorStateList.valueOf(ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968855)));
            indicatorBackground = mdIndicator;
        }
        indicator.setBackground(indicatorBackground);
        // The indicator is decorative, so accessibility services skip it.
        indicator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Inserted at index 0 so it draws beneath the tab items; its size is 64 by 32 dp.
        navView.addView(indicator, 0, new FrameLayout.LayoutParams(dpToPx(64), dpToPx(32)));
        
        // The X and Y springs share stiffness 520 and damping ratio 0.66. A ratio below 1 lets the
        // indicator overshoot slightly before it settles.
        SpringAnimation xAnimator = new SpringAnimation(indicator, DynamicAnimation.TRANSLATION_X);
        SpringForce xSpringConfig = new SpringForce();
        xSpringConfig.setStiffness(520f);
        xSpringConfig.setDampingRatio(0.66f);
        xAnimator.setSpring(xSpringConfig);
        this.xSpring = xAnimator;
        
        SpringAnimation yAnimator = new SpringAnimation(indicator, DynamicAnimation.TRANSLATION_Y);
        SpringForce ySpringConfig = new SpringForce();
        ySpringConfig.setStiffness(520f);
        ySpringConfig.setDampingRatio(0.66f);
        yAnimator.setSpring(ySpringConfig);
        this.ySpring = yAnimator;
        
        // Active tab glow and tab label styling
        ThemeConfig styleParams = UiStyles.createStyleParams(navView.getContext());
        ShimmerView sv = null;
        if (styleParams != null) {
            HeroCard heroCard = styleParams.heroCard;
            String labelStyle = heroCard.labelStyle;
            Menu menu = navView.getMenu();
            if ("pixels".equals(labelStyle)) {
                // Pixels font: relabel a tab only when every character of its title has a glyph.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    CharSequence title = item.getTitle();
                    if (title != null) {
                        HashMap reverse = FontUtil.glyphMap;
                        boolean hasForward = false;
                        for (int j = 0; j < title.length(); j++) {
                            if (FontUtil.glyphFor(title.charAt(j)) == null) { hasForward = true; break; }
                        }
                        if (!hasForward) {
                            item.setTitle(FontUtil.toGlyphs(title.toString().toUpperCase(Locale.ROOT), true));
                        }
                    }
                }
                navView.addOnLayoutChangeListener(new LayoutChangeListener(1, navView));
            } else {
                // Other label styles restyle the small and large label views of each tab directly.
                // A style not matched by the switch gets only applyFontStyle.
                for (int i = 0; i < menu.size(); i++) {
                    View item = navView.findViewById(menu.getItem(i).getItemId());
                    if (item != null) {
                        int[] labelIds = { R.id.navigation_bar_item_small_label_view, R.id.navigation_bar_item_large_label_view };
                        for (int i2 = 0; i2 < 2; i2++) {
                            View view2 = item.findViewById(labelIds[i2]);
                            if (view2 instanceof TextView) {
                                TextView textView = (TextView) view2;
                                UiStyles.applyFontStyle(textView, heroCard);
                                FontPair fontPair = FontResolver.resolve(textView.getContext(), heroCard);
                                switch (labelStyle) {
                                    case "slant":
                                        // Slant uses the italic of the resolved secondary font, or
                                        // bold italic sans-serif when no pair resolves, then skews
                                        // the glyphs and widens the spacing.
                                        textView.setTypeface(fontPair != null ? Typeface.create(fontPair.secondary, Typeface.ITALIC) : Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                                        textView.getPaint().setTextSkewX(-0.12f);
                                        textView.setLetterSpacing(0.04f);
                                        break;
                                    case "mono":
                                        textView.setTypeface(Typeface.MONOSPACE);
                                        break;
                                    case "wide":
                                        textView.setLetterSpacing(0.12f);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            if (isBottomNav) {
                sv = new ShimmerView(navView.getContext(), styleParams);
                // MATCH_PARENT in both directions with top gravity. It is added at index 0 after
                // the indicator, so the glow also sits beneath the indicator.
                FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(-1, -1, 48);
                navView.addView(sv, 0, glowParams);
            }
        }
        this.glowView = sv;
        
        // Spring listeners are attached only when a glow view exists, because
        // IndicatorOffsetListener writes to it on every frame.
        if (this.glowView != null) {
            IndicatorOffsetListener offsetListener = new IndicatorOffsetListener(this);
            SpringAnimation updateListeners = this.xSpring;
            // The spring library rejects update listeners added while it is running. The spring
            // was only just built here, so this check does not throw.
            if (this.xSpring.isRunning()) {
                throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
            }
            updateListeners.addUpdateListener(offsetListener);
            LatencyParser endListener = new LatencyParser(this);
            this.xSpring.addEndListener(endListener);
        }
        
        // Each listed tab item that is found gets a state-list animator loaded from a resource;
        // ids with no view are skipped.
        for (int itemId : itemIds) {
            View item = navView.findViewById(itemId);
            if (item != null) {
                item.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, 2130837513));
            }
        }
        navView.addOnLayoutChangeListener(new LayoutChangeListener(2, this));
    }

    /**
     * Navigates to itemId with a transition chosen by comparing positions in menuItemIds. For
     * example, going from sarFragment (index 1) to buildFragment (index 4) is forward. If the
     * current destination is not a tab, destIndex stays -1, so any tab target counts as forward.
     * Equal indices also count as forward.
     */
    public static void navigateTo(NavController navController, int itemId, Bundle args) {
        NavDestination currentDest = navController.getCurrentDestination();
        int destIndex = -1, itemIndex = -1;
        for (int i = 0; i < 5; i++) {
            if (currentDest != null && menuItemIds[i] == currentDest.getId()) {
                destIndex = i;
            }
            if (menuItemIds[i] == itemId) {
                itemIndex = i;
            }
        }
        // An IllegalArgumentException from navigate is swallowed, so an id that cannot be
        // navigated to leaves the current screen in place.
        try {
            navController.navigate(itemId, args, buildNavOptions(navController, itemIndex >= destIndex));
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    /**
     * The forward flag swaps which of the two animation resources goes into each of the four
     * slots, so a backward move mirrors a forward one. The options launch single-top and restore
     * saved state. They also pop back to the graph's start destination without removing it, saving
     * the state of what is popped.
     */
    public static NavOptions buildNavOptions(NavController navController, boolean forward) {
        int startDestId = navController.getGraph().getStartDestinationId();
        int popEnter = forward ? inc.trilokia.gfxtool.R.anim.an2130772024 : inc.trilokia.gfxtool.R.anim.an2130772023;
        int popExit  = forward ? inc.trilokia.gfxtool.R.anim.an2130772026 : inc.trilokia.gfxtool.R.anim.an2130772025;
        int popEnt2  = forward ? inc.trilokia.gfxtool.R.anim.an2130772023 : inc.trilokia.gfxtool.R.anim.an2130772024;
        int popExi2  = forward ? inc.trilokia.gfxtool.R.anim.an2130772025 : inc.trilokia.gfxtool.R.anim.an2130772026;
        return new NavOptions(true, true, startDestId, false, true, popEnter, popExit, popEnt2, popExi2);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        NavController navController = this.navController;
        NavigationBarView navBarView = this.navView;
        // Material calls this before it updates the selection, so getSelectedItemId still returns
        // the old tab. The direction comes from the two tabs' indices in itemIds.
        boolean isForward = indexOfItem(item.getItemId()) >= indexOfItem(navBarView.getSelectedItemId());
        try {
            navController.navigate(item.getItemId(), null, buildNavOptions(navController, isForward));
        } catch (IllegalArgumentException e) {
            // Returning false tells the bar not to select the tapped item, so the highlight stays
            // on the old tab and no haptic feedback plays.
            return false;
        }
        navBarView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
        return true;
    }

    /** Reselecting the current tab does nothing; the listener keeps it from navigating again. */
    @Override
    public final void onNavigationItemReselected(MenuItem item) {
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // Destinations outside itemIds (index -1) leave the indicator, the icon and the bar
        // untouched.
        if (indexOfItem(destination.getId()) >= 0) {
            moveIndicator(destination.getId(), true);
            // Harmonic pop on selected icon
            View selectedItemView = navView.findViewById(destination.getId());
            if (selectedItemView != null) {
                View iconView = selectedItemView.findViewById(R.id.navigation_bar_item_icon_view);
                if (iconView != null) {
                    selectedItemView = iconView;
                }
                if (AnimationHelper.animationsEnabled()) {
                    // Cancelling first lets a quick second change restart the pop from its
                    // starting pose.
                    selectedItemView.animate().cancel();
                    // The icon starts at 75% scale and 3 dp lower, then grows back over 420 ms.
                    // Overshoot tension 3 carries it briefly past full size.
                    selectedItemView.setScaleX(0.75f);
                    selectedItemView.setScaleY(0.75f);
                    selectedItemView.setTranslationY(dpToPx(3));
                    selectedItemView
                            .animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationY(0f)
                            .setStartDelay(0)
                            .setDuration(420)
                            .setInterpolator(new OvershootInterpolator(3f))
                            .start();
                }
            }
            // With a hide-on-scroll behavior the bar may have slid away; slideUp brings it back so
            // the new tab's indicator is visible.
            ViewGroup.LayoutParams navLayoutParams = navView.getLayoutParams();
            if (navLayoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior navBehavior = ((CoordinatorLayout.LayoutParams) navLayoutParams).getBehavior();
                if (navBehavior instanceof HideBottomViewOnScrollBehavior) {
                    ((HideBottomViewOnScrollBehavior) navBehavior).slideUp(navView);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 64 dp gives 176 px and 3 dp gives 8 px (8.25
     * rounded).
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * navView.getResources().getDisplayMetrics().density);
    }

    /**
     * Linear search; -1 means the id is not one of this bar's tabs.
     */
    public final int indexOfItem(int itemId) {
        for (int i = 0; i < itemIds.length; i++) {
            if (itemIds[i] == itemId) return i;
        }
        return -1;
    }

    /**
     * Centers the indicator on the tab's icon, in the bar's coordinates. When animate is true and
     * an earlier placement lies more than 1 px away, both springs glide to the target. Otherwise
     * the indicator jumps, except that a spring still running is retargeted so it does not snap
     * mid-flight.
     */
    public final void moveIndicator(int itemId, boolean animate) {
        selectedItem = itemId;
        NavigationBarView navView = this.navView;
        View targetView = navView.findViewById(itemId);
        if (targetView == null) return;
        // Track the item's icon view rather than the whole item.
        View iconView = targetView.findViewById(R.id.navigation_bar_item_icon_view);
        if (iconView != null) targetView = iconView;
        
        // If the target or the indicator is unmeasured (width 0, as before the first layout), the
        // method returns early. positioned is left unchanged, so the next call that gets through
        // still jumps.
        if (targetView.getWidth() == 0) return;
        View indicator = this.indicator;
        if (indicator.getWidth() == 0) return;
        
        Rect targetRect = new Rect(0, 0, targetView.getWidth(), targetView.getHeight());
        // Converts the icon's bounds from its own coordinates into the bar's, because the
        // indicator's translation is relative to the bar.
        navView.offsetDescendantRectToMyCoords(targetView, targetRect);
        // Example: an icon spanning x 100 to 148 has its center at 124; with a 176 px indicator,
        // targetX is 124 - 88 = 36.
        float targetX = targetRect.exactCenterX() - (indicator.getWidth() / 2f);
        float targetY = targetRect.exactCenterY() - (indicator.getHeight() / 2f);
        
        boolean isAnimated = positioned && (
                Math.abs(targetX - indicator.getTranslationX()) > 1f || 
                Math.abs(targetY - indicator.getTranslationY()) > 1f
        );
        
        ShimmerView shimmerView = this.glowView;
        SpringAnimation ySpring = this.ySpring;
        SpringAnimation xSpring = this.xSpring;
        // The animated path also needs AnimationHelper to report animations as enabled; otherwise
        // control falls through to the jump path.
        if (animate && isAnimated && AnimationHelper.animationsEnabled()) {
            xSpring.animateToFinalPosition(targetX);
            ySpring.animateToFinalPosition(targetY);
            
            // Stretches the indicator to 1.35 along the bar's axis over 110 ms, then ScaleRunnable
            // eases it back over 300 ms. Cancelling first stops an earlier stretch.
            indicator.animate().cancel();
            if (isBottomNav) {
                indicator.animate().scaleX(1.35f).setDuration(110).setInterpolator(AnimationHelper.exitInterpolator).withEndAction(new ScaleRunnable(this, 0)).start();
            } else {
                indicator.animate().scaleY(1.35f).setDuration(110).setInterpolator(AnimationHelper.exitInterpolator).withEndAction(new ScaleRunnable(this, 1)).start();
            }
            if (shimmerView != null) {
                // hx is the indicator's target center, and a negative value skips the sweep. The
                // glow runs a 620 ms animation from 0 to 1, cancelling any earlier one.
                float hx = targetX + (indicator.getWidth() / 2f);
                if (AnimationHelper.animationsEnabled() && !(hx < 0f)) {
                    ValueAnimator va = shimmerView.animator;
                    if (va != null) va.cancel();
                    shimmerView.halfWidth = hx;
                    shimmerView.animator = ValueAnimator.ofFloat(0f, 1f);
                    shimmerView.animator.setDuration(620);
                    shimmerView.animator.setInterpolator(AnimationHelper.exitInterpolator);
                    shimmerView.animator.addUpdateListener(new AnimUpdateListener(2, shimmerView));
                    shimmerView.animator.addListener(new AnimEndListener(1, shimmerView));
                    shimmerView.animator.start();
                }
            }
        } else {
            if (xSpring.isRunning()) {
                xSpring.animateToFinalPosition(targetX);
            } else {
                // Set directly. The glow highlight then moves to the indicator's center with zero
                // shimmer distance and redraws, since no spring frame will update it.
                indicator.setTranslationX(targetX);
                if (shimmerView != null) {
                    shimmerView.highlightX = indicator.getWidth() / 2f + targetX;
                    shimmerView.shimmerDistance = 0f;
                    shimmerView.invalidate();
                }
            }
            if (ySpring.isRunning()) {
                ySpring.animateToFinalPosition(targetY);
            } else {
                indicator.setTranslationY(targetY);
            }
        }
        // Set on the jump path too, so later moves can animate.
        positioned = true;
    }
}
