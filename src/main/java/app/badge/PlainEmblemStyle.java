package app.badge;

import android.graphics.Canvas;

import inc.trilokia.gfxtool.core.ui.EmblemView;

/** The renderer for styles without their own emblem: it has no motion and draws nothing over the view. */
public final class PlainEmblemStyle extends UiStyles {
    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void drawEmblem(Canvas canvas, EmblemView emblemView) {
    }

    @Override
    public void setDimensions(int width, int height) {
    }

    @Override
    public long getEndTime() {
        return 0;
    }
}
