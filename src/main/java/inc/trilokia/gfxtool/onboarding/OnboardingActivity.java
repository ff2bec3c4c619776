/*
 * Drives a multi-page onboarding flow in a ViewPager2. It works out the page layout from whether
 * access permissions are still needed, draws an animated dot indicator and next button, and keeps
 * the permission and tweak cards in step with the system's current grants. onCreate fixes the page
 * indices and builds the dots. onResume and onActivityResult call refreshStates, which relabels
 * each card and may call updateHighlight, which in turn calls updatePageIndicators. Per-page
 * animation state lives in pageStates and is started or paused by activatePage and onPause,
 * depending on the resumed flag. Tweaks the user asked for are remembered in pendingTweaks across
 * recreation and are switched on through a single-thread executor once their permission is in
 * place.
 */
package inc.trilokia.gfxtool.onboarding;

import callback.ActionCallback;

import app.tweak.TweakRegistry;

import listener.AnimUpdateListener;

import app.badge.ScreenPreviewDrawable;
import app.badge.AnimationHelper;
import app.badge.ThemeHelper;
import app.badge.BaseActivity;
import app.badge.SwitchTask;

import anim.AnimEndAction;

import webkit.WebViewMessageHandler;

import gamemode.ui.TweakViews;

import app.onboarding.ClickRouter;
import app.onboarding.TintUpdateListener;
import app.onboarding.AnimatedPage;
import app.onboarding.OnboardingAdapter;
import app.onboarding.BackPressCallback;
import app.onboarding.DeferredAction;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import transformer.OnboardingPageTransformer;

import paging.PageChangeListener;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cyvolio.settings.PanelPrefs;
import app.cyvolio.settings.TaskHolder;

public class OnboardingActivity extends BaseActivity {

    /**
     * Total number of pages, which is also the number of dots: 9 when access is needed and 8
     * otherwise, set in onCreate.
     */
    public int pageCount;

    /**
     * Position of the access page: 6 when needsAccess is true and -1 otherwise, so the -1 case
     * never matches a real pager position.
     */
    public int accessPage;
    /**
     * With an access page these are 7 and 8; without one they are 6 and 7.
     */
    public int tweakStartPage;
    public int finishPage;

    public ViewPager2 pager;
    public MaterialButton nextButton;
    public View bottomBar;
    public LinearLayout dotIndicator;
    public TextView progressText;

    /**
     * Keyed by pager position; every value is cast to AnimatedPage, so only that type may be
     * stored here.
     */
    public final SparseArray pageStates = new SparseArray<>();
    /**
     * Single shared dot animator; updatePageIndicators cancels the running one before starting
     * another, so two animations never drive the same dots at once.
     */
    public android.animation.ValueAnimator colorAnimator;

    /**
     * Left empty unless restored from saved state or taken from TaskHolder with a name other than
     * "User".
     */
    public String userName = "";

    public boolean autoDetect;
    /**
     * True only between onResume and onPause; activatePage does nothing while it is false.
     */
    public boolean resumed;
    public boolean needsAccess;
    public boolean animateIntro;
    /**
     * While true, the first card whose action button is still enabled is outlined and pulsed;
     * updateHighlight resets this to false once no such card remains.
     */
    public boolean highlightActive;
    public LinearLayout cardLayout;
    public View usageCard;
    public View overlayCard;
    public View notificationCard;
    /**
     * Card currently outlined; the saved fields below hold the stroke and button styling it had
     * before, so they can be restored when the highlight moves or ends.
     */
    public View highlightedCard;
    public android.animation.ObjectAnimator pulseAnimator;
    public android.content.res.ColorStateList savedStrokeColor;
    public int savedStrokeWidth;
    public android.content.res.ColorStateList savedButtonTint;
    public android.content.res.ColorStateList savedTextColors;
    /**
     * Insertion-ordered, so refreshStates and collectCards walk the tweak cards in the order they
     * were added.
     */
    public final LinkedHashMap<String, View> tweakCards = new LinkedHashMap<>();
    public static final String[] tweakKeys = {"dnd", "brightness"};

    /**
     * Tweak keys the user asked for before their permission was available; saved under
     * profile_wanted and drained by refreshStates.
     */
    public final ArrayList<String> pendingTweaks = new ArrayList<>();
    public WebViewMessageHandler profileStore;

    /**
     * One worker thread, so SwitchTask jobs run one at a time in submission order; it is shut down
     * in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActionCallback(7, this));

    /**
     * Syncs the bottom bar, the next button label and the dot indicator with the given pager
     * position. The bar is visible only for positions up to 5, fading over 160 ms when animations
     * are allowed. Example with needsAccess true: position 6 hides the bar and, if highlightActive
     * is set, picks the access-page label; position 8 is finishPage and picks the finish label and
     * icon.
     */
    public final void updatePageIndicators(int position, boolean animate) {
        boolean animated = animate & AnimationHelper.animationsEnabled();
        boolean show = position <= 5;
        // Cancel first, so a half-run fade from an earlier call cannot finish after this one and
        // leave the wrong alpha.
        bottomBar.animate().cancel();
        if (!animated) {
            bottomBar.setAlpha(1f);
            bottomBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        } else if (show && (bottomBar.getVisibility() != View.VISIBLE || bottomBar.getAlpha() < 1f)) {
            // The bar is reset to alpha 0 only when it was hidden, so a bar that is visible but
            // partly faded continues from its current alpha.
            if (bottomBar.getVisibility() != View.VISIBLE) {
                bottomBar.setAlpha(0f);
                bottomBar.setVisibility(View.VISIBLE);
            }
            bottomBar.animate().alpha(1f).setStartDelay(0).setDuration(160).start();
        } else if (!show && bottomBar.getVisibility() == View.VISIBLE) {
            // The end action runs only if the fade completes; the cancel at the start of the next
            // call stops it otherwise.
            bottomBar.animate().alpha(0f).setStartDelay(0).setDuration(160).withEndAction(new DeferredAction(this, 2)).start();
        }
        boolean isLast = position == finishPage;
        int labelRes;
        if (isLast) {
            labelRes = 2132018375;
        } else if (position == accessPage && highlightActive) {
            labelRes = 2132018288;
        } else {
            labelRes = 2132018332;
        }
        CharSequence currentText = nextButton.getText();
        CharSequence targetText = getText(labelRes);
        // Text and icon change, and the button pulses, only when the label actually differs, so
        // repeated calls on the same page don't retrigger the pulse.
        if (!TextUtils.equals(currentText, targetText)) {
            if (animated) pulse(nextButton);
            nextButton.setText(targetText);
            nextButton.setIconResource(isLast ? 2131231033 : 2131230936);
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        int count = dotIndicator.getChildCount();
        int[] oldWidths = new int[count];
        int[] newWidths = new int[count];
        int[] oldColors = new int[count];
        int[] newColors = new int[count];
        int activeColor = themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968845);
        int inactiveColor = themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968844);
        // Captures each dot's current width and its last applied colour, read back from the tag
        // set by setTintAndWidth, so the animation starts from what is on screen. The active dot
        // becomes 22 dp wide and the others 8 dp; at density 2.0 that is 44 and 16 pixels.
        int i = 0;
        while (i < count) {
            View dot = dotIndicator.getChildAt(i);
            oldWidths[i] = dot.getLayoutParams().width;
            newWidths[i] = dpToPx(i == position ? 22 : 8);
            oldColors[i] = (dot.getTag() instanceof Integer) ? (Integer) dot.getTag() : inactiveColor;
            newColors[i] = (i == position) ? activeColor : inactiveColor;
            i++;
        }
        if (!animated) {
            i = 0;
            while (i < count) {
                setTintAndWidth(dotIndicator.getChildAt(i), newWidths[i], newColors[i]);
                i++;
            }
        } else {
            // Animates a 0 to 1 fraction over 300 ms; TintUpdateListener is given the dot count,
            // both width and colour arrays, and the evaluator.
            ArgbEvaluator evaluator = new ArgbEvaluator();
            colorAnimator = ValueAnimator.ofFloat(0f, 1f);
            colorAnimator.setDuration(300L);
            colorAnimator.setInterpolator(AnimationHelper.exitInterpolator);
            colorAnimator.addUpdateListener(new TintUpdateListener(this, count, oldWidths, newWidths, evaluator, oldColors, newColors));
            colorAnimator.start();
        }
        // Announces the position one-based: position 0 of 9 pages is formatted with 1 and 9.
        dotIndicator.setContentDescription(getString(2132018333, position + 1, pageCount));
    }

    /**
     * Re-reads every grant and relabels the cards. All card updates are skipped while usageCard is
     * still null; the highlight check at the end still runs.
     */
    public final void refreshStates() {
        if (usageCard != null) {
            PanelPrefs prefs = new PanelPrefs(this);
            // Auto-detect is switched on here only when the user opted in, usage access is
            // actually granted and the setting is not already on, so the watcher refresh runs once
            // per change.
            if (autoDetect && TweakViews.hasUsageStatsPermission(this) && !prefs.isSessionAutoDetect()) {
                prefs.setSessionAutoDetect(true);
                GameSessionService.syncWatcher(this);
            }
            // The usage card counts as done only when the permission is granted and auto-detect is
            // also on.
            updateButton(usageCard, TweakViews.hasUsageStatsPermission(this) && new PanelPrefs(this).isSessionAutoDetect(),
                    2132018278, 2132018280);
            updateButton(overlayCard, Settings.canDrawOverlays(this),
                    2132018284, 2132018286);
            if (notificationCard != null) {
                // Below API 33 notifications need no runtime grant, so the card is treated as
                // granted.
                boolean notifyGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                updateButton(notificationCard, notifyGranted,
                        2132018284, 2132018286);
            }
            if (profileStore != null) {
                for (Map.Entry<String, View> entry : tweakCards.entrySet()) {
                    BaseTweak tweak = TweakRegistry.findTweak(entry.getKey());
                    // A tweak counts as ready when it is registered and needs no permission
                    // screen, which shows as a null permission intent.
                    boolean hasRoot = tweak != null && tweak.getPermissionIntent(this) == null;
                    // A pending tweak that has just become ready and is not yet on is removed from
                    // pendingTweaks before its task is queued, so later refreshes cannot queue it
                    // twice.
                    if (hasRoot && pendingTweaks.contains(entry.getKey())
                            && !profileStore.isEnabled(entry.getKey())) {
                        String key = entry.getKey();
                        pendingTweaks.remove(key);
                        Context ctx = getApplicationContext();
                        SwitchTask switchTask = new SwitchTask(13, this, ctx, key);
                        executor.execute(switchTask);
                    }
                    boolean on = profileStore.isEnabled(entry.getKey());
                    updateButton(entry.getValue(), on && hasRoot,
                            on ? 2132018284 : 2132018343,
                            2132018341);
                }
            }
        }
        // The highlight is recomputed after every refresh, since a grant may just have completed
        // the highlighted card.
        if (highlightActive) {
            updateHighlight();
        }
    }

    /**
     * Moves the outline and the pulsing button to the first card still awaiting action, after
     * restoring the previous card's saved styling. It clears highlightActive when no card is left,
     * then updates the remaining-count text and calls updatePageIndicators, whose button label
     * depends on highlightActive.
     */
    public final void updateHighlight() {
        View focused = highlightActive ? findPendingCard() : null;
        if (focused == null) {
            highlightActive = false;
        }
        if (focused != highlightedCard) {
            // Cancelling can leave the button part-way through its scale, which is why the
            // previous card's button is reset to scale 1 below.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            View prev = highlightedCard;
            highlightedCard = null;
            if (prev != null) {
                MaterialCardView prevCard = (MaterialCardView) prev;
                prevCard.setStrokeColor(savedStrokeColor);
                prevCard.setStrokeWidth(savedStrokeWidth);
                MaterialButton nextBtn = (MaterialButton) prev.findViewById(R.id.onboarding_card_action);
                nextBtn.setScaleX(1f);
                nextBtn.setScaleY(1f);
                nextBtn.setBackgroundTintList(savedButtonTint);
                nextBtn.setTextColor(savedTextColors);
            }
            if (focused != null) {
                highlightedCard = focused;
                MaterialCardView card = (MaterialCardView) focused;
                // Styles are saved before they are overwritten, so the restore branch above can
                // put them back exactly.
                savedStrokeColor = card.getStrokeColorStateList();
                savedStrokeWidth = card.getStrokeWidth();
                card.setStrokeColor(themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968845));
                card.setStrokeWidth(dpToPx(2));
                final MaterialButton action = focused.findViewById(R.id.onboarding_card_action);
                savedButtonTint = action.getBackgroundTintList();
                savedTextColors = action.getTextColors();
                action.setBackgroundTintList(android.content.res.ColorStateList.valueOf(
                        themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968845)));
                action.setTextColor(themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968827));
                // Clipping is turned off on the button's parent and grandparent so the 1.07 scale
                // pulse can draw past their bounds.
                View parent = (action.getParent() instanceof ViewGroup)
                        ? (View) action.getParent() : null;
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setClipChildren(false);
                    ((ViewGroup) parent).setClipToPadding(false);
                    if (parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).setClipChildren(false);
                    }
                }
                if (AnimationHelper.animationsEnabled()) {
                    pulseAnimator = android.animation.ObjectAnimator.ofPropertyValuesHolder(
                            action,
                            android.animation.PropertyValuesHolder.ofFloat(
                                    View.SCALE_X, 1f, 1.07f),
                            android.animation.PropertyValuesHolder.ofFloat(
                                    View.SCALE_Y, 1f, 1.07f));
                    pulseAnimator.setDuration(300);
                    pulseAnimator.setStartDelay(300);
                    // Five reverse repeats give six 300 ms runs (up, down, up, down, up, down), so
                    // the pulse ends back at scale 1.
                    pulseAnimator.setRepeatCount(5);
                    pulseAnimator.setRepeatMode(android.animation.ObjectAnimator.REVERSE);
                    pulseAnimator.setInterpolator(
                            AnimationHelper.exitInterpolator);
                    pulseAnimator.start();
                }
                // Walks up to the nearest NestedScrollView; if there is none, the card is left
                // where it is.
                ViewParent ancestor = focused.getParent();
                while (ancestor != null && !(ancestor instanceof androidx.core.widget.NestedScrollView)) {
                    ancestor = ancestor.getParent();
                }
                if (ancestor != null) {
                    androidx.core.widget.NestedScrollView scroll =
                            (androidx.core.widget.NestedScrollView) ancestor;
                    android.graphics.Rect rect = new android.graphics.Rect();
                    focused.getDrawingRect(rect);
                    scroll.offsetDescendantRectToMyCoords(focused, rect);
                    // Aims 24 dp above the card's top, clamped at 0. For example, a card at 40 px
                    // with 24 dp being 48 px gives max(0, -8) = 0.
                    int target = Math.max(0, rect.top - dpToPx(24));
                    if (AnimationHelper.animationsEnabled()) {
                        scroll.smoothScrollTo(0, target);
                    } else {
                        // Without animations the view jumps straight to the target offset.
                        scroll.scrollTo(0, target);
                    }
                }
            }
        }
        // Counts cards whose action button is still enabled, meaning not yet granted; the count
        // stays 0 when highlighting is off, so the text is hidden.
        int pendingCount = 0;
        if (highlightActive) {
            for (View card : collectCards()) {
                View button = card.findViewById(R.id.onboarding_card_action);
                if (button.isEnabled()) {
                    pendingCount++;
                }
            }
        }
        progressText.setVisibility(pendingCount > 0 ? View.VISIBLE : View.GONE);
        if (pendingCount > 0) {
            // The quantity string picks the plural form from the count and also formats the count
            // into the text.
            progressText.setText(getResources().getQuantityString(
                    2131886111,
                    pendingCount, pendingCount));
        }
        updatePageIndicators(pager.getCurrentItem(), true);
    }

    /**
     * Returns the first card, in collectCards order, whose action is still enabled, or null when
     * every card is done.
     */
    public final View findPendingCard() {
        for (View card : collectCards()) {
            View button = card.findViewById(R.id.onboarding_card_action);
            if (button.isEnabled()) {
                return card;
            }
        }
        return null;
    }

    /**
     * The fixed permission cards come first in their set order, skipping any not created, then the
     * tweak cards in insertion order; this order decides which card gets highlighted.
     */
    public final ArrayList<View> collectCards() {
        ArrayList<View> cards = new ArrayList<>();
        View[] fixed = {usageCard, overlayCard, notificationCard};
        for (View card : fixed) {
            if (card != null) {
                cards.add(card);
            }
        }
        cards.addAll(tweakCards.values());
        return cards;
    }

    /**
     * Starts the current page's animation and pauses every other page that is still running; a
     * page that is already running is left as it is, so repeated calls don't restart it.
     */
    public final void activatePage() {
        if (!resumed) {
            return;
        }
        int pos = pager.getCurrentItem();
        int i = 0;
        while (i < pageStates.size()) {
            AnimatedPage p = (AnimatedPage) pageStates.valueAt(i);
            if (pageStates.keyAt(i) != pos && p.animated) {
                p.animated = false;
                p.onPause();
            }
            i++;
        }
        AnimatedPage page = (AnimatedPage) pageStates.get(pos);
        // There is no state for this position yet, or it is already running, so there is nothing
        // to do.
        if (page == null || page.animated) {
            return;
        }
        page.animated = true;
        // onShow receives true only the first time a page is shown, because wasShown is never
        // reset here.
        boolean firstShow = !page.wasShown;
        page.wasShown = true;
        page.onShow(firstShow);
    }

    public static void updateButton(View card, boolean granted, int todoRes, int doneRes) {
        MaterialButton button = card.findViewById(R.id.onboarding_card_action);
        boolean wasEnabled = button.isEnabled();
        button.setText(granted ? doneRes : todoRes);
        button.setIconResource(granted ? 2131230953 : 0);
        button.setEnabled(!granted);
        if (granted && wasEnabled && button.isLaidOut()) {
            pulse(button);
        }
    }

    /**
     * dnd and brightness get their own onboarding titles; every other tweak uses its normal title.
     */
    public static int tweakTitleRes(BaseTweak tweak) {
        if ("dnd".equals(tweak.getKey())) {
            return 2132018339;
        } else if ("brightness".equals(tweak.getKey())) {
            return 2132018337;
        } else {
            return tweak.getTitleRes();
        }
    }

    /**
     * Inflates a card without attaching it, fills in the icon, title and summary, then appends it
     * to parent and returns it for later state updates.
     */
    public final View addFeatureCard(LinearLayout parent, int icon, int titleRes, int summaryRes) {
        View card = getLayoutInflater().inflate(2131558499, parent, false);
        ((ImageView) card.findViewById(R.id.onboarding_card_icon)).setImageResource(icon);
        ((TextView) card.findViewById(R.id.onboarding_card_title)).setText(titleRes);
        ((TextView) card.findViewById(R.id.onboarding_card_summary)).setText(summaryRes);
        parent.addView(card);
        return card;
    }

    /**
     * Fades and scales a view in with an overshoot. When animations are off it snaps to full alpha
     * and scale 1, so a view left at 0 by an earlier call is never stuck invisible.
     */
    public static void popIn(View view, long delay, float scaleStart) {
        if (!AnimationHelper.animationsEnabled()) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            return;
        }
        view.setAlpha(0f);
        view.setScaleX(scaleStart);
        view.setScaleY(scaleStart);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(440)
                .setInterpolator(new OvershootInterpolator(2.2f))
                .withEndAction(new AnimEndAction(view, 2)).start();
    }

    /**
     * Works like popIn but slides the view up 16 dp while fading in, starting after delayMs.
     */
    public static void fadeIn(OnboardingActivity activity, View view, long delayMs) {
        if (!AnimationHelper.animationsEnabled()) {
            view.setAlpha(1f);
            view.setTranslationY(0f);
            return;
        }
        view.setAlpha(0f);
        view.setTranslationY(activity.dpToPx(16));
        view.animate().alpha(1f).translationY(0f).setStartDelay(delayMs).setDuration(420)
                .setInterpolator(AnimationHelper.enterInterpolator)
                .withEndAction(new AnimEndAction(view, 3)).start();
    }

    /**
     * Starts a quick 80 ms scale-up to 1.08, with AnimEndAction attached as the end action.
     */
    public static void pulse(View view) {
        if (!AnimationHelper.animationsEnabled()) {
            return;
        }
        view.animate().scaleX(1.08f).scaleY(1.08f).setStartDelay(0).setDuration(80)
                .setInterpolator(AnimationHelper.exitInterpolator)
                .withEndAction(new AnimEndAction(view, 4)).start();
    }

    /**
     * Animates the background tint from the colour stored in the view's tag to target. target is
     * stored first, so a later call starts from it. The first call, which finds no tag, and calls
     * with the same colour set the tint directly.
     */
    public static void animateTint(View view, int target) {
        Object tag = view.getTag(R.id.onboarding_tint_animator);
        int initial = (tag instanceof Integer) ? (Integer) tag : target;
        view.setTag(R.id.onboarding_tint_animator, target);
        if (!AnimationHelper.animationsEnabled() || initial == target) {
            view.setBackgroundTintList(android.content.res.ColorStateList.valueOf(target));
            return;
        }
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), initial, target);
        anim.setDuration(300);
        anim.addUpdateListener(new AnimUpdateListener(9, view));
        anim.start();
    }

    public static void setTintAndWidth(View dot, int width, int color) {
        // The drawable is mutated so tinting one dot doesn't change a drawable the other dots may
        // share; the colour is kept in the tag for the next indicator update.
        dot.getBackground().mutate().setTint(color);
        dot.setTag(color);
        ViewGroup.LayoutParams lp = dot.getLayoutParams();
        // Layout params are reapplied only when the width really changes, which avoids needless
        // relayouts.
        if (lp.width != width) {
            lp.width = width;
            dot.setLayoutParams(lp);
        }
    }

    /** The system click sound, with the card and page taps. */
    public static void playClickSound(View view) {
        view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
    }

    public static void performHaptic(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
    }

    /**
     * For example, 24 dp at density 2.75 gives 66.0, which rounds to 66 px; at density 1.5 it
     * gives 36.
     */
    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Restores the name, the access need, the auto-detect choice and the pending tweaks from saved
     * state, or on first launch derives them from current grants. It then fixes the page indices
     * and builds the dots before the first indicator update.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558437);
        String defaultName = new TaskHolder(this, 0).getUserName();
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("name", "");
            needsAccess = savedInstanceState.getBoolean("access");
            autoDetect = savedInstanceState.getBoolean("detect");
            ArrayList<String> profile = savedInstanceState.getStringArrayList("profile_wanted");
            if (profile != null) {
                pendingTweaks.addAll(profile);
            }
        } else {
            // The name "User" is not prefilled, so the field stays empty.
            if (!"User".equals(defaultName)) {
                userName = defaultName;
            }
            // Access pages are needed if any of these is missing: overlay permission, usage
            // access, auto-detect or, from API 33, notification permission.
            needsAccess = !Settings.canDrawOverlays(this)
                    || !TweakViews.hasUsageStatsPermission(this)
                    || !new PanelPrefs(this).isSessionAutoDetect()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED;
        }
        // The intro animation runs only on a fresh start, never after recreation.
        animateIntro = savedInstanceState == null && AnimationHelper.animationsEnabled();
        accessPage = needsAccess ? 6 : -1;
        // The access page adds one page, which shifts the tweak page, the finish page and the page
        // count by one.
        int step = needsAccess ? 2 : 1;
        tweakStartPage = 5 + step;
        finishPage = 6 + step;
        pageCount = 7 + step;
        pager = findViewById(R.id.onboarding_pager);
        nextButton = findViewById(R.id.onboarding_next);
        bottomBar = findViewById(R.id.onboarding_bottom_bar);
        dotIndicator = findViewById(R.id.onboarding_dots);
        progressText = findViewById(R.id.onboarding_permission_progress);
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(new OnboardingPageTransformer());
        pager.setAdapter(new OnboardingAdapter(0, this));
        // One 8 dp dot per page with a 6 dp end margin. Each dot starts inactive, with its colour
        // tagged for the first animation. Dots are hidden from accessibility because the
        // indicator's content description announces the position instead.
        int dotSize = dpToPx(8);
        int inactiveColor = themeColor(this, inc.trilokia.gfxtool.R.attr.a2130968844);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMarginEnd(dpToPx(6));
            dot.setLayoutParams(params);
            dot.setBackgroundResource(2131230863);
            dot.getBackground().mutate().setTint(inactiveColor);
            dot.setTag(inactiveColor);
            dot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            dotIndicator.addView(dot);
        }
        // Page change callback goes straight into the pager's callback list
        pager.registerOnPageChangeCallback(new PageChangeListener(this));
        nextButton.setOnClickListener(new ClickRouter(this, 3));
        bottomBar.setOnClickListener(new ClickRouter(this, 4));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));
        // The first sync runs without animation, so the first frame already shows the right dot
        // and label.
        updatePageIndicators(pager.getCurrentItem(), false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set before activatePage, which returns at once while resumed is false.
        resumed = true;
        // States are refreshed on every resume because grants may have changed in system settings
        // in the meantime.
        refreshStates();
        activatePage();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 61 trigger a refresh.
        if (requestCode == 61) {
            refreshStates();
        }
    }

    @Override
    public final void onPause() {
        // Cleared first, so an activatePage call during pause cannot restart a page.
        resumed = false;
        int i = 0;
        while (i < pageStates.size()) {
            AnimatedPage p = (AnimatedPage) pageStates.valueAt(i);
            if (p.animated) {
                p.animated = false;
                p.onPause();
            }
            i++;
        }
        super.onPause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Posted to the pager, so it runs on a later main-thread pass, after restore has returned.
        pager.post(new DeferredAction(this, 0));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", userName);
        outState.putBoolean("access", needsAccess);
        outState.putBoolean("detect", autoDetect);
        // These keys match the ones read back in onCreate.
        outState.putStringArrayList("profile_wanted", pendingTweaks);
    }

    @Override
    public final void onDestroy() {
        // Drops queued main-thread callbacks; shutdown stops new SwitchTasks from being accepted
        // but lets those already submitted finish.
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }

    public static int themeColor(OnboardingActivity context, int attr) {
        return ThemeHelper.resolveColorAttr(context, attr);
    }

    public static ScreenPreviewDrawable createStyledDialog(
            OnboardingActivity context, int radiusDp) {
        ScreenPreviewDrawable drawable = new ScreenPreviewDrawable(context, radiusDp);
        // OR-ing in 0xff000000 sets the alpha byte to full, so the base colour is always opaque.
        drawable.baseColor = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845) | 0xff000000;
        drawable.applyTheme();
        // applyTheme is called after each field change, once after baseColor is set and again
        // after darkTheme.
        drawable.darkTheme = !ThemeHelper.isDarkTheme(context);
        drawable.applyTheme();
        return drawable;
    }
}
