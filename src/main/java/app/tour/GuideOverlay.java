/*
 * Runs a step-by-step guided tour over the activity. It darkens everything except a rounded hole
 * around the current step's target views, draws a ring and an arrow there, and floats an
 * explanation card beside the target. showStep picks a step, switches tabs if needed and posts a
 * StepBinder; the binder fills the card and calls positionCard, which may scroll the target into
 * view and then animates the highlight and card. Every showStep and dismiss bumps the generation
 * counter, and each delayed callback quits when its captured value is stale. Steps whose targets
 * cannot be found are removed from the copied list as the tour goes.
 */
package app.tour;

import app.badge.ThemeHelper;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import listener.AnimUpdateListener;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.carousel.TaskRunner;

import androidx.core.graphics.Insets;

import app.onboarding.OnboardingCleaner;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import androidx.navigation.NavDestination;

public final class GuideOverlay extends FrameLayout {
    /**
     * NaN means no arrow is drawn; showStep resets it so the arrow stays hidden while a step
     * changes.
     */
    public float arrowX;
    /**
     * True when the card sits below the target, so the arrow is on the card's top edge and points
     * up.
     */
    public boolean arrowBelow;
    public float arrowY;
    public final View card;
    public final TextView counterView;
    public float cornerRadius;
    public final Handler handler;
    public final Button prevButton;
    public final TextView titleView;
    public final Button closeButton;
    public ValueAnimator moveAnimator;
    public final MainActivity activity;
    public final MainActivity host;
    public final Paint arrowPaint;
    /**
     * Scales the ring's opacity in onDraw; 1 gives a fully opaque ring.
     */
    public float highlightAlpha;
    public final Paint highlightPaint;
    public final RectF highlightRect;
    /**
     * False until the first step is placed; it decides whether the highlight snaps into place or
     * animates from the previous target.
     */
    public boolean hasHighlight;
    public final Button nextButton;
    public boolean dismissed;
    public ValueAnimator pulseAnimator;
    public final TextView bodyView;
    /**
     * A private copy of the step list, so removeStepAndShow can delete entries from it.
     */
    public final ArrayList steps;
    /**
     * Incremented by every showStep and by dismiss; delayed runnables carry the value from when
     * they were created and bail out once it has moved on.
     */
    public int generation;
    /**
     * Position of the current step in steps, and -1 before the first showStep.
     */
    public int index;
    public final OnboardingCleaner cleaner;
    public final LinearLayout dotsLayout;
    public final Path scrimPath;
    public final RectF tempRect;
    public final Paint scrimPaint;
    public static final int SCRIM_COLOR = Color.argb(186, 0, 0, 0);

    /**
     * Falls back to Insets.ZERO when no root insets are available, so callers can subtract its
     * fields without a null check.
     */
    public final Insets getSystemBarInsets() {
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(this);
        return rootInsets == null ? Insets.NONE : rootInsets.getInsets(647);
    }

    /**
     * Lowest usable y in overlay coordinates: the height minus the bottom system inset, lowered
     * further to the top of the activity's bottom bar when that bar is visible. For example,
     * height 2000 and inset 48 give 1952, and a bar whose top is at 1820 makes it 1820.
     */
    public final int computeMaxBottom() {
        int height = getHeight();
        Insets systemBarInsets = getSystemBarInsets();
        int maxBottom = height - systemBarInsets.bottom;
        View bottomBar = this.activity.findViewById(2131362518);
        if (bottomBar != null && bottomBar.isShown()) {
            int[] barLocation = new int[2];
            int[] overlayLocation = new int[2];
            bottomBar.getLocationInWindow(barLocation);
            getLocationInWindow(overlayLocation);
            int barTop = barLocation[1] - overlayLocation[1];
            // The bar only limits the space when it sits in the lower half
            if (barTop > getHeight() / 2) {
                return Math.min(maxBottom, barTop);
            }
            return maxBottom;
        }
        return maxBottom;
    }

    /**
     * Drops the current step and moves on, dismissing when none remain. After the removal the next
     * step has slid into the current index, so forward shows the same index and backward shows
     * index - 1. For example, with steps A, B, C at index 1, forward leaves A, C and shows C at 1,
     * while backward shows A at 0.
     */
    public final void removeStepAndShow(int direction) {
        int position = this.index;
        ArrayList arrayList = this.steps;
        arrayList.remove(position);
        if (arrayList.isEmpty()) {
            dismiss();
        } else {
            showStep(direction <= 0 ? this.index - 1 : this.index, direction);
        }
    }

    /**
     * A step with menuId 0 searches the whole window. Any other step searches only the current
     * child fragment's root view, and only when navigation is already on that menu id and the
     * child's depth is at least 7; otherwise the result is empty. A candidate counts only if it is
     * shown and has nonzero width and height.
     */
    public final ArrayList findTargetViews(GuideStep guideStep) {
        View view;
        ArrayList arrayList = new ArrayList();
        int menuId = guideStep.menuId;
        if (menuId == 0) {
            view = this.activity.getWindow().getDecorView();
        } else {
            MainActivity mainActivity = this.host;
            NavDestination currentDestination = mainActivity.navController.getCurrentDestination();
            view = null;
            if (currentDestination != null && currentDestination.getId() == menuId) {
                Fragment currentFragment = mainActivity.navHostFragment;
                if (currentFragment != null) {
                    Fragment child = currentFragment.getChildFragmentManager().getPrimaryNavigationFragment();
                    if (child != null && child.isResumed()) {
                        view = child.getView();
                    }
                }
            }
        }
        if (view != null) {
            // Ids are tried in order. When firstOnly is false the loop stops at the first usable
            // view; when it is true every usable view is collected.
            for (int viewId : guideStep.viewIds) {
                View findViewById = view.findViewById(viewId);
                if (findViewById == null) {
                    // Fall back to views tagged under this id
                    findViewById = findTaggedView(view, viewId);
                }
                if (findViewById != null && findViewById.isShown() && findViewById.getWidth() > 0 && findViewById.getHeight() > 0) {
                    arrayList.add(findViewById);
                    if (!guideStep.firstOnly) {
                        break;
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Works in three phases: up to three scroll attempts to bring the first target, with room for
     * the card, into view; the union of the targets' visible bounds; and animating the highlight
     * and card to the new spot. Whenever no targets are found the step is removed through
     * removeStepAndShow.
     */
    public final void positionCard(GuideStep guideStep, int generation, int direction, int attempt) {
        if (generation != this.generation) {
            return;
        }
        ArrayList findTargetViews = findTargetViews(guideStep);
        if (findTargetViews.isEmpty()) {
            removeStepAndShow(direction);
            return;
        }
        final int cardWidth = computeWidth();
        View view = this.card;
        view.getLayoutParams().width = cardWidth;
        // Exact width with unspecified height yields the wrapped card height used by the fit
        // checks and placement below.
        view.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = view.getMeasuredHeight();
        // Once attempt reaches 3 the scroll phase is skipped and the card is placed wherever the
        // target currently is.
        if (attempt < 3) {
            View target = (View) findTargetViews.get(0);
            ViewParent parent = target.getParent();
            // Scroll the nearest scrollable ancestor until the target and the card both fit
            while (parent instanceof View) {
                View scroller = (View) parent;
                // Only the first ancestor that can scroll either way is examined, because every
                // path below it breaks or returns.
                if (!scroller.canScrollVertically(1) && !scroller.canScrollVertically(-1)) {
                    parent = parent.getParent();
                    continue;
                }
                int[] location = new int[2];
                scroller.getLocationInWindow(location);
                int viewportTop = scroller.getPaddingTop() + location[1];
                // The visible band excludes the scroller's padding and stops at computeMaxBottom,
                // so content behind the bottom bar does not count as visible.
                int viewportBottom = Math.min((scroller.getHeight() + location[1]) - scroller.getPaddingBottom(), computeMaxBottom());
                target.getLocationInWindow(location);
                int targetTop = location[1];
                // A tall target counts as at most 45% of the overlay height, so a long list can
                // still pass as in view.
                int targetBottom = Math.min(target.getHeight(), Math.round(getHeight() * 0.45f)) + targetTop;
                int needed = dpToPx(28.0f) + measuredHeight;
                // In view means at least 8 dp clear of both viewport edges, with card height plus
                // 28 dp free either above or below the target.
                if (targetTop >= dpToPx(8.0f) + viewportTop && targetBottom <= viewportBottom - dpToPx(8.0f)
                        && !(viewportBottom - targetBottom < needed && targetTop - viewportTop < needed)) {
                    break;
                }
                // Aims the target's top at 10% of the viewport height below its top. For example,
                // viewport 100 to 1100 and target top 1500 give 1500 − (100 + 100) = 1300 px
                // downward.
                int delta = targetTop - (viewportTop + Math.round((viewportBottom - viewportTop) * 0.1f));
                if (delta != 0 && scroller.canScrollVertically(delta > 0 ? 1 : -1)) {
                    if (scroller instanceof NestedScrollView) {
                        ((NestedScrollView) scroller).smoothScrollBy(0, delta);
                    } else if (scroller instanceof RecyclerView) {
                        ((RecyclerView) scroller).smoothScrollBy(0, delta);
                    } else {
                        scroller.scrollBy(0, delta);
                    }
                    // The retry comes after 380 ms so the scroll can settle, and it gets the same
                    // generation and direction.
                    this.handler.postDelayed(new ScrollRetryRunnable(this, guideStep, generation, direction, attempt), 380L);
                    return;
                }
                // A zero delta, or a scroller that cannot move that way, ends the scroll phase
                // without a retry.
                break;
            }
        }
        if (this.dismissed) {
            return;
        }
        if (findTargetViews.isEmpty()) {
            removeStepAndShow(direction);
            return;
        }
        int[] overlayLocation = new int[2];
        getLocationInWindow(overlayLocation);
        Rect rect = new Rect();
        RectF bounds = null;
        int size = findTargetViews.size();
        for (int i = 0; i < size; i++) {
            View targetView = (View) findTargetViews.get(i);
            // Only views with a visible part contribute; each rect is shifted by the overlay's
            // window position and merged into one bounding box.
            if (targetView.getGlobalVisibleRect(rect)) {
                float left = rect.left - overlayLocation[0];
                float top = rect.top - overlayLocation[1];
                float right = rect.right - overlayLocation[0];
                float bottom = rect.bottom - overlayLocation[1];
                if (bounds == null) {
                    bounds = new RectF(left, top, right, bottom);
                } else {
                    bounds.union(new RectF(left, top, right, bottom));
                }
            }
        }
        if (bounds == null) {
            removeStepAndShow(direction);
            return;
        }
        // For tab steps the box is cut to end 8 dp above the usable bottom, but never made shorter
        // than 24 dp.
        if (guideStep.menuId != 0 && bounds.bottom > computeMaxBottom()) {
            bounds.bottom = Math.max(bounds.top + dpToPx(24.0f), computeMaxBottom() - dpToPx(8.0f));
        }
        float maxHeight = getHeight() * 0.45f;
        if (bounds.height() > maxHeight) {
            bounds.bottom = bounds.top + maxHeight;
        }
        // Negative insets grow the box by 6 dp on every side.
        bounds.inset(-dpToPx(6.0f), -dpToPx(6.0f));
        // Large boxes get an 18 dp corner, and small ones get half their longer side, which rounds
        // them into a circle or pill; a 40 by 30 dp box gets 20 dp.
        float radius = (bounds.width() >= dpToPx(80.0f) || bounds.height() >= dpToPx(80.0f)) ? dpToPx(18.0f) : Math.max(bounds.width(), bounds.height()) / 2.0f;
        ValueAnimator valueAnimator = this.moveAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        boolean hadHighlight = this.hasHighlight;
        RectF highlight = this.highlightRect;
        if (hadHighlight) {
            // Copied because highlightRect itself is overwritten on every frame of the move.
            final RectF startRect = new RectF(highlight);
            final float startRadius = this.cornerRadius;
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.moveAnimator = ofFloat;
            ofFloat.setDuration(320L);
            this.moveAnimator.setInterpolator(new DecelerateInterpolator());
            this.moveAnimator.addUpdateListener(new HighlightUpdateListener(this, startRect, bounds, startRadius, radius));
            this.moveAnimator.start();
        } else {
            highlight.set(bounds);
            this.cornerRadius = radius;
            this.hasHighlight = true;
            // Created only once, then it reverses back and forth forever until
            // onDetachedFromWindow cancels it.
            if (this.pulseAnimator == null) {
                ValueAnimator pulse = ValueAnimator.ofFloat(0.35f, 1.0f);
                this.pulseAnimator = pulse;
                pulse.setDuration(900L);
                this.pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                this.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.pulseAnimator.addUpdateListener(new AnimUpdateListener(15, this));
                this.pulseAnimator.start();
            }
            invalidate();
        }
        Insets systemBarInsets = getSystemBarInsets();
        int width = computeWidth();
        float cardY = dpToPx(14.0f) + bounds.bottom;
        float minTop = systemBarInsets.top + dpToPx(8.0f);
        // The smaller of the inset edge and computeMaxBottom, less an 8 dp margin.
        float maxBottom = Math.min(getHeight() - systemBarInsets.bottom, computeMaxBottom()) - dpToPx(8.0f);
        // Prefer placing the card below the target, then above; otherwise pin it to the bottom without an arrow
        boolean showArrow;
        if (cardY + measuredHeight <= maxBottom) {
            this.arrowBelow = true;
            showArrow = true;
        } else {
            cardY = (bounds.top - dpToPx(14.0f)) - measuredHeight;
            if (cardY >= minTop) {
                this.arrowBelow = false;
                showArrow = true;
            } else {
                cardY = maxBottom - measuredHeight;
                showArrow = false;
            }
        }
        // Centers the card on the target, then clamps it 16 dp inside the insets on both sides.
        // When the screen is too narrow for both limits, the left limit wins because max is
        // applied last.
        float cardX = Math.max(systemBarInsets.left + dpToPx(16.0f), Math.min(((getWidth() - systemBarInsets.right) - dpToPx(16.0f)) - width, bounds.centerX() - (width / 2.0f)));
        // Follows the target's center but stays at least 28 dp inside either card edge, so the
        // arrow stays clear of the card's corners.
        final float arrowTargetX = Math.max(dpToPx(28.0f) + cardX, Math.min((cardX + width) - dpToPx(28.0f), bounds.centerX()));
        // The arrow sits on the card edge that faces the target: the top edge when the card is
        // below, the bottom edge when it is above.
        final float arrowTargetY = this.arrowBelow ? cardY : cardY + measuredHeight;
        // setY stores the offset in translationY, so after a placement away from y 0 this test
        // fails and later steps slide instead of jumping.
        final boolean firstShow = view.getAlpha() == 0.0f && view.getTranslationY() == 0.0f;
        if (firstShow) {
            view.setX(cardX);
            view.setY(cardY);
        }
        // The arrow is revealed only in RevealEndListener, after this animation ends, so it does
        // not show mid-slide.
        view.animate().x(cardX).y(cardY).alpha(1.0f).setDuration(firstShow ? 160L : 320L).setInterpolator(new DecelerateInterpolator()).setListener(new RevealEndListener(this, showArrow, arrowTargetX, arrowTargetY)).start();
    }

    /**
     * Stops both animators and all pending handler work. If the view is removed without dismiss,
     * it does dismiss's bookkeeping without the fade, so the host stops referring to this overlay.
     */
    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.pulseAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ValueAnimator valueAnimator2 = this.moveAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
        }
        this.handler.removeCallbacksAndMessages(null);
        if (!this.dismissed) {
            this.dismissed = true;
            this.cleaner.clear();
            MainActivity mainActivity = this.host;
            if (mainActivity.tourView == this) {
                mainActivity.tourView = null;
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDraw(Canvas canvas) {
        this.scrimPath.reset();
        Path path = this.scrimPath;
        Path.FillType fillType = Path.FillType.EVEN_ODD;
        // Even-odd filling leaves the area covered by both the full rect and the rounded rect
        // unpainted, which cuts the hole.
        path.setFillType(fillType);
        Path scrim = this.scrimPath;
        float width = getWidth();
        float height = getHeight();
        Path.Direction direction = Path.Direction.CW;
        scrim.addRect(0.0f, 0.0f, width, height, direction);
        if (this.hasHighlight) {
            this.scrimPath.addRoundRect(this.highlightRect, this.cornerRadius, this.cornerRadius, direction);
        }
        canvas.drawPath(this.scrimPath, this.scrimPaint);
        if (this.hasHighlight) {
            // The ring sits 4 dp outside the hole and its radius grows by the same 4 dp, so both
            // outlines stay concentric.
            float ringGap = dpToPx(4.0f);
            float left = this.highlightRect.left - ringGap;
            float top = this.highlightRect.top - ringGap;
            float right = this.highlightRect.right + ringGap;
            float bottom = this.highlightRect.bottom + ringGap;
            this.tempRect.set(left, top, right, bottom);
            float alpha = this.highlightAlpha;
            this.highlightPaint.setAlpha(Math.round(255.0f * alpha));
            float ringRadius = this.cornerRadius + ringGap;
            canvas.drawRoundRect(this.tempRect, ringRadius, ringRadius, this.highlightPaint);
        }
        if (!Float.isNaN(this.arrowX)) {
            float halfWidth = dpToPx(10.0f);
            // The tip points toward the target, 9 dp past the card edge, and the base reaches 1 px
            // into the card so no seam shows.
            float tipY = this.arrowBelow ? this.arrowY - dpToPx(9.0f) : this.arrowY + dpToPx(9.0f);
            float baseY = this.arrowBelow ? this.arrowY + 1.0f : this.arrowY - 1.0f;
            Path arrow = new Path();
            arrow.moveTo(this.arrowX - halfWidth, baseY);
            arrow.lineTo(this.arrowX, tipY);
            arrow.lineTo(halfWidth + this.arrowX, baseY);
            arrow.close();
            canvas.drawPath(arrow, this.arrowPaint);
        }
    }

    /**
     * Consuming every touch keeps taps from reaching the UI beneath; the card's buttons are
     * children and get their touches first.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Uses the system display metrics and rounds to the nearest pixel, for example 16 dp at
     * density 2.75 gives 44.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Depth-first pre-order search: it returns the first view, starting with the given one, that
     * has a non-null tag under the key, or null.
     */
    public static View findTaggedView(View view, int key) {
        if (view.getTag(key) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View found = findTaggedView(viewGroup.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Out-of-range positions end the tour or are clamped to the first step going forward. The
     * generation bump then cancels older callbacks, the card fades and the arrow hides before the
     * binder is posted.
     */
    public final void showStep(int position, int direction) {
        if (this.dismissed) {
            return;
        }
        ArrayList arrayList = this.steps;
        if (position >= arrayList.size()) {
            dismiss();
            return;
        }
        if (position < 0) {
            position = 0;
            direction = 1;
        }
        this.index = position;
        int newGeneration = ++this.generation;
        final GuideStep tour_step = (GuideStep) arrayList.get(position);
        this.arrowX = Float.NaN;
        this.card.animate().alpha(0.0f).setDuration(120L).start();
        int menuId = tour_step.menuId;
        boolean tab_change_needed;
        if (menuId != 0) {
            MainActivity mainActivity = this.host;
            NavDestination currentDestination = mainActivity.navController.getCurrentDestination();
            if (currentDestination == null || currentDestination.getId() != menuId) {
                mainActivity.navigationBarView.setSelectedItemId(menuId);
                tab_change_needed = true;
            } else {
                tab_change_needed = false;
            }
        } else {
            tab_change_needed = false;
        }
        // Give a tab switch time to settle before binding the step
        this.handler.postDelayed(new StepBinder(this, newGeneration, tour_step, SystemClock.uptimeMillis() + 1500L + (tab_change_needed ? 450L : 0L), direction), tab_change_needed ? 450L : 0L);
    }

    /**
     * Nothing is shown until showStep is called, because index starts at -1; all handler work runs
     * on the main looper.
     */
    public GuideOverlay(MainActivity activity, List list, MainActivity host) {
        super(activity);
        this.handler = new Handler(Looper.getMainLooper());
        this.scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.scrimPath = new Path();
        this.highlightRect = new RectF();
        this.tempRect = new RectF();
        this.arrowX = Float.NaN;
        this.highlightAlpha = 1.0f;
        this.index = -1;
        this.cleaner = new OnboardingCleaner(this, 3);
        this.activity = activity;
        this.host = host;
        this.steps = new ArrayList(list);
        // A ViewGroup skips onDraw by default, and the scrim needs it.
        setWillNotDraw(false);
        setClickable(true);
        setElevation(dpToPx(24.0f));
        this.scrimPaint.setColor(SCRIM_COLOR);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setStrokeWidth(dpToPx(2.5f));
        this.highlightPaint.setColor(ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968845));
        this.arrowPaint.setColor(ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968862));
        View rootView = LayoutInflater.from(activity).inflate(2131558653, this, false);
        this.card = rootView;
        // Full width, wrapped height, pinned top-left; positionCard later overrides the width and
        // moves the card by x and y.
        addView(rootView, new FrameLayout.LayoutParams(-1, -2, 51));
        // Starting at alpha 0 makes the first positionCard treat the card as newly shown and fade
        // it in place.
        rootView.setAlpha(0.0f);
        this.counterView = (TextView) this.card.findViewById(2131363033);
        this.titleView = (TextView) this.card.findViewById(2131363038);
        this.bodyView = (TextView) this.card.findViewById(2131363030);
        this.dotsLayout = (LinearLayout) this.card.findViewById(2131363034);
        this.closeButton = (Button) this.card.findViewById(2131363037);
        this.prevButton = (Button) this.card.findViewById(2131363029);
        this.nextButton = (Button) this.card.findViewById(2131363036);
        this.closeButton.setOnClickListener(new GuideButtonListener(this, 0));
        this.prevButton.setOnClickListener(new GuideButtonListener(this, 1));
        this.nextButton.setOnClickListener(new GuideButtonListener(this, 2));
    }

    /**
     * Available width minus the insets and 16 dp margins on each side, capped at 420 dp and never
     * below 200 dp. For example, at density 1 a width of 360 with no insets gives 328.
     */
    public final int computeWidth() {
        int width = getWidth();
        Insets systemBarInsets = getSystemBarInsets();
        return Math.max(dpToPx(200.0f), Math.min(((width - systemBarInsets.left) - systemBarInsets.right) - (dpToPx(16.0f) * 2), dpToPx(420.0f)));
    }

    /**
     * Runs only once. The flag and the generation bump make pending runnables and later showStep
     * calls do nothing, then the overlay fades out over 180 ms before its end action runs.
     */
    public final void dismiss() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        this.generation++;
        this.handler.removeCallbacksAndMessages(null);
        this.cleaner.clear();
        animate().alpha(0.0f).setDuration(180L).withEndAction(new TaskRunner(29, this)).start();
        MainActivity mainActivity = this.host;
        if (mainActivity.tourView == this) {
            mainActivity.tourView = null;
        }
    }
}
