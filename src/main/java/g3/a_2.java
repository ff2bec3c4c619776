/*
 * Wraps a context in a theme overlay for a view being inflated. The style id comes from the one
 * attribute in b, read with the given default style attribute and resource. When that id is 0, or
 * the context is already a ContextThemeWrapper using it, the context is returned unchanged.
 * Otherwise a new wrapper takes the style, and android:theme from the attribute set, or the second
 * attribute in a when that is 0, is applied on top with force set to true.
 */
package g3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class a_2 {
    public static final int[] a = {android.R.attr.theme, inc.trilokia.gfxtool.R.attr.a2130969765};
    public static final int[] b = {inc.trilokia.gfxtool.R.attr.a2130969382};

    public static Context a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Each TypedArray is recycled right after its single read, as the platform requires before
        // the array can be reused.
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int styleId = typedArray2.getResourceId(0, 0);
        typedArray2.recycle();
        boolean isAlreadyApplied = false;
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themedContext = (ContextThemeWrapper) context;
            if (themedContext.getThemeResId() == styleId) {
                isAlreadyApplied = true;
            }
        }
        if (styleId == 0 || isAlreadyApplied) {
            return context;
        }
        ContextThemeWrapper mContext = new ContextThemeWrapper(context, styleId);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, a);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        if (resourceId == 0) {
            resourceId = resourceId2;
        }
        if (resourceId != 0) {
            mContext.getTheme().applyStyle(resourceId, true);
        }
        return mContext;
    }
}
