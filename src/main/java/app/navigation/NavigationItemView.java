/*
 * Navigation item view for NavigationBarView. It supplies fixed layout and margin resource ids.
 * When the height spec is UNSPECIFIED, it raises its measured height to at least the spec's size,
 * which turns the bar's height cap into a minimum.
 */
package app.navigation;

import navigationbase.NavigationItemBase;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public final class NavigationItemView extends NavigationItemBase {
    @LayoutRes
    @Override
    public final int getItemLayoutResId() {
        return 2131558557;
    }

    @DimenRes
    @Override
    public final int getItemDefaultMarginResId() {
        return 2131165907;
    }

    public NavigationItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With an unspecified height, be at least as tall as the size given in the spec.
            int menuHeight = MeasureSpec.getSize(heightMeasureSpec);
            int heightAdjusted =
                    Math.max(getMeasuredHeight(), menuHeight);
            // For example, content measuring 120 with a spec size of 150 ends at 150, while
            // content measuring 180 stays at 180. The width and its measured state are kept.
            setMeasuredDimension(getMeasuredWidthAndState(), heightAdjusted);
        }
    }
}
