/*
 * Serves two unrelated roles, chosen by the constructor and recorded in kind, and reads the
 * untyped fields differently for each. As kind 1 it stores a solver row's nonzero coefficients as
 * a singly linked list threaded through parallel arrays: keys holds variable ids, values holds
 * coefficients and next holds links, with the list kept in ascending id order. As kind 0 it
 * builds, places, fades in and later removes a floating hint card beside a side panel. The
 * RowVariables methods work only on kind 1 objects and the hint methods only on kind 0, because
 * each casts the fields to its own types.
 */
package overlay;

import app.badge.ThemeHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.carousel.TaskRunner;
import app.tour.TourConfig;
import com.google.android.material.button.MaterialButton;
import androidx.appcompat.view.ContextThemeWrapper;


public final class PanelHost {
    /* 0: panel hint card, 1: linked variable list of a solver row */
    public final int kind;
    /**
     * Kind 1: the allotted array length, doubled whenever no free slot remains. Kind 0: the string
     * resource shown as the card's body text.
     */
    public int capacity;
    /**
     * Kind 1: int[] of variable ids per slot, where -1 marks a slot freed by removeVariable. Kind
     * 0: the main-looper Handler that schedules the timeout.
     */
    public Object keys;
    /**
     * Kind 1: int[] holding, per slot, the slot of the following node, or -1 at the end. Kind 0:
     * the TaskRunner posted as the card's timeout.
     */
    public Object next;
    /**
     * The SolverRow whose variables are tracked (kind 1), or the Context used to build and show
     * the card (kind 0).
     */
    public final Object owner;
    /**
     * Kind 1: the number of live nodes, which also bounds every list walk. Kind 0: the string
     * resource of the card's title.
     */
    public int size;
    /**
     * The SolverSystem whose variablesById maps stored ids back to variables (kind 1), or the
     * Runnable whose presence enables the card's second button (kind 0).
     */
    public final Object system;
    /**
     * Kind 1: float[] of coefficients per slot. Kind 0: the card currently on screen, or null when
     * none is shown.
     */
    public Object values;
    /**
     * Kind 1: the slot of the first node, or -1 for an empty list. Kind 0: a button label
     * resource.
     */
    public int head;
    /**
     * Kind 1: the highest slot used so far, or, once wrapped, the slot to try first for the next
     * insert. Kind 0: the alternate button label resource, where 0 means none.
     */
    public int tail;
    /**
     * Kind 1: set once the arrays have been filled, after which inserts reuse freed slots instead
     * of appending. Kind 0: whether dismissHint(true) records the hint as seen.
     */
    public boolean wrapped;

    /**
     * Hint mode: titleRes and bodyRes become the title and body texts and buttonRes and
     * altButtonRes the button labels. The Handler is bound to the main looper, so the posted
     * timeout runs on the UI thread.
     */
    public PanelHost(ContextThemeWrapper hostContext, int titleRes, int bodyRes, int buttonRes, int altButtonRes, SidePanelRunnable sidePanelRunnable, boolean recordsSeen) {
        this.kind = 0;
        this.keys = new Handler(Looper.getMainLooper());
        this.next = new TaskRunner(13, this);
        this.owner = hostContext;
        this.size = titleRes;
        this.capacity = bodyRes;
        this.head = buttonRes;
        this.tail = altButtonRes;
        this.system = sidePanelRunnable;
        this.wrapped = recordsSeen;
    }

    /**
     * Scales f through TypedValue.applyDimension as dip with the owner's display metrics,
     * rounding to the nearest whole pixel.
     */
    public int dpToPx(float f) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, ((Context) this.owner).getResources().getDisplayMetrics()));
    }

    /**
     * Cancels the pending timeout first so it cannot run after this call, and persists
     * panel_hint_seen only when both the argument and the constructor flag are true. Any
     * RuntimeException from removing the card is ignored and values is nulled either way, so a
     * repeat call returns early and showHint can build a new card.
     */
    public void dismissHint(boolean z) {
        Context context = (Context) this.owner;
        ((Handler) this.keys).removeCallbacks((TaskRunner) this.next);
        if (z && this.wrapped) {
            TourConfig.getTourPreferences(context).edit().putBoolean("panel_hint_seen", true).apply();
        }
        if (((LinearLayout) this.values) == null) {
            return;
        }
        try {
            OverlayController.getWindowManager(context).removeView((LinearLayout) this.values);
        } catch (RuntimeException unused) {
        }
        this.values = null;
    }

    /* side is the panel side, layoutParams the panel's window */
    public void showHint(int side, int screenWidth, int screenHeight, WindowManager.LayoutParams layoutParams) {
        Context context = (Context) this.owner;
        // Returns early when a card is already shown, so at most one card exists at a time.
        if (((LinearLayout) this.values) != null) {
            return;
        }
        // head and tail hold the two button label resources.
        int label = this.head;
        int altLabel = this.tail;
        int b = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968862);
        int b2 = ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968845);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dpToPx(16.0f), dpToPx(14.0f), dpToPx(12.0f), dpToPx(8.0f));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(b);
        gradientDrawable.setCornerRadius(dpToPx(18.0f));
        gradientDrawable.setStroke(dpToPx(1.5f), b2);
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setElevation(dpToPx(6.0f));
        TextView textView = new TextView(context);
        textView.setTextAppearance(2132083275);
        textView.setTextColor(ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968836));
        textView.setText(this.size);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(context);
        textView2.setTextAppearance(2132083259);
        textView2.setTextColor(ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968838));
        textView2.setText(this.capacity);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = dpToPx(4.0f);
        layoutParams2.setMarginEnd(dpToPx(4.0f));
        linearLayout.addView(textView2, layoutParams2);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.END);
        // The secondary button, labelled by head, appears only when a Runnable is present and tail
        // is nonzero; in that case the primary button takes tail's label instead of head's.
        if (((Runnable) this.system) != null && altLabel != 0) {
            MaterialButton materialButton2 = new MaterialButton(context, null, inc.trilokia.gfxtool.R.attr.a2130968701);
            materialButton2.setText(label);
            materialButton2.setTextColor(b2);
            materialButton2.setOnClickListener(new PanelClickListener(this, 0));
            linearLayout2.addView(materialButton2);
        }
        MaterialButton materialButton3 = new MaterialButton(context, null, inc.trilokia.gfxtool.R.attr.a2130969346);
        if (((Runnable) this.system) != null && altLabel != 0) {
            label = altLabel;
        }
        materialButton3.setText(label);
        materialButton3.setBackgroundTintList(ColorStateList.valueOf(b2));
        materialButton3.setTextColor(ThemeHelper.resolveColorAttr(context, inc.trilokia.gfxtool.R.attr.a2130968827));
        materialButton3.setOnClickListener(new PanelClickListener(this, 1));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMarginStart(dpToPx(4.0f));
        linearLayout2.addView(materialButton3, layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = dpToPx(6.0f);
        linearLayout.addView(linearLayout2, layoutParams4);
        // Measures the card against a 240dp width to learn its height before the window is sized.
        int dpToPx = dpToPx(240.0f);
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(dpToPx, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = linearLayout.getMeasuredHeight();
        int dpToPx2 = dpToPx(10.0f);
        int dpToPx3 = dpToPx(8.0f);
        WindowManager.LayoutParams createLayoutParams = OverlayController.createLayoutParams(true);
        createLayoutParams.width = dpToPx;
        createLayoutParams.height = measuredHeight;
        createLayoutParams.setTitle("GLToolPanelHint");
        // The side's ordinal picks the layout: ordinals 0 and 1 place the card beside the panel, 2
        // and 3 place it past the panel's far edge.
        int b3 = side - 1;
        if (b3 == 0 || b3 == 1) {
            createLayoutParams.gravity = (side == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
            createLayoutParams.x = layoutParams.x + layoutParams.width + dpToPx2;
            int i6 = layoutParams.y;
            int i7 = (layoutParams.height / 2) + i6;
            int i8 = measuredHeight / 2;
            // Centres the card on the panel vertically, then clamps it between the margin and the
            // screen height minus the card height and margin. Example with an 8px margin, a 1000px
            // screen and a 200px card: a panel centre of 500 gives 400, while a centre of 950
            // gives 850, which clamps to 792.
            createLayoutParams.y = Math.max(dpToPx3, Math.min(Math.max(dpToPx3, (screenHeight - measuredHeight) - dpToPx3), i7 - i8));
        } else if (b3 == 2 || b3 == 3) {
            int i9 = Gravity.BOTTOM;
            if (side == 3) {
                i9 = Gravity.TOP;
            }
            createLayoutParams.gravity = i9 | Gravity.LEFT;
            int i10 = layoutParams.x;
            int i11 = (layoutParams.width / 2) + i10;
            int i12 = dpToPx / 2;
            // The same clamping horizontally: the card is centred on the panel's midpoint and kept
            // within the margin of both screen edges.
            createLayoutParams.x = Math.max(dpToPx3, Math.min(Math.max(dpToPx3, (screenWidth - dpToPx) - dpToPx3), i11 - i12));
            createLayoutParams.y = layoutParams.y + layoutParams.height + dpToPx2;
        }
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(linearLayout, createLayoutParams);
        } catch (RuntimeException e) {
            Log.w("PanelHint", "Window refused", e);
            return;
        }
        // Records the card for dismissHint, fades it in over 220 ms and posts the timeout task for
        // 20 seconds later.
        this.values = linearLayout;
        linearLayout.setAlpha(0.0f);
        linearLayout.animate().alpha(1.0f).setDuration(220L).start();
        ((Handler) this.keys).postDelayed((TaskRunner) this.next, 20000L);
    }
}
