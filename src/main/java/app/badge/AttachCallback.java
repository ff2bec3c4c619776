package app.badge;

import android.view.View;

import app.paint.ViewAttachListener;

public final class AttachCallback implements ViewAttachListener {
    public final ThemeConfig style;

    public AttachCallback(ThemeConfig style) {
        this.style = style;
    }

    @Override
    public void onViewDetached(View v) {
    }

    /**
     * Runs on every attach, so the style is applied again to the whole subtree each time.
     */
    @Override
    public void onViewAttached(View v) {
        UiStyles.applyStyleRecursive(v, style);
    }
}
