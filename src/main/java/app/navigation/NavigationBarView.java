/*
 * Lays out navigation items as a vertical column. onMeasure gives each item a height cap computed
 * from the available height, the item count, and either itemMinimumHeight or the bar's width. When
 * labels are shown for more than one item, the selected item is measured first and the other items
 * are measured to its height. onLayout then stacks the visible children from the top at full
 * width.
 */
package app.navigation;

import navigationbase.NavigationBarBase;
import navigationbase.NavigationItemBase;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

public final class NavigationBarView extends NavigationBarBase {

    /**
     * -1 means unset. In that case the bar's width takes its place when the item height cap is
     * computed.
     */
    public int itemMinimumHeight = -1;
    /**
     * Layout params reused by setMenuGravity. They start at full width and wrapped height, placed
     * at the top and centered horizontally.
     */
    public final FrameLayout.LayoutParams menuParams;

    public NavigationBarView(@NonNull Context context) {
        super(context);
        menuParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        setLayoutParams(menuParams);
        setItemActiveIndicatorResizeable(true);
    }

    @NonNull
    @Override
    public final NavigationItemBase createNavigationBarItemView(@NonNull Context context) {
        return new NavigationItemView(context);
    }

    /** Returns the menu gravity. */
    public int getMenuGravity() {
        return menuParams.gravity;
    }

    public void setMenuGravity(int gravity) {
        // The params are reapplied only when the gravity changes, so an unchanged value does not
        // trigger a new layout.
        if (menuParams.gravity != gravity) {
            menuParams.gravity = gravity;
            setLayoutParams(menuParams);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Each child is placed below the previous one, spanning the full width at its measured
        // height. GONE children take no space.
        final int width = r - l;
        int used = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int height = child.getMeasuredHeight();
            child.layout(0, used, width, used + height);
            used += height;
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int menuHeight = MeasureSpec.getSize(heightMeasureSpec);
        int itemCount = getMenu().items().size();
        int usedHeight;

        // The selected child is measured first; the other children share the remaining height.
        if (itemCount > 1
                && NavigationBarBase.shouldShowLabels(getLabelVisibilityMode(), itemCount)) {
            // getChildAt returns null when the selected position has no child. The active height
            // is then 0 and the other children get the plain cap.
            final View activeChild = getChildAt(getSelectedItemPosition());
            int activeHeight;
            if (activeChild != null) {
                // Math.max prevents a division by zero. For example, with a height of 600, 4
                // items, a width of 360 and itemMinimumHeight -1, the cap is min(360, 150) = 150,
                // passed as an UNSPECIFIED spec.
                int maxLimit = menuHeight / Math.max(1, itemCount);
                int height = Math.min(
                        this.itemMinimumHeight == -1
                                ? MeasureSpec.getSize(widthMeasureSpec)
                                : this.itemMinimumHeight,
                        maxLimit
                );
                final int itemHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);

                if (activeChild.getVisibility() != GONE) {
                    activeChild.measure(widthMeasureSpec, itemHeightSpec);
                    activeHeight = activeChild.getMeasuredHeight();
                } else {
                    activeHeight = 0;
                }
                // The active child's height and its slot are removed from the budget before the
                // remaining children are measured.
                menuHeight -= activeHeight;
                itemCount--;
            } else {
                activeHeight = 0;
            }
            usedHeight = measureOtherChildren(
                    widthMeasureSpec,
                    menuHeight,
                    itemCount,
                    activeChild
            ) + activeHeight;
        } else {
            usedHeight = measureOtherChildren(
                    widthMeasureSpec,
                    menuHeight,
                    itemCount,
                    null
            );
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is always the full spec size. The height is the sum of the child heights,
        // resolved against the height spec.
        final int height = resolveSizeAndState(usedHeight, heightMeasureSpec, 0);

        setMeasuredDimension(
                width,
                height
        );
    }

    /**
     * Measures every child except the given one and returns the sum of their heights.
     */
    public final int measureOtherChildren(
            final int widthMeasureSpec,
            final int menuHeight,
            final int itemCount,
            @Nullable final View activeItemKnownHeight) {
        final int availableHeight;
        // With no active child, every visible child gets the same cap. With an active child, every
        // other child is measured to that child's measured height, and menuHeight and itemCount
        // are not used.
        if (activeItemKnownHeight == null) {
            int maxLimit = menuHeight / Math.max(1, itemCount);
            int height = Math.min(
                    this.itemMinimumHeight == -1
                            ? MeasureSpec.getSize(widthMeasureSpec)
                            : this.itemMinimumHeight,
                    maxLimit
            );

            availableHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        } else {
            availableHeight = MeasureSpec.makeMeasureSpec(activeItemKnownHeight.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        }
        int usedHeight = 0;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == activeItemKnownHeight) {
                continue;
            }
            int h = 0;
            // GONE children are not measured and add nothing to the total.
            if (child.getVisibility() != GONE) {
                child.measure(widthMeasureSpec, availableHeight);
                h = child.getMeasuredHeight();
            }
            usedHeight += h;
        }
        return usedHeight;
    }

    /**
     * Returns the minimum item height, or -1 when none is set.
     */
    @Px
    public int getItemMinimumHeight() {
        return itemMinimumHeight;
    }

    /**
     * Sets the minimum item height and requests a new layout when it changes.
     *
     * @see #getItemMinimumHeight()
     */
    public void setItemMinimumHeight(@Px int minimumHeight) {
        // A new layout is requested only when the value changes.
        if (itemMinimumHeight != minimumHeight) {
            itemMinimumHeight = minimumHeight;
            requestLayout();
        }
    }
}
