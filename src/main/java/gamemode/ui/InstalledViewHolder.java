/*
 * Holds the views of one installed-package row so the adapter's bind step can fill them without
 * repeated lookups; the constructor resolves each one once by id from the inflated row.
 */
package gamemode.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.R;

public final class InstalledViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final View divider;
    public final TextView title;
    public final TextView subtitle;
    public final TextView badge;
    public final MaterialButton actionButton;

    public InstalledViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.installed_icon);
        this.divider = view.findViewById(R.id.installed_divider);
        this.title = (TextView) view.findViewById(R.id.app_name);
        this.subtitle = (TextView) view.findViewById(R.id.package_name);
        this.badge = (TextView) view.findViewById(R.id.selected_badge);
        // The adapter reuses this button as a hide or restore toggle, so its icon and description
        // change on every bind.
        this.actionButton = (MaterialButton) view.findViewById(R.id.btn_remove);
    }
}
