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
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.sun.security.util.StringHelper;
import app.carousel.TaskRunner;
import app.layout.LayoutHelpers;
import app.tour.TourConfig;
import com.google.android.material.button.MaterialButton;
import androidx.appcompat.view.ContextThemeWrapper;
import solver.RowVariables;
import solver.SolverRow;
import solver.SolverVariable;
import v3.SolverSystem;

import java.util.Arrays;

public final class PanelHost implements RowVariables {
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
     * Hint mode: i and i2 become the title and body texts and i3 and i4 the button labels. The
     * Handler is bound to the main looper, so the posted timeout runs on the UI thread.
     */
    public PanelHost(ContextThemeWrapper hostContext, int i, int i2, int i3, int i4, SidePanelRunnable sidePanelRunnable, boolean z) {
        this.kind = 0;
        this.keys = new Handler(Looper.getMainLooper());
        this.next = new TaskRunner(13, this);
        this.owner = hostContext;
        this.size = i;
        this.capacity = i2;
        this.head = i3;
        this.tail = i4;
        this.system = sidePanelRunnable;
        this.wrapped = z;
    }

    /**
     * Solver mode starts with 8 empty slots and head -1; tail starts at -1 so the first append
     * lands in slot 0.
     */
    public PanelHost(SolverRow solverRow, SolverSystem solverSystem) {
        this.kind = 1;
        this.size = 0;
        this.capacity = 8;
        this.keys = new int[8];
        this.next = new int[8];
        this.values = new float[8];
        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.owner = solverRow;
        this.system = solverSystem;
    }

    @Override // solver.RowVariables
    public boolean containsVariable(SolverVariable solverVariable) {
        // Walks from head along next, stopping after size nodes at most, and compares the stored
        // ids.
        int i = this.head;
        if (i != -1) {
            int i2 = 0;
            while (i != -1 && i2 < this.size) {
                if (((int[]) this.keys)[i] == solverVariable.id) {
                    return true;
                }
                i2++;
                i = ((int[]) this.next)[i];
            }
        }
        return false;
    }

    @Override // solver.RowVariables
    public float getVariableValueAt(int i) {
        int i2 = this.head;
        int i3 = 0;
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return ((float[]) this.values)[i2];
            }
            i3++;
            i2 = ((int[]) this.next)[i2];
        }
        return 0.0f;
    }

    @Override // solver.RowVariables
    public float pivot(SolverRow mVariableIndices, boolean z) {
        float variableValue = getVariableValue(mVariableIndices.variable);
        removeVariable(mVariableIndices.variable, z);
        RowVariables mVariables = mVariableIndices.variables;
        int size = mVariables.getCurrentSize();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = mVariables.getVariable(i);
            add(variable, mVariables.getVariableValue(variable) * variableValue, z);
        }
        return variableValue;
    }

    @Override // solver.RowVariables
    public SolverVariable getVariable(int i) {
        int i2 = this.head;
        int i3 = 0;
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return ((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i2]];
            }
            i3++;
            i2 = ((int[]) this.next)[i2];
        }
        return null;
    }

    @Override // solver.RowVariables
    public void invert() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = (float[]) this.values;
            fArr[i] = fArr[i] * -1.0f;
            i2++;
            i = ((int[]) this.next)[i];
        }
    }

    @Override // solver.RowVariables
    public void putVariable(SolverVariable solverVariable, float f) {
        SolverRow solverRow = (SolverRow) this.owner;
        if (f == 0.0f) {
            removeVariable(solverVariable, true);
            return;
        }
        int i = this.head;
        // With an empty list the entry always goes to slot 0, and tail advances only while the
        // arrays have not yet been filled.
        if (i == -1) {
            this.head = 0;
            ((float[]) this.values)[0] = f;
            ((int[]) this.keys)[0] = solverVariable.id;
            ((int[]) this.next)[0] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(solverRow);
            this.size++;
            if (!this.wrapped) {
                int i2 = this.tail + 1;
                this.tail = i2;
                if (i2 >= ((int[]) this.keys).length) {
                    this.wrapped = true;
                    this.tail = ((int[]) this.keys).length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int i3 = 0;
        int i4 = -1;
        // Scans for the id while recording in i4 the last node with a smaller id. Because the list
        // is ascending, i4 ends as the node the new entry must follow, or stays -1 when the entry
        // belongs at the head.
        while (i != -1 && i3 < this.size) {
            int i5 = ((int[]) this.keys)[i];
            int i6 = solverVariable.id;
            if (i5 == i6) {
                ((float[]) this.values)[i] = f;
                return;
            }
            if (i5 < i6) {
                i4 = i;
            }
            i3++;
            i = ((int[]) this.next)[i];
        }
        // once the arrays were filled, reuse the last slot if it is free
        int i7 = this.tail;
        if (this.wrapped) {
            if (((int[]) this.keys)[i7] != -1) {
                i7 = ((int[]) this.keys).length;
            }
        } else {
            i7++;
        }
        int[] iArr = (int[]) this.keys;
        // The candidate slot lies past the end even though fewer than length entries are live, so
        // the loop scans from slot 0 for the first key marked -1. Example: length 8, wrapped, the
        // tail slot is occupied and size is 6; i7 becomes 8 and the scan picks the lowest freed
        // slot.
        if (i7 >= iArr.length && this.size < iArr.length) {
            int i8 = 0;
            while (true) {
                int[] iArr2 = (int[]) this.keys;
                if (i8 >= iArr2.length) {
                    break;
                } else if (iArr2[i8] == -1) {
                    i7 = i8;
                    break;
                } else {
                    i8++;
                }
            }
        }
        int[] iArr3 = (int[]) this.keys;
        // No free slot was found, so capacity doubles and all three arrays are copied. Example: 8
        // live entries and i7 = 8 give capacity 16, with the entry placed in slot 8; tail is reset
        // to 7 and later advances to 8, and wrapped is cleared.
        if (i7 >= iArr3.length) {
            i7 = iArr3.length;
            int i9 = this.capacity * 2;
            this.capacity = i9;
            this.wrapped = false;
            this.tail = i7 - 1;
            this.values = Arrays.copyOf((float[]) this.values, i9);
            this.keys = Arrays.copyOf((int[]) this.keys, this.capacity);
            this.next = Arrays.copyOf((int[]) this.next, this.capacity);
        }
        ((int[]) this.keys)[i7] = solverVariable.id;
        ((float[]) this.values)[i7] = f;
        // Splices the new slot in after its predecessor, or makes it the new head when no smaller
        // id exists.
        if (i4 != -1) {
            int[] iArr4 = (int[]) this.next;
            iArr4[i7] = iArr4[i4];
            iArr4[i4] = i7;
        } else {
            ((int[]) this.next)[i7] = this.head;
            this.head = i7;
        }
        solverVariable.usageCount++;
        solverVariable.addToRow(solverRow);
        int i10 = this.size + 1;
        this.size = i10;
        if (!this.wrapped) {
            this.tail++;
        }
        // Once size reaches the array length, later inserts must search for freed slots instead of
        // appending.
        if (i10 >= ((int[]) this.keys).length) {
            this.wrapped = true;
        }
        if (this.tail >= ((int[]) this.keys).length) {
            this.wrapped = true;
            this.tail = ((int[]) this.keys).length - 1;
        }
    }

    @Override // solver.RowVariables
    public void clear() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            i2++;
            int i3 = ((int[]) this.next)[i];
            SolverVariable solverVariable = ((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i]];
            if (solverVariable != null) {
                solverVariable.removeFromRow((SolverRow) this.owner);
            }
            i = i3;
        }
        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.size = 0;
    }

    @Override // solver.RowVariables
    public void divideValues(float f) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = (float[]) this.values;
            fArr[i] = fArr[i] / f;
            i2++;
            i = ((int[]) this.next)[i];
        }
    }

    @Override // solver.RowVariables
    public float removeVariable(SolverVariable solverVariable, boolean z) {
        int i = this.head;
        if (i != -1) {
            int i2 = 0;
            int i3 = -1;
            while (i != -1 && i2 < this.size) {
                if (((int[]) this.keys)[i] == solverVariable.id) {
                    if (i == this.head) {
                        this.head = ((int[]) this.next)[i];
                    } else {
                        int[] iArr = (int[]) this.next;
                        iArr[i3] = iArr[i];
                    }
                    if (z) {
                        solverVariable.removeFromRow((SolverRow) this.owner);
                    }
                    solverVariable.usageCount--;
                    this.size--;
                    ((int[]) this.keys)[i] = -1;
                    if (this.wrapped) {
                        this.tail = i;
                    }
                    return ((float[]) this.values)[i];
                }
                i2++;
                int i4 = ((int[]) this.next)[i];
                int i5 = i;
                i = i4;
                i3 = i5;
            }
        }
        return 0.0f;
    }

    @Override // solver.RowVariables
    public float getVariableValue(SolverVariable solverVariable) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            if (((int[]) this.keys)[i] == solverVariable.id) {
                return ((float[]) this.values)[i];
            }
            i2++;
            i = ((int[]) this.next)[i];
        }
        return 0.0f;
    }

    @Override // solver.RowVariables
    public int getCurrentSize() {
        return this.size;
    }

    @Override // solver.RowVariables
    public void add(SolverVariable solverVariable, float f, boolean z) {
        SolverRow solverRow = (SolverRow) this.owner;
        if (f > -0.001f && f < 0.001f) {
            return;
        }
        int i = this.head;
        if (i == -1) {
            this.head = 0;
            ((float[]) this.values)[0] = f;
            ((int[]) this.keys)[0] = solverVariable.id;
            ((int[]) this.next)[0] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(solverRow);
            this.size++;
            if (!this.wrapped) {
                int i2 = this.tail + 1;
                this.tail = i2;
                if (i2 >= ((int[]) this.keys).length) {
                    this.wrapped = true;
                    this.tail = ((int[]) this.keys).length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int i3 = 0;
        int i4 = -1;
        while (i != -1 && i3 < this.size) {
            int i5 = ((int[]) this.keys)[i];
            int i6 = solverVariable.id;
            if (i5 == i6) {
                float[] fArr = (float[]) this.values;
                float f2 = fArr[i] + f;
                if (f2 > -0.001f && f2 < 0.001f) {
                    f2 = 0.0f;
                }
                fArr[i] = f2;
                if (f2 == 0.0f) {
                    if (i == this.head) {
                        this.head = ((int[]) this.next)[i];
                    } else {
                        int[] iArr = (int[]) this.next;
                        iArr[i4] = iArr[i];
                    }
                    if (z) {
                        solverVariable.removeFromRow(solverRow);
                    }
                    // When wrapped, pointing tail at the vacated slot lets the next insert try it
                    // first.
                    if (this.wrapped) {
                        this.tail = i;
                    }
                    solverVariable.usageCount--;
                    this.size--;
                    return;
                }
                return;
            }
            if (i5 < i6) {
                i4 = i;
            }
            i3++;
            i = ((int[]) this.next)[i];
        }
        // once the arrays were filled, reuse the last slot if it is free
        int i7 = this.tail;
        if (this.wrapped) {
            if (((int[]) this.keys)[i7] != -1) {
                i7 = ((int[]) this.keys).length;
            }
        } else {
            i7++;
        }
        int[] iArr2 = (int[]) this.keys;
        if (i7 >= iArr2.length && this.size < iArr2.length) {
            int i8 = 0;
            while (true) {
                int[] iArr3 = (int[]) this.keys;
                if (i8 >= iArr3.length) {
                    break;
                } else if (iArr3[i8] == -1) {
                    i7 = i8;
                    break;
                } else {
                    i8++;
                }
            }
        }
        int[] iArr4 = (int[]) this.keys;
        if (i7 >= iArr4.length) {
            i7 = iArr4.length;
            int i9 = this.capacity * 2;
            this.capacity = i9;
            this.wrapped = false;
            this.tail = i7 - 1;
            this.values = Arrays.copyOf((float[]) this.values, i9);
            this.keys = Arrays.copyOf((int[]) this.keys, this.capacity);
            this.next = Arrays.copyOf((int[]) this.next, this.capacity);
        }
        ((int[]) this.keys)[i7] = solverVariable.id;
        ((float[]) this.values)[i7] = f;
        if (i4 != -1) {
            int[] iArr5 = (int[]) this.next;
            iArr5[i7] = iArr5[i4];
            iArr5[i4] = i7;
        } else {
            ((int[]) this.next)[i7] = this.head;
            this.head = i7;
        }
        solverVariable.usageCount++;
        solverVariable.addToRow(solverRow);
        this.size++;
        if (!this.wrapped) {
            this.tail++;
        }
        // Keeps tail inside the arrays and marks them as filled once the last slot is used.
        int i10 = this.tail;
        int[] iArr6 = (int[]) this.keys;
        if (i10 >= iArr6.length) {
            this.wrapped = true;
            this.tail = iArr6.length - 1;
        }
    }

    /**
     * Scales f through TypedValue.applyDimension with unit code 1 and the owner's display metrics,
     * rounding to the nearest whole pixel.
     */
    public int dpToPx(float f) {
        return Math.round(TypedValue.applyDimension(1, f, ((Context) this.owner).getResources().getDisplayMetrics()));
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

    /* i is the panel side, i2 and i3 the screen width and height, layoutParams the panel's window */
    public void showHint(int i, int i2, int i3, WindowManager.LayoutParams layoutParams) {
        Context context = (Context) this.owner;
        // Returns early when a card is already shown, so at most one card exists at a time.
        if (((LinearLayout) this.values) != null) {
            return;
        }
        // head and tail hold the two button label resources.
        int i4 = this.head;
        int i5 = this.tail;
        int b = ThemeHelper.resolveColor(context, inc.trilokia.gfxtool.R.attr.a2130968862);
        int b2 = ThemeHelper.resolveColor(context, inc.trilokia.gfxtool.R.attr.a2130968845);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(16.0f), dpToPx(14.0f), dpToPx(12.0f), dpToPx(8.0f));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(b);
        gradientDrawable.setCornerRadius(dpToPx(18.0f));
        gradientDrawable.setStroke(dpToPx(1.5f), b2);
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setElevation(dpToPx(6.0f));
        TextView textView = new TextView(context);
        textView.setTextAppearance(2132083275);
        textView.setTextColor(ThemeHelper.resolveColor(context, inc.trilokia.gfxtool.R.attr.a2130968836));
        textView.setText(this.size);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(context);
        textView2.setTextAppearance(2132083259);
        textView2.setTextColor(ThemeHelper.resolveColor(context, inc.trilokia.gfxtool.R.attr.a2130968838));
        textView2.setText(this.capacity);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = dpToPx(4.0f);
        layoutParams2.setMarginEnd(dpToPx(4.0f));
        linearLayout.addView(textView2, layoutParams2);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(8388613);
        // The secondary button, labelled by head, appears only when a Runnable is present and tail
        // is nonzero; in that case the primary button takes tail's label instead of head's.
        if (((Runnable) this.system) != null && i5 != 0) {
            MaterialButton materialButton2 = new MaterialButton(context, null, inc.trilokia.gfxtool.R.attr.a2130968701);
            materialButton2.setText(i4);
            materialButton2.setTextColor(b2);
            materialButton2.setOnClickListener(new PanelClickListener(this, 0));
            linearLayout2.addView(materialButton2);
        }
        MaterialButton materialButton3 = new MaterialButton(context, null, inc.trilokia.gfxtool.R.attr.a2130969346);
        if (((Runnable) this.system) != null && i5 != 0) {
            i4 = i5;
        }
        materialButton3.setText(i4);
        materialButton3.setBackgroundTintList(ColorStateList.valueOf(b2));
        materialButton3.setTextColor(ThemeHelper.resolveColor(context, inc.trilokia.gfxtool.R.attr.a2130968827));
        materialButton3.setOnClickListener(new PanelClickListener(this, 1));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.setMarginStart(dpToPx(4.0f));
        linearLayout2.addView(materialButton3, layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams4.topMargin = dpToPx(6.0f);
        linearLayout.addView(linearLayout2, layoutParams4);
        // Measures the card against a 240dp width to learn its height before the window is sized.
        int dpToPx = dpToPx(240.0f);
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(dpToPx, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredHeight = linearLayout.getMeasuredHeight();
        int dpToPx2 = dpToPx(10.0f);
        int dpToPx3 = dpToPx(8.0f);
        WindowManager.LayoutParams createLayoutParams = OverlayController.createLayoutParams(true);
        createLayoutParams.width = dpToPx;
        createLayoutParams.height = measuredHeight;
        createLayoutParams.setTitle("GLToolPanelHint");
        // The side's ordinal picks the layout: ordinals 0 and 1 place the card beside the panel, 2
        // and 3 place it past the panel's far edge.
        int b3 = i - 1;
        if (b3 == 0 || b3 == 1) {
            createLayoutParams.gravity = (i == 1 ? 3 : 5) | 48;
            createLayoutParams.x = layoutParams.x + layoutParams.width + dpToPx2;
            int i6 = layoutParams.y;
            int i7 = (layoutParams.height / 2) + i6;
            int i8 = measuredHeight / 2;
            // Centres the card on the panel vertically, then clamps it between the margin and the
            // screen height minus the card height and margin. Example with an 8px margin, a 1000px
            // screen and a 200px card: a panel centre of 500 gives 400, while a centre of 950
            // gives 850, which clamps to 792.
            createLayoutParams.y = Math.max(dpToPx3, Math.min(Math.max(dpToPx3, (i3 - measuredHeight) - dpToPx3), i7 - i8));
        } else if (b3 == 2 || b3 == 3) {
            int i9 = 80;
            if (i == 3) {
                i9 = 48;
            }
            createLayoutParams.gravity = i9 | 3;
            int i10 = layoutParams.x;
            int i11 = (layoutParams.width / 2) + i10;
            int i12 = dpToPx / 2;
            // The same clamping horizontally: the card is centred on the panel's midpoint and kept
            // within the margin of both screen edges.
            createLayoutParams.x = Math.max(dpToPx3, Math.min(Math.max(dpToPx3, (i2 - dpToPx) - dpToPx3), i11 - i12));
            createLayoutParams.y = layoutParams.y + layoutParams.height + dpToPx2;
        }
        try {
            ((WindowManager) context.getSystemService("window")).addView(linearLayout, createLayoutParams);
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

    @Override
    public String toString() {
        switch (this.kind) {
            case 1: {
                String str = "";
                int i = this.head;
                int i2 = 0;
                while (i != -1 && i2 < this.size) {
                    str = StringHelper.newBuilder(StringHelper.newBuilder(LayoutHelpers.joinStrings(str, " -> "))
                            .append(((float[]) this.values)[i]).append(" : ").toString())
                            .append(((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i]]).toString();
                    i2++;
                    i = ((int[]) this.next)[i];
                }
                return str;
            }
            default:
                return super.toString();
        }
    }
}
