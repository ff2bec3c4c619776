/*
 * RecyclerView holder for a report row that looks up its six child views once, in the constructor,
 * so binding a recycled row only sets values on these cached references. Each lookup is cast to
 * its expected type, so a layout where an id belongs to a different view type throws
 * ClassCastException here, and an id missing from the layout leaves that field null.
 */
package gamemode.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import inc.trilokia.cyvolio.gamemode.report.MatchBarsView;

public final class ReportViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final MatchBarsView matchBars;
    public final TextView subtitle;
    public final TextView score;
    public final TextView date;

    public ReportViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(2131362425);
        this.title = (TextView) view.findViewById(2131362426);
        this.matchBars = (MatchBarsView) view.findViewById(2131362423);
        this.subtitle = (TextView) view.findViewById(2131362424);
        this.score = (TextView) view.findViewById(2131362428);
        this.date = (TextView) view.findViewById(2131362433);
    }
}
