/*
 * NumberPicker that restyles its text field: every addView overload forwards to the parent, then
 * passes the new child to applyTextStyle, so the EditText the picker adds to itself gets a custom
 * color and size.
 */
package inc.trilokia.gfxtool.free.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import inc.trilokia.gfxtool.free.R;

public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only EditText children change; they get the numberpicker_text color and size 20 (the
     * one-float setTextSize uses scaled pixels), while buttons and other views are left alone.
     */
    public void applyTextStyle(View child) {
        if (child instanceof EditText) {
            EditText edt = (EditText) child;
            edt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.numberpicker_text));
            edt.setTextSize(20.0f);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextStyle(child);
    }
}
