/*
 * Holds the views of one onboarding list row (a MaterialCardView root with an icon and a label),
 * looking them up once when the holder is built.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardViewHolder extends ViewHolder {

    public final MaterialCardView cardView;
    public final ImageView iconView;
    public final TextView labelView;
    /**
     * Snapshot of the card's background color, taken in the constructor before anything else can
     * recolor the card.
     */
    public final ColorStateList defaultCardColor;

    public CardViewHolder(View itemView) {
        super(itemView);
        // The row layout's root must be a MaterialCardView, or this cast throws
        // ClassCastException.
        cardView = (MaterialCardView) itemView;
        iconView = itemView.findViewById(R.id.feature);
        labelView = itemView.findViewById(R.id.selection_bar);
        defaultCardColor = cardView.getCardBackgroundColor();
    }
}
