package app.cyvolio.entry;

import app.tweak.TweakParams;
import gamemode.ui.SelectionListener;

/** Do-not-disturb mode picker of the DND tweak: stores the mode at the picked position under "mode". */
public final class DndModeListener implements SelectionListener {
    public final int kind;
    public final TweakParams params;
    public final String[] values;

    public DndModeListener(int kind, TweakParams params, String[] values) {
        this.kind = kind;
        this.params = params;
        this.values = values;
    }

    @Override
    public void onSelected(int position) {
        params.putString("mode", values[position]);
    }
}
