/*
 * Shows a scaled-down preview of the overlay scene. buildOverlays lays the enabled overlay views,
 * and when enabled the side-panel views, into contentLayer at full display size, with the long
 * side as width. onMeasure keeps the view at the scene's aspect ratio, and applyTransform scales
 * and pans contentLayer by zoom around focusX/focusY. A tap on the panel view calls setActive,
 * which builds the expanded panel once and zooms onto it, and dragging pans the scene.
 * animateOverlays plays a reveal in which the focus-listed overlays fly to or from slots that
 * computeOffset finds in the panel. Pending long-press callbacks, drags, animatorSet and the
 * transient view are all cleared through resetState.
 */
package inc.trilokia.cyvolio.overlay;

import app.badge.AnimationHelper;
import app.badge.BadgeDrawable;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.blur.EditionStore;

import app.paint.CallbackListener;

import androidx.core.view.OneShotPreDrawListener;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;

import overlay.BannerDrawable;
import overlay.ChoiceDispatcher;
import overlay.OverlayController;
import overlay.RoundedOutline;
import overlay.SceneRunnable;
import overlay.SceneUpdateListener;
import overlay.SegmentedSlider;

import extensions.ExtensionController;

import app.focus.FocusListener;

import extensions.LaunchInfo;

import overlays.Overlay;
import overlays.OverlayBounds;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import render.RenderCache;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.view.ContextThemeWrapper;

import app.cyvolio.settings.PanelPrefs;

public final class MergeScene extends FrameLayout {
    /**
     * Shared by every ChoiceDispatcher that createBuilder makes, and filled once by the static
     * block.
     */
    public static final HashMap durationLabels = new HashMap<>();
    public AnimatorSet animatorSet;
    public boolean active;
    public float focusX;
    public float focusY;
    public boolean hasFps;
    public boolean horizontalLayout;
    public int sceneHeight;
    public int sceneWidth;
    public boolean verticalLayout;
    public long revealDelay;
    public View primaryView;
    public float primaryAlpha;
    public View secondaryView;
    public float overlayAlpha;
    public View overlayView;
    public float transitionAlpha;
    public View transitionView;
    public float zoom;
    public int gridSize;
    public boolean dragging;
    public boolean pressed;
    public boolean alternate;
    /**
     * overlayViews, overlayNames and overlayAlphas are parallel, so index i means the same overlay
     * in all three. They hold only the overlays for which controller.requiresFocus is true.
     */
    public final ArrayList overlayViews = new ArrayList<>();
    public final ArrayList overlayNames = new ArrayList<>();
    public final ArrayList overlayAlphas = new ArrayList<>();
    /**
     * Posted on ACTION_DOWN with the system long-press timeout. It is removed on up or cancel, in
     * setActive and in resetState.
     */
    public final SceneRunnable longPressAction = new SceneRunnable(this, 1);
    /**
     * A view that rebuildScene keeps over a new scene for a while. removeTransientView cancels its
     * animation and drops it.
     */
    public View transientView;
    public float touchStartX;
    public float touchStartY;
    public final TextView labelView;
    public final FrameLayout contentLayer;

    static {
        durationLabels.put("recorder", "02:14");
        durationLabels.put("benchmark", "0:42");
    }

    public MergeScene(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.overlayAlpha = 1.0f;
        this.transitionAlpha = 1.0f;
        this.primaryAlpha = 1.0f;
        this.zoom = 1.0f;
        this.contentLayer = new FrameLayout(context);
        this.contentLayer.setBackground(new BannerDrawable());
        addView(this.contentLayer);
        // A 12dp corner radius. Clipping to the outline also cuts the scaled content at the
        // rounded corners.
        float density = getResources().getDisplayMetrics().density * 12.0f;
        setOutlineProvider(new RoundedOutline(density));
        setClipToOutline(true);
        setClickable(true);
        setFocusable(true);
        TextView textView = new TextView(context);
        textView.setText(2132018397);
        textView.setTextSize(2, 10.0f);
        textView.setTextColor(-1275068417);
        textView.setShadowLayer(getResources().getDisplayMetrics().density * 3.0f, 0.0f, 0.0f, -1291845632);
        // The 8dp margins set here are read back in onLayout, which places the label by hand.
        LayoutParams layoutParams = new LayoutParams(-2, -2, 8388693);
        int round = Math.round(getResources().getDisplayMetrics().density * 8.0f);
        layoutParams.setMargins(round, round, round, round);
        addView(textView, layoutParams);
        this.labelView = textView;
    }

    public final void applyTransform() {
        // Skipped until a scene has been built and the view has a width, which keeps the division
        // safe.
        if (this.sceneWidth != 0 && getWidth() != 0) {
            // Scale is the view width over the scene width, times zoom. For example, a 540px view
            // of a 2160px scene gives 0.25, and zoom 2 gives 0.5. The same factor is used for Y
            // because onMeasure keeps the aspect ratio.
            float width = ((float) getWidth() / this.sceneWidth) * this.zoom;
            // The focus point is centred, then clamped so that the content's left and top edges
            // never move right of or below the view's edges.
            float min = Math.min(0.0f, (getWidth() / 2.0f) - (this.focusX * width));
            float min2 = Math.min(0.0f, (getHeight() / 2.0f) - (this.focusY * width));
            int width2 = getWidth();
            int i = this.sceneWidth;
            // The lower bound keeps the content's far edge at or past the view's edge. At scale
            // 0.5 with focusX 1080, centring gives 270 - 540 = -270, which lies inside the range
            // from -540 to 0. At zoom 1 both bounds are 0.
            float max = Math.max(width2 - (i * width), min);
            int height = getHeight();
            int i2 = this.sceneHeight;
            float max2 = Math.max(height - (i2 * width), min2);
            FrameLayout frameLayout = this.contentLayer;
            // The pivot is at the origin so that scale and translation combine as plain
            // scene-to-view mapping.
            frameLayout.setPivotX(0.0f);
            frameLayout.setPivotY(0.0f);
            frameLayout.setScaleX(width);
            frameLayout.setScaleY(width);
            frameLayout.setTranslationX(max);
            frameLayout.setTranslationY(max2);
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Width is taken from the spec size whatever its mode.
        int size = MeasureSpec.getSize(i);
        // Height follows the scene's aspect ratio, so 540 wide with a 2160x1080 scene gives 270.
        // It is 0 before any scene exists.
        int round = this.sceneWidth == 0 ? 0 : Math.round((float) size * this.sceneHeight / this.sceneWidth);
        // contentLayer is measured at full scene size, because shrinking is done by the transform
        // and not by layout.
        this.contentLayer.measure(MeasureSpec.makeMeasureSpec(this.sceneWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.sceneHeight, MeasureSpec.EXACTLY));
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE);
        int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec(round, Integer.MIN_VALUE);
        measureChildWithMargins(this.labelView, makeMeasureSpec, 0, makeMeasureSpec2, 0);
        setMeasuredDimension(size, round);
    }

    public final boolean isAnimationAvailable() {
        // Visibility 0 is VISIBLE. overlayView is non-null only when buildOverlays built a side
        // panel.
        return AnimationHelper.animationsEnabled() && this.overlayView != null && getVisibility() == 0;
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // contentLayer sits at the origin at full scene size, and applyTransform maps it into the
        // view.
        this.contentLayer.layout(0, 0, this.sceneWidth, this.sceneHeight);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.labelView.getLayoutParams();
        int i5 = i3 - i;
        int i6 = i4 - i2;
        int measuredWidth = this.labelView.getMeasuredWidth();
        int measuredHeight = this.labelView.getMeasuredHeight();
        // Layout direction 1 is RTL. The label goes to the bottom corner on the end side, using
        // the left margin in RTL and the right margin otherwise.
        int i7 = getLayoutDirection() == 1 ? layoutParams.leftMargin : (i5 - layoutParams.rightMargin) - measuredWidth;
        int i8 = (i6 - layoutParams.bottomMargin) - measuredHeight;
        this.labelView.layout(i7, i8, measuredWidth + i7, measuredHeight + i8);
        // Reapplied because the view size used by the scale may have changed.
        applyTransform();
    }

    public final AnimatorSet createRevealAnimator(View view, long j, Runnable runnable) {
        // Runs three steps in order: zoom onto the view, hold for 1700ms while a plain 0 to 1
        // animator runs, then zoom back to 1.0 around the same centre. runnable is attached
        // through CallbackListener to the first zoom only.
        float[] computeFocusTransform = computeFocusTransform(view);
        ValueAnimator createFocusAnimator = createFocusAnimator(computeFocusTransform[0], computeFocusTransform[1], computeFocusTransform[2]);
        createFocusAnimator.addListener(new CallbackListener(2, runnable));
        // 2120 is the 420ms focus animator plus the 1700ms hold. animateOverlays starts overlays
        // at this delay, so they move as the zoom-out begins.
        this.revealDelay = j + 2120;
        ValueAnimator duration = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1700);
        ValueAnimator createFocusAnimator2 = createFocusAnimator(1.0f, computeFocusTransform[1], computeFocusTransform[2]);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(createFocusAnimator, duration, createFocusAnimator2);
        animatorSet.setStartDelay(j);
        return animatorSet;
    }

    public final void crossfade(boolean z) {
        // When z is true, primaryView fades out and secondaryView fades in, and the reverse when z
        // is false. The incoming view starts 100ms later and goes to primaryAlpha.
        View view = z ? this.primaryView : this.secondaryView;
        View view2 = z ? this.secondaryView : this.primaryView;
        if (view != null) {
            view.animate().alpha(0.0f).setStartDelay(0L).setDuration(300L).start();
        }
        if (view2 != null) {
            view2.setAlpha(0.0f);
            view2.animate().alpha(this.primaryAlpha).setStartDelay(100L).setDuration(300L).start();
        }
    }

    public final void removeTransientView() {
        View view = this.transientView;
        if (view != null) {
            view.animate().cancel();
            this.contentLayer.removeView(this.transientView);
            this.transientView = null;
        }
    }

    // Offset that moves the given overlay onto its slot in the side panel (or onto the panel's center).
    public final float[] computeOffset(View view, int i) {
        // The anchor is secondaryView when it exists, else overlayView, so one of them must be
        // non-null. animateOverlays only calls this after isAnimationAvailable has confirmed
        // overlayView.
        View view2 = this.secondaryView != null ? this.secondaryView : this.overlayView;
        float left = view2.getLeft() + (view2.getWidth() / 2.0f);
        float top = view2.getTop() + (view2.getHeight() / 2.0f);
        if (this.secondaryView != null) {
            // The slot count is gridSize when it is known, else 6 with an fps overlay or 4
            // without.
            int i2 = this.gridSize > 0 ? this.gridSize : (this.hasFps ? 6 : 4);
            // size counts the focus overlays other than fps.
            int size = this.overlayViews.size() - (this.hasFps ? 1 : 0);
            boolean equals = "fps".equals(this.overlayNames.get(i));
            // i3 is the index among non-fps entries. It is one less when fps appears earlier in
            // the list.
            int i3 = i - ((!this.hasFps || this.overlayNames.indexOf("fps") >= i) ? 0 : 1);
            // Horizontal panel styles aim at a fixed point: on a vertical edge, 80% or 20% across
            // depending on which half the anchor is in; otherwise 80% down.
            if (this.horizontalLayout) {
                if (this.verticalLayout) {
                    float f = view2.getLeft() > this.sceneWidth / 2 ? 0.8f : 0.2f;
                    left = view2.getLeft() + (view2.getWidth() * f);
                } else {
                    top = view2.getTop() + (view2.getHeight() * 0.8f);
                }
            } else {
                SegmentedSlider slider;
                if (view2 instanceof SegmentedSlider
                        && (slider = (SegmentedSlider) view2).getItemCenter(equals ? 1 : this.gridSize + i3) != null) {
                    float[] center = slider.getItemCenter(equals ? 1 : this.gridSize + i3);
                    left = view2.getLeft() + center[0];
                    top = view2.getTop() + center[1];
                } else {
                    // With no slider centre, the slot is a fraction along the panel. For example,
                    // with gridSize 4, fps present and three overlays, the first non-fps overlay
                    // gets (0+4+0.5)/6 = 0.75 and fps gets 1.5/6 = 0.25.
                    float f = equals ? 1.5f / (i2 + size) : (i3 + i2 + 0.5f) / (i2 + size);
                    if (!this.verticalLayout) {
                        left = view2.getLeft() + (view2.getWidth() * f);
                    } else {
                        top = view2.getTop() + (view2.getHeight() * f);
                    }
                }
            }
        }
        // The offset is the target point minus the view's own centre, in scene units, ready to use
        // as translation.
        float left2 = view.getLeft();
        float width = left - (left2 + (view.getWidth() / 2.0f));
        float top2 = view.getTop();
        return new float[]{width, top - (top2 + (view.getHeight() / 2.0f))};
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Every touch goes to this view's onTouchEvent, so child overlay views never receive
        // input.
        return true;
    }

    public final ChoiceDispatcher createBuilder() {
        Context applicationContext = getContext().getApplicationContext();
        OverlayController controller = OverlayController.getInstance(applicationContext);
        PanelPrefs prefs = new PanelPrefs(applicationContext);
        // Each call makes a new dispatcher set up from the current side-panel style and edge
        // preferences.
        ChoiceDispatcher builder = new ChoiceDispatcher(controller.createPanelContext(), controller, prefs.getSidePanelStyle(), ChoiceDispatcher.pickEdge(prefs, true));
        builder.durationLabels = durationLabels;
        return builder;
    }

    public final float[] computeFocusTransform(View targetView) {
        // View pixels per scene pixel at zoom 1.
        float density = (float) getWidth() / this.sceneWidth;
        float left = targetView.getLeft();
        float top = targetView.getTop();
        float right = targetView.getRight();
        float bottom = targetView.getBottom();
        // Any target other than the panel is combined with the panel's bounds, so both stay in
        // frame.
        if (this.overlayView != null && targetView != this.overlayView) {
            left = Math.min(left, this.overlayView.getLeft());
            top = Math.min(top, this.overlayView.getTop());
            right = Math.max(right, this.overlayView.getRight());
            bottom = Math.max(bottom, this.overlayView.getBottom());
        }
        // A minimum size of 1 keeps the fit ratios finite for an empty view.
        float max = Math.max(1.0f, right - left);
        float max2 = Math.max(1.0f, bottom - top);
        // Returns {zoom, centreX, centreY} in scene coordinates. Zoom fits the box into 92% of the
        // view and is clamped to the range 1 to 3.2, and the panel itself always gets 3.2. With a
        // 540x270 view, density 0.25 and an 800x400 box, both ratios are 2.484.
        return new float[]{Math.max(1.0f, Math.min(3.2f, targetView == this.overlayView ? 3.2f : Math.min((getWidth() * 0.92f) / (max * density), (getHeight() * 0.92f) / (max2 * density)))), (left + right) / 2.0f, (top + bottom) / 2.0f};
    }

    public final void animateOverlays(boolean z) {
        resetState();
        this.active = false;
        // The views start in the state opposite to the one the animation ends in. When the
        // animation can't run, the views jump straight to the end state.
        resetViews(!z);
        if (!isAnimationAvailable() || !isLaidOut()) {
            resetViews(z);
            return;
        }
        int size = this.overlayViews.size();
        // The staggered exits are timed from the overlay count: 3 overlays gives 360 - 210 = 150ms
        // before the reveal zoom starts, and any result below 0 becomes 0.
        long j = (size + 1) * 90;
        long max = Math.max(0L, Math.max(0L, j) - 210);
        if (z) {
            View view = this.secondaryView != null ? this.secondaryView : this.overlayView;
            for (int i = 0; i < size; i++) {
                View view2 = (View) this.overlayViews.get(i);
                float[] computeOffset = computeOffset(view2, i);
                // Each overlay shrinks to 0.3, fades and slides onto its panel slot over 650ms,
                // starting 90ms after the previous one.
                view2.animate().translationX(computeOffset[0]).translationY(computeOffset[1]).scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setStartDelay(i * 90L).setDuration(650).setInterpolator(AnimationHelper.exitInterpolator).start();
            }
            AnimatorSet createRevealAnimator = createRevealAnimator(view, max, new SceneRunnable(this, 3));
            this.animatorSet = createRevealAnimator;
            createRevealAnimator.start();
            return;
        }
        // This must run before revealDelay is read below, because createRevealAnimator sets it.
        // With j = 0 that gives 2120ms.
        AnimatorSet createRevealAnimator2 = createRevealAnimator(this.primaryView != null ? this.primaryView : this.overlayView, 0L, new SceneRunnable(this, 4));
        this.animatorSet = createRevealAnimator2;
        long j2 = this.revealDelay;
        for (int i2 = 0; i2 < size; i2++) {
            View view3 = (View) this.overlayViews.get(i2);
            // Overlays are placed on their panel slots first and then return to their own places
            // and stored alphas, staggered from revealDelay.
            float[] computeOffset2 = computeOffset(view3, i2);
            view3.setTranslationX(computeOffset2[0]);
            view3.setTranslationY(computeOffset2[1]);
            view3.setScaleX(0.3f);
            view3.setScaleY(0.3f);
            view3.setAlpha(0.0f);
            view3.animate().translationX(0.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).alpha(((Float) this.overlayAlphas.get(i2)).floatValue()).setStartDelay((90L * i2) + j2).setDuration(650).setInterpolator(AnimationHelper.exitInterpolator).start();
        }
        this.animatorSet.start();
    }

    /**
     * value true picks the panel-shown end state: focus overlays are hidden when a panel exists,
     * and secondaryView is shown. false shows the overlays and primaryView instead. While active,
     * both panel views and overlayView are hidden and transitionView is shown. Running view
     * animations and transforms are cleared first.
     */
    public final void resetViews(boolean value) {
        int idx = 0;
        while (idx < this.overlayViews.size()) {
            View overlay = (View) this.overlayViews.get(idx);
            overlay.animate().cancel();
            overlay.setTranslationX(0.0f);
            overlay.setTranslationY(0.0f);
            overlay.setScaleX(1.0f);
            overlay.setScaleY(1.0f);
            boolean targetVisible = !value || this.overlayView == null;
            overlay.setAlpha(targetVisible ? ((Float) this.overlayAlphas.get(idx)).floatValue() : 0.0f);
            idx++;
        }
        if (this.primaryView != null) {
            this.primaryView.animate().cancel();
            boolean primaryShown = !value && !this.active;
            this.primaryView.setAlpha(primaryShown ? this.primaryAlpha : 0.0f);
        }
        if (this.secondaryView != null) {
            this.secondaryView.animate().cancel();
            boolean secondaryShown = value && !this.active;
            this.secondaryView.setAlpha(secondaryShown ? this.primaryAlpha : 0.0f);
        }
        if (this.overlayView != null) {
            this.overlayView.setAlpha(this.active ? 0.0f : this.overlayAlpha);
        }
        if (this.transitionView != null) {
            this.transitionView.setAlpha(this.active ? this.transitionAlpha : 0.0f);
        }
    }

    public final void setFocus(boolean z) {
        float[] focusTransform;
        // When inactive or before transitionView exists, the target is zoom 1 at the current focus
        // point. Otherwise it frames the expanded panel.
        if (!this.active || this.transitionView == null) {
            focusTransform = new float[]{1.0f, this.focusX, this.focusY};
        } else {
            focusTransform = computeFocusTransform(this.transitionView);
        }
        if (!z) {
            this.zoom = focusTransform[0];
            this.focusX = focusTransform[1];
            this.focusY = focusTransform[2];
            applyTransform();
            return;
        }
        // Kept in animatorSet so that resetState and setActive can cancel it.
        this.animatorSet = new AnimatorSet();
        this.animatorSet.play(createFocusAnimator(focusTransform[0], focusTransform[1], focusTransform[2]));
        this.animatorSet.start();
    }

    public final void setActive(boolean z) {
        // Does nothing for an unchanged state, or when no side panel was built.
        if (z != this.active && this.overlayView != null) {
            if (z && this.transitionView == null) {
                // Build the expanded panel once and keep only its scene view.
                ChoiceDispatcher builder = createBuilder();
                FrameLayout frameLayout = this.contentLayer;
                int width = this.sceneWidth;
                int height = this.sceneHeight;
                builder.container = frameLayout;
                builder.containerWidth = width;
                builder.containerHeight = height;
                // The layout method follows the dispatcher's style: 1 or 3 horizontal, 2 stacked,
                // and anything else the default.
                builder.styles = UiStyles.createStyleParams(builder.context);
                builder.theme = EditionStore.currentEdition(builder.context);
                int style = builder.style;
                if (style == 1 || style == 3) {
                    builder.arrangeHorizontal();
                } else if (style == 2) {
                    builder.arrangeStacked();
                } else {
                    builder.arrangeDefault();
                }
                builder.commit(false);
                BadgeDrawable badge = builder.badge;
                if (badge != null) {
                    ValueAnimator enterAnimator = badge.shimmerAnimator;
                    if (enterAnimator != null) {
                        enterAnimator.cancel();
                    }
                    ValueAnimator exitAnimator = badge.pulseAnimator;
                    if (exitAnimator != null) {
                        exitAnimator.cancel();
                    }
                }
                ChoiceDispatcher.detachFromParent(builder.sceneView);
                this.transitionView = builder.sceneView;
                // Saved so that resetViews can restore the alpha the builder gave the view.
                this.transitionAlpha = this.transitionView.getAlpha();
            }
            this.active = z;
            removeCallbacks(this.longPressAction);
            this.dragging = false;
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
                this.animatorSet = null;
            }
            removeTransientView();
            // Any pending long press, drag, animation and transient view are cleared before the
            // views switch to the new state.
            resetViews(this.alternate);
            // Without animation the focus jumps at once. Otherwise SceneRunnable 2 runs once, just
            // before the next draw.
            if (!isAnimationAvailable() || !isLaidOut()) {
                setFocus(false);
            } else {
                OneShotPreDrawListener.add(this, new SceneRunnable(this, 2));
            }
        }
    }

    public final void rebuildScene(boolean z) {
        FrameLayout frameLayout = this.contentLayer;
        resetState();
        this.active = false;
        View view = null;
        // The panel view currently on screen must be captured here, because buildOverlays empties
        // contentLayer and nulls these fields.
        if (z) {
            view = this.alternate ? this.secondaryView : this.primaryView;
        }
        try {
            buildOverlays();
        } catch (Resources.NotFoundException e) {
            Log.w("MergeScene", "Scene not built, resources missing", e);
            frameLayout.removeAllViews();
            return;
        }
        resetViews(this.alternate);
        if (view != null) {
            // The old panel view is kept on top of the new scene as transientView, and its new
            // counterpart is hidden beneath it.
            frameLayout.addView(view);
            this.transientView = view;
            View referenceView = this.alternate ? this.secondaryView : this.primaryView;
            if (referenceView != null) {
                referenceView.setAlpha(0.0f);
            }
        }
        requestLayout();
        // Without animation the old view is dropped at once. Otherwise SceneRunnable 0 runs once
        // before the next draw.
        if (!isAnimationAvailable()) {
            removeTransientView();
            resetViews(this.alternate);
        } else {
            OneShotPreDrawListener.add(this, new SceneRunnable(this, 0));
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            // Action 0 is DOWN. The point is kept both for panning and for the hit test in
            // performClick.
            case 0 /*0*/:
                this.touchStartX = motionEvent.getX();
                this.touchStartY = motionEvent.getY();
                this.pressed = true;
                if (isAnimationAvailable()) {
                    postDelayed(this.longPressAction, (long) ViewConfiguration.getLongPressTimeout());
                    break;
                }
                break;
            // Action 2 is MOVE. The finger delta is divided by the current scale to get scene
            // units and then subtracted, so the content follows the finger. At scale 0.5, a 20px
            // drag to the right lowers focusX by 40. Focus is clamped to the scene, and the start
            // point is updated so that each move adds only its own delta.
            case 2 /*2*/:
                if (this.dragging) {
                    float width = ((float) getWidth() / this.sceneWidth) * this.zoom;
                    this.focusX = Math.max(0.0f, Math.min((float) this.sceneWidth, this.focusX - ((motionEvent.getX() - this.touchStartX) / width)));
                    this.focusY = Math.max(0.0f, Math.min((float) this.sceneHeight, this.focusY - ((motionEvent.getY() - this.touchStartY) / width)));
                    applyTransform();
                    this.touchStartX = motionEvent.getX();
                    this.touchStartY = motionEvent.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP /*1*/:
            // Actions 1 and 3 are UP and CANCEL. When a drag ends, the parent may intercept again,
            // the focus eases back to its target, and super receives a CANCEL copy so the drag
            // does not become a click.
            case 3 /*3*/:
                removeCallbacks(this.longPressAction);
                if (this.dragging) {
                    this.dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    setFocus(true);
                    MotionEvent obtain = MotionEvent.obtain(motionEvent);
                    obtain.setAction(3);
                    super.onTouchEvent(obtain);
                    obtain.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posted callbacks and running animators once the view leaves the window.
        resetState();
    }

    public final void resetState() {
        removeCallbacks(this.longPressAction);
        this.dragging = false;
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        removeTransientView();
        // Only zoom is reset. focusX, focusY and active keep their values.
        this.zoom = 1.0f;
        applyTransform();
    }

    public final ValueAnimator createFocusAnimator(float f, float f2, float f3) {
        // The same three-element array is handed to both listeners. The animation runs from 0 to 1
        // over 420ms toward zoom f and focus point (f2, f3).
        float[] fArr = new float[3];
        ValueAnimator createFocusAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(420);
        createFocusAnimator.setInterpolator(AnimationHelper.exitInterpolator);
        createFocusAnimator.addListener(new FocusListener(5, this, fArr));
        createFocusAnimator.addUpdateListener(new SceneUpdateListener(this, fArr, f, f2, f3));
        return createFocusAnimator;
    }

    @Override
    public final boolean performClick() {
        // pressed is cleared here, so only a click that follows a DOWN on this view counts.
        boolean z = this.pressed;
        this.pressed = false;
        if (z && this.overlayView != null && !this.active) {
            float f = this.touchStartX;
            float f2 = this.touchStartY;
            if (this.sceneWidth != 0) {
                float width = ((float) getWidth() / this.sceneWidth) * this.zoom;
                // The DOWN point is turned into scene coordinates by removing the translation and
                // dividing by the scale. The 24dp slop is also turned into scene units, so at
                // scale 0.5 it is 48px.
                float translationX = (f - this.contentLayer.getTranslationX()) / width;
                float translationY = (f2 - this.contentLayer.getTranslationY()) / width;
                float f3 = (24.0f * getResources().getDisplayMetrics().density) / width;
                if (translationX >= ((float) this.overlayView.getLeft()) - f3 && translationX <= ((float) this.overlayView.getRight()) + f3 && translationY >= ((float) this.overlayView.getTop()) - f3 && translationY <= ((float) this.overlayView.getBottom()) + f3) {
                    setActive(true);
                    return true;
                }
            }
        }
        // While active, any click closes the panel view.
        if (z && this.active) {
            setActive(false);
            return true;
        }
        return super.performClick();
    }

    public final void buildOverlays() {
        Context applicationContext = getContext().getApplicationContext();
        OverlayController controller = OverlayController.getInstance(applicationContext);
        PanelPrefs prefs = new PanelPrefs(applicationContext);
        FrameLayout frameLayout = this.contentLayer;
        frameLayout.removeAllViews();
        this.overlayViews.clear();
        this.overlayNames.clear();
        this.overlayAlphas.clear();
        this.transitionView = null;
        this.transientView = null;
        this.overlayView = null;
        this.secondaryView = null;
        this.primaryView = null;
        this.active = false;
        this.hasFps = false;
        this.gridSize = 0;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The scene is always landscape: a 1080x2400 display gives 2400x1080.
        this.sceneWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.sceneHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(controller.getWindowContext());
        RenderCache cache = new RenderCache();
        ArrayList overlays = new ArrayList<>();
        Context extensionContext = controller.context;
        new ExtensionController(extensionContext);
        ArrayList entries = EntryRegistry.getDefaultEntries();
        int registryCount = entries.size();
        int index = 0;
        // Overlays come from the launch info of each default registry entry, and entries without
        // launch info are skipped.
        while (index < registryCount) {
            ExtensionInfo extInfo = (ExtensionInfo) entries.get(index);
            index++;
            LaunchInfo entry = ExtensionController.getLaunchInfo(extInfo);
            if (entry != null) {
                overlays.addAll(entry.getExtras(extensionContext));
            }
        }
        int overlayCount = overlays.size();
        int count = 0;
        while (count < overlayCount) {
            Overlay overlay = (Overlay) overlays.get(count);
            count++;
            if (!controller.settings.isOverlayOn(overlay.getId())) {
                continue;
            }
            View overlayView;
            try {
                overlayView = overlay.createView(themedContext, cache);
                // The view is used as a static picture, so onRemoved is called right after
                // createView. An overlay that throws is logged and left out.
                overlay.onRemoved();
            } catch (RuntimeException e) {
                Log.w("MergeScene", "Overlay " + overlay.getId() + " could not be pictured", e);
                continue;
            }
            OverlayBounds bounds = overlay.getBounds(applicationContext);
            int gravity = bounds.gravity;
            int[] pos = prefs.getOverlayPosition(overlay.getId());
            float alpha = bounds.alpha;
            // tx holds y and ty holds x, so finalTx comes from x. A saved
            // position overrides both.
            int tx = bounds.y;
            int ty = bounds.x;
            // Gravity is resolved as LTR (0). The masks 7 and 112 split it into horizontal and
            // vertical parts.
            int absGrav = Gravity.getAbsoluteGravity(gravity, 0);
            int finalTx = (pos != null ? pos[0] : ty);
            int finalTy = (pos != null ? pos[1] : tx);
            LayoutParams lp = new LayoutParams(-2, -2, absGrav);
            int hGrav = absGrav & 7;
            int vGrav = absGrav & 112;
            // The margin goes on the side the gravity names: right for RIGHT (5), left otherwise.
            // A centred axis (1 or 16) gets no margin.
            if (hGrav == 5) {
                lp.rightMargin = finalTx;
            } else if (hGrav != 1) {
                lp.leftMargin = finalTx;
            }
            if (vGrav == 80) {
                lp.bottomMargin = finalTy;
            } else if (vGrav != 16) {
                lp.topMargin = finalTy;
            }
            frameLayout.addView(overlayView, lp);
            int inflatedGravity = Gravity.getAbsoluteGravity(gravity, 0);
            // On a centred axis the offset from the bounds is applied as translation instead.
            if ((inflatedGravity & 7) == 1) {
                overlayView.setTranslationX(ty);
            }
            if ((inflatedGravity & 112) == 16) {
                overlayView.setTranslationY(tx);
            }
            overlayView.setAlpha(alpha);
            if (controller.requiresFocus(overlay)) {
                this.overlayViews.add(overlayView);
                this.overlayNames.add(overlay.getId());
                this.overlayAlphas.add(alpha);
                this.hasFps |= "fps".equals(overlay.getId());
            }
        }
        if (prefs.isSidePanelEnabled()) {
            int style = prefs.getSidePanelStyle();
            int layout = ChoiceDispatcher.pickEdge(prefs, true);
            // horizontalLayout and verticalLayout drive the slot maths in computeOffset.
            this.horizontalLayout = style == 1 || style == 3;
            this.verticalLayout = layout == 1 || layout == 2;
            ChoiceDispatcher controllerObj = createBuilder();
            // Two separate builders make the front scene and the back scene. gridSize is taken
            // from the second one.
            View[] scene = createBuilder().buildScene(frameLayout, false, this.sceneWidth, this.sceneHeight);
            View[] back = controllerObj.buildScene(frameLayout, true, this.sceneWidth, this.sceneHeight);
            this.gridSize = controllerObj.gridSize;
            this.primaryView = scene[0];
            this.secondaryView = back[0];
            this.overlayView = scene[1];
            this.overlayAlpha = this.overlayView.getAlpha();
            // Of the back pair, only its first view is kept in the layer.
            frameLayout.removeView(back[1]);
            // Alphas are captured so that resetViews and crossfade can restore them. With the side
            // panel disabled, overlayView stays null and setActive and animations do nothing.
            if (this.primaryView != null) {
                this.primaryAlpha = this.primaryView.getAlpha();
            }
        }
    }
}
