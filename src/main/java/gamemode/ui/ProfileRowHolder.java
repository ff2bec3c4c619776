/*
 * Holds a search row's icon, title and subtitle views, looked up once when the holder is created,
 * so that binding does not search the view tree again.
 */
package gamemode.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// --- Row of the game search list ---
public final class ProfileRowHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ProfileRowHolder(View viewGroup) {
        super(viewGroup);
        icon = (ImageView) viewGroup.findViewById(2131361987);
        title = (TextView) viewGroup.findViewById(2131361989); // human-readable label
        subtitle = (TextView) viewGroup.findViewById(2131361988);  // profile status
    }
}
