/*
 * Caches the child views of one edition list row, found by id once when the holder is created, so
 * binding code can fill title, subtitle, size, date, icon, badge and emblem without searching the
 * view tree again.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import inc.trilokia.gfxtool.core.ui.EmblemView;

public final class EditionViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView date;
    public final EmblemView emblem;
    public final ImageView icon;
    public final TextView size;
    public final TextView subtitle;
    public final TextView title;
    public final ImageView badge;

    public EditionViewHolder(View view) {
        super(view);
        // findViewById returns null for an id absent from the row layout, and each cast below
        // throws ClassCastException if the found view has another type.
        this.container = view.findViewById(2131362131);
        this.emblem = (EmblemView) view.findViewById(2131362126);
        this.icon = (ImageView) view.findViewById(2131362128);
        this.badge = (ImageView) view.findViewById(2131362125);
        this.title = (TextView) view.findViewById(2131362127);
        this.subtitle = (TextView) view.findViewById(2131362129);
        this.size = (TextView) view.findViewById(2131362124);
        this.date = (TextView) view.findViewById(2131362130);
    }
}
