package app.callback;

import app.gpu.AngleConfigurator;
import app.tweak.TweakParams;

import gamemode.ui.SelectionListener;

/**
 * A spinner choice written into a tweak's params. Kind 6 is the game-intervention FPS picker:
 * position 0 is the leading "off" entry, later positions follow AngleConfigurator.fpsValues.
 */
public final class ActionCallback implements SelectionListener {
    public final int kind;
    public final TweakParams params;

    public ActionCallback(int kind, TweakParams params) {
        this.kind = kind;
        this.params = params;
    }

    @Override
    public void onSelected(int position) {
        params.putInt(position == 0 ? 0 : AngleConfigurator.fpsValues.get(position - 1), "fps");
    }
}
