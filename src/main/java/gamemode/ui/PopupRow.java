/*
 * Holds the views of one popup row, its order for the reveal check, and whether it has been
 * revealed yet.
 */
package gamemode.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import inc.trilokia.gfxtool.R;

/** One revealable line of the panel. */
public final class PopupRow {
	public final int order;
	public final View row;
	public final TextView title;
	public final View progress;
	public final ImageView badge;
	public final ImageView icon;
	/**
	 * Set once, when the row's reveal is scheduled, so later events skip it.
	 */
	public boolean shown;

	public PopupRow(View row, int order) {
		this.order = order;
		this.row = row;
		// Receives the summary text through ProgressPopup.setRowText; the row name is in a
		// separate view.
		this.title = row.findViewById(R.id.popup_row_title);
		this.progress = row.findViewById(R.id.popup_row_progress);
		this.badge = row.findViewById(R.id.popup_row_badge);
		this.icon = row.findViewById(R.id.popup_row_icon);
	}
}
