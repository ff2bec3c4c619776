/*
 * Each child added later to the parent it listens on gets the same ThemeConfig through
 * UiStyles.applyStyleRecursive, so views attached after the first styling pass match the rest;
 * removals are ignored.
 */
package app.hierarchy;

import android.view.View;
import android.view.ViewGroup;

import app.badge.ThemeConfig;
import app.badge.UiStyles;

/** Styles each child added to a plain LinearLayout or FrameLayout (set by UiStyles.applyStyleRecursive). */
public final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final int kind;
    public final ThemeConfig style;

    public HierarchyListener(int kind, ThemeConfig style) {
        this.kind = kind;
        this.style = style;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        UiStyles.applyStyleRecursive(child, style);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
