/*
 * Immutable row model for a matched app. The AppEntry supplies the package name and label, bars is
 * the plural quantity in the score text, and highlighted toggles the row's indicator.
 */
package gamemode.ui;

import app.support2.AppEntry;

public final class MatchItem {
    public final AppEntry match;
    public final int bars;
    public final boolean highlighted;

    public MatchItem(AppEntry match, int bars, boolean highlighted) {
        this.match = match;
        this.bars = bars;
        this.highlighted = highlighted;
    }
}
