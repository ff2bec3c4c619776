/*
 * Restyles each RecyclerView child with the ThemeConfig given at construction as the child is
 * attached to the window; detaching does nothing.
 */
package app.badge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AttachCallback implements RecyclerView.OnChildAttachStateChangeListener {
    public final ThemeConfig style;

    public AttachCallback(ThemeConfig style) {
        this.style = style;
    }

    @Override
    public void onChildViewDetachedFromWindow(View v) {
    }

    @Override
    public void onChildViewAttachedToWindow(View v) {
        UiStyles.applyStyleRecursive(v, style);
    }
}
