/*
 * Static animation helpers for the setup screens. Every method first checks animationsEnabled and,
 * when system animations are off, either applies the final state at once or does nothing. Progress
 * is kept in view tags, so that repeated calls on the same view cancel, skip or continue earlier
 * work. Those tags hold the running animator, the target color, the last counted value, the
 * resting alpha and a once-only marker. Chained work is handed to small Runnable and listener
 * classes, such as AnimationRunnable for repeated pulses and TextFadeRunnable for text swaps.
 */
package app.badge;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import listener.AnimUpdateListener;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import inc.trilokia.gfxtool.R;

import java.util.ArrayDeque;

public abstract class AnimationHelper {
    /**
     * Cubic Bezier curve that starts fast and settles slowly; it is used for entrances and
     * counting.
     */
    public static final PathInterpolator enterInterpolator = new PathInterpolator(0.05f, 0.70f, 0.10f, 1.0f);
    public static final PathInterpolator exitInterpolator = new PathInterpolator(0.20f, 0.00f, 0.00f, 1.0f);

    /**
     * Animates layout changes inside the group with a 300 ms transition.
     */
    public static void animateLayoutChange(ViewGroup container) {

        if (!animationsEnabled()) return;

        // A group that has not been laid out yet has no starting state to animate from, so no
        // transition is started.
        if (!container.isLaidOut()) return;

        Fade transition = new Fade();
        transition.setDuration(300L);
        transition.setInterpolator(exitInterpolator);

        // TransitionManager records the current layout now and animates to whatever layout the
        // caller produces next.
        TransitionManager.beginDelayedTransition(container, transition);
    }


    /**
     * Smoothly transitions a TextView's text color using a
     * {@link ValueAnimator} with {@link ArgbEvaluator}.
     */
    public static void animateTextColor(TextView tv, int newColor) {

        int oldColor = tv.getCurrentTextColor();

        // Two tags carry state between calls: anim_old_color holds the running animator and
        // anim_new_color holds its target color.
        Object old = tv.getTag(R.id.anim_old_color);

        if (old instanceof ValueAnimator) {
            ValueAnimator oldAnim = (ValueAnimator) old;
            // If an animation toward the same color is still running, it is left alone rather than
            // restarted from its midpoint.
            if (oldAnim.isRunning() && Integer.valueOf(newColor).equals(tv.getTag(R.id.anim_new_color))) {
                return;
            }
            oldAnim.cancel();
        }

        // Without animations, with no color change, or when the view is not on screen, the color
        // is applied at once.
        if (!animationsEnabled() || oldColor == newColor || !tv.isShown()) {
            tv.setTextColor(newColor);
            return;
        }

        ValueAnimator va = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                oldColor,
                newColor
        );

        va.setDuration(300L);

        va.addUpdateListener(new AnimUpdateListener(5, tv));

        // Both tags are stored before start, so that a call arriving during this animation can
        // find and compare them.
        tv.setTag(R.id.anim_old_color, va);
        tv.setTag(R.id.anim_new_color, newColor);

        va.start();
    }

    /**
     * Animates the counter-up from the previous value to the latest.
     */
    public static void animateTextCount(int newValue, IntFormatter formatter, TextView tv) {

        Object oldObj = tv.getTag(R.id.anim_applied_value);

        // Counting starts from the last value passed in, or from 0 on the first call. If the
        // previous count was cancelled partway, the new count starts from that earlier target, not
        // from the text on screen.
        int start = oldObj instanceof Integer ? (Integer) oldObj : 0;

        // The tag is updated before any early return, so the next call always starts from this
        // value.
        tv.setTag(R.id.anim_applied_value, newValue);

        Object oldAnim = tv.getTag(R.id.anim_number);

        // Cancelling the old count fires its end listener, which writes that count's final text
        // before the new count starts.
        if (oldAnim instanceof Animator) {
            ((Animator) oldAnim).cancel();
        }

        if (!animationsEnabled() || start == newValue) {
            tv.setText(formatter.of(newValue));
            return;
        }

        ValueAnimator va = ValueAnimator.ofInt(start, newValue);

        // The duration grows by 12 ms per step above a 300 ms base and is capped at 800 ms. For
        // example, going from 10 to 20 gives 10*12+300 = 420 ms, and going from 0 to 50 gives 900
        // ms, which is capped to 800 ms.
        long dur = Math.min(800L, Math.abs(newValue - start) * 12L + 300L);

        va.setDuration(dur);
        va.setInterpolator(enterInterpolator);

        va.addUpdateListener(new AnimatorUpdateDispatcher(1, tv, formatter));

        // The end listener writes the exact formatted target, whatever the last animated frame
        // showed.
        va.addListener(new TextAnimatorListener(newValue, formatter, tv));

        tv.setTag(R.id.anim_number, va);
        va.start();
    }

    /**
     * Master switch check — Android's global animator scale.
     */
    public static boolean animationsEnabled() {

        // ValueAnimator.areAnimatorsEnabled only exists from API 26, so older devices are treated
        // as having animations on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        return ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Tags every {@link RecyclerView} under {@code root} for one-time
     * layout animation and staggers the content of the first scroll view found.
     */
    public static void setupRecyclerAnimations(View root) {

        if (root == null || !animationsEnabled()) return;

        // Breadth-first walk over the view tree. depthQ is kept in step with queue, so each polled
        // view is paired with its depth.
        ArrayDeque queue = new ArrayDeque();
        ArrayDeque depthQ = new ArrayDeque();

        queue.add(root);
        depthQ.add(0);

        boolean topLevelScrollDone = false;

        while (!queue.isEmpty()) {

            View v = (View) queue.poll();
            int depth = (int) depthQ.poll();

            // A RecyclerView is never descended into; its items are animated by its own layout
            // animation.
            if (v instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) v;
                // The tag makes the layout animation attach only once per RecyclerView, even
                // across repeated calls. The 0.12 delay staggers each item by 12% of the animation
                // length.
                if (animationsEnabled() && rv.getTag(R.id.anim_recycler_tag) == null) {
                    rv.setTag(R.id.anim_recycler_tag, true);
                    LayoutAnimationController lac = new LayoutAnimationController(
                            AnimationUtils.loadAnimation(rv.getContext(), R.anim.layout_animation), 0.12f
                    );
                    rv.setLayoutAnimation(lac);
                }
                continue;
            }

            // Only the first ScrollView or NestedScrollView reached whose single child is a
            // ViewGroup gets staggered. Its content's children are queued at depth + 1, which
            // skips one level of the depth limit.
            if (!topLevelScrollDone && (v instanceof ScrollView || v instanceof NestedScrollView)) {
                ViewGroup sv = (ViewGroup) v;
                if (sv.getChildCount() == 1 && sv.getChildAt(0) instanceof ViewGroup) {
                    ViewGroup content = (ViewGroup) sv.getChildAt(0);
                    staggerChildren(content);
                    for (int i = 0; i < content.getChildCount(); i++) {
                        queue.add(content.getChildAt(i));
                        depthQ.add(depth + 1);
                    }
                    topLevelScrollDone = true;
                    continue;
                }
            }

            // Groups at depth 6 or deeper are not expanded, so views more than six levels below
            // root are never visited.
            if (v instanceof ViewGroup && depth < 6) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    queue.add(vg.getChildAt(i));
                    depthQ.add(depth + 1);
                }
            }
        }
    }

    /**
     * Animates a view from scale 0.6 → 1.0 with an overshoot.
     */
    public static void popIn(View target) {

        if (!animationsEnabled()) return;

        // Scale is set to 0.6 before the animation starts, so the overshoot (tension 2.5) grows
        // the view past 1.0 and settles back.
        target.setScaleX(0.6f);
        target.setScaleY(0.6f);

        target.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(0L)
                .setDuration(400L)
                .setInterpolator(new OvershootInterpolator(2.5f))
                .start();
    }

    /**
     * Pulses the view's alpha down to 0.35 and back to 1, {@code index} times.
     */
    public static void dimThenFade(View view, int index) {

        // Each pulse dims for 600 ms, and the end action restores alpha over another 600 ms before
        // calling back with index - 1. For example, index 2 gives two pulses lasting 2.4 s in
        // total, and any index of 0 or below stops the chain.
        if (!animationsEnabled() || index <= 0) return;

        view.animate()
                .alpha(0.35f)
                .setStartDelay(0L)
                .setDuration(600L)
                .setInterpolator(exitInterpolator)
                .withEndAction(new AnimationRunnable(view, index, 0))
                .start();
    }

    /**
     * Slides a view up while fading it in — used for staggering children
     */
    public static void slideFadeIn(View child, long delay) {

        if (!animationsEnabled()) return;

        // The view's current alpha and translation are taken as its resting values, so a view that
        // is already partly transparent returns to that alpha, not to 1.
        float targetAlpha = child.getAlpha();
        float targetTy = child.getTranslationY();

        child.setAlpha(0f);
        float density = child.getResources().getDisplayMetrics().density;
        // The view starts 18 dp below its resting spot; at a density of 3, that is 54 px lower.
        child.setTranslationY(targetTy + 18f * density);

        child.animate()
                .alpha(targetAlpha)
                .translationY(targetTy)
                .setStartDelay(delay)
                .setDuration(380L)
                .setInterpolator(enterInterpolator)
                .withEndAction(new AlphaTranslateRunnable(child, targetAlpha, targetTy))
                .start();
    }

    /**
     * Staggers the entrance of up to ten visible children, once per group.
     */
    public static void staggerChildren(ViewGroup parent) {

        if (!animationsEnabled()) return;

        // The same once-only tag used for RecyclerViews marks the group, so a second call never
        // replays the entrance.
        if (parent.getTag(R.id.anim_recycler_tag) != null) return;

        parent.setTag(R.id.anim_recycler_tag, true);

        long delay = 0L;
        int count = 0;
        int max = 10;

        for (int i = 0; i < parent.getChildCount(); i++) {

            if (count >= max) break;

            View v = parent.getChildAt(i);

            // Hidden or gone children are skipped and take no delay slot. With ten visible
            // children, the last one starts 9*45 = 405 ms after the first.
            if (v.getVisibility() != View.VISIBLE) continue;

            slideFadeIn(v, delay);

            delay += 45L;
            count++;
        }
    }

    /**
     * Fades the existing text out, swaps it, and fades it back in.
     */
    public static void animateTextChange(TextView tv, CharSequence newText) {

        // Setting the same text again is ignored, even while an earlier change is still fading.
        if (TextUtils.equals(tv.getText(), newText)) return;

        // Empty current text has nothing to fade out, so the new text is set directly; the same
        // happens when the view is not shown.
        if (!animationsEnabled() || TextUtils.isEmpty(tv.getText()) || !tv.isShown()) {
            tv.setText(newText);
            return;
        }

        float targetAlpha;
        // The resting alpha is remembered in a tag on first use. A change that starts while the
        // view is faded out then restores that alpha instead of taking the partly faded value as
        // its target.
        Object tagged = tv.getTag(R.id.anim_target_alpha);

        if (tagged instanceof Float) {
            targetAlpha = (Float) tagged;
        } else {
            targetAlpha = tv.getAlpha();
        }

        tv.setTag(R.id.anim_target_alpha, targetAlpha);
        tv.animate().cancel();

        // An 80 ms fade-out hands off to TextFadeRunnable, which swaps the text and fades back in
        // over 160 ms.
        tv.animate()
                .alpha(0f)
                .setStartDelay(0L)
                .setDuration(80L)
                .withEndAction(new TextFadeRunnable(tv, newText, targetAlpha))
                .start();
    }


}
