/*
 * Caches one package row's views for PackageAdapter and keeps per-holder state that lasts across
 * recycling. That state is the original card colors, captured on first bind for later restoring,
 * and the last package and hidden state shown, which decide whether a rebind animates.
 */
package gamemode.ui;

import app.badge.UiStyles;
import androidx.recyclerview.widget.RecyclerView;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.R;

public final class PackageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final MaterialButton actionButton;
    public ColorStateList originalStrokeColors;
    public int originalStrokeWidth;
    public ColorStateList originalTextColors;
    public String lastPackage;
    public boolean lastSelected;

    public PackageViewHolder(View view) {
        super(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
        this.icon = imageView;
        // The icon's tint is cleared once at creation, before any bind sets an image.
        UiStyles.clearIconTint(imageView);
        this.title = (TextView) view.findViewById(R.id.app_name);
        this.subtitle = (TextView) view.findViewById(R.id.package_name);
        this.actionButton = (MaterialButton) view.findViewById(R.id.btn_remove);
    }
}
