/*
 * Shows AppEntry packages in a RecyclerView, in a compact or a manage layout chosen by the compact
 * flag. setPackages snapshots the current items, diffs them with PackageDiffCallback, swaps the
 * contents and only then dispatches the changes. Binding sets title and icon for every row; the
 * manage layout also draws either the hidden look or play statistics, and wires listeners that
 * report to the host through PackageSelectionListener.
 */
package gamemode.ui;

import app.badge.AnimationHelper;
import com.google.android.material.color.MaterialColors;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import app.support2.AppEntry;
import webkit.WebViewMessageHandler;

import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The selection listener, kept as a Fragment; listeners cast it back to
     * PackageSelectionListener, so the object must be both.
     */
    public final Fragment host;
    public final ArrayList items = new ArrayList();
    /**
     * Package names drawn as hidden; it starts empty, and setPackages sets it back to empty after
     * each diff.
     */
    public Set hiddenPackages = Collections.EMPTY_SET;
    public final boolean compact;

    public PackageAdapter(PackageSelectionListener packageSelectionListener) {
        this.host = (Fragment) packageSelectionListener;
        this.compact = true;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        PackageViewHolder packageViewHolder = (PackageViewHolder) baseViewHolder;
        AppEntry appEntry = (AppEntry) this.items.get(i);
        TextView textView = packageViewHolder.title;
        ImageView imageView = packageViewHolder.icon;
        TextView textView2 = packageViewHolder.subtitle;
        MaterialButton materialButton = packageViewHolder.actionButton;
        View view = packageViewHolder.itemView;
        textView.setText(appEntry.label);
        boolean z = this.compact;
        // A row counts as hidden only in the manage layout, and hidden rows skip the real icon
        // load.
        boolean z2 = !z && this.hiddenPackages.contains(appEntry.packageName);
        if (!z2) {
            IconLoader.loadIcon(imageView, appEntry.packageName);
        }
        // This is set before the compact early return, so compact rows get only this listener.
        view.setOnClickListener(new LibraryItemClickListener(this, appEntry, 0));
        if (z) {
            return;
        }
        String str = appEntry.packageName;
        // Animate only when the hidden state of the same package changes
        boolean z3 = str.equals(packageViewHolder.lastPackage) && packageViewHolder.lastSelected != z2 && AnimationHelper.animationsEnabled();
        // Storing what this holder last showed lets the next bind tell a state change of the same
        // package from a holder recycled to another package.
        packageViewHolder.lastPackage = str;
        packageViewHolder.lastSelected = z2;
        materialButton.setIconResource(z2 ? R.drawable.ic_undo : R.drawable.ic_trash);
        materialButton.setContentDescription(view.getContext().getString(z2 ? R.string.lib_restore : R.string.app_title));
        // Hidden rows inset the icon by 10dp on each side, e.g. round(10 × 2.0) = 20 px at density
        // 2.0; visible rows reset it to 0 so a recycled holder loses the inset.
        int round = z2 ? Math.round(10.0f * view.getResources().getDisplayMetrics().density) : 0;
        imageView.setPadding(round, round, round, round);
        float f = 0.0f;
        if (z2) {
            imageView.setImageResource(R.drawable.ic_block);
            imageView.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(imageView, R.attr.colorOnSurfaceVariant)));
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            // Holders are recycled, so a row that was hidden would otherwise keep the grey block
            // styling.
            imageView.setImageTintList(null);
            imageView.setColorFilter(null);
        }
        // Hidden rows fade to 55% and shift down 3dp, e.g. 6 px at density 2.0.
        float f2 = z2 ? 0.55f : 1.0f;
        if (z2) {
            f = 3.0f * view.getResources().getDisplayMetrics().density;
        }
        // Cancelling first keeps an animation from an earlier bind from overwriting the alpha and
        // offset set below.
        view.animate().cancel();
        if (z3) {
            view.animate().alpha(f2).translationY(f).setDuration(600L).setInterpolator(AnimationHelper.exitInterpolator).start();
        } else {
            view.setAlpha(f2);
            view.setTranslationY(f);
        }
        // Hidden rows replace the row click set above with action listeners for row and button.
        if (z2) {
            textView2.setText(R.string.lib_hidden_game);
            view.setOnClickListener(new LibraryActionClickListener(this, appEntry, 0));
            materialButton.setOnClickListener(new LibraryActionClickListener(this, appEntry, 1));
            view.setOnLongClickListener(new LibraryItemLongClickListener(this, appEntry, 0));
            return;
        }
        // Zero plays shows the never-played text; otherwise the plural string gets the count both
        // as quantity and as argument, plus the formatted total play time.
        textView2.setText(appEntry.playCount == 0 ? view.getContext().getString(R.string.lib_never_played) : view.getContext().getResources().getQuantityString(R.plurals.session_count, appEntry.playCount, Integer.valueOf(appEntry.playCount), TweakViews.formatPlayTime(view.getContext(), appEntry.totalPlayMs)));
        materialButton.setOnClickListener(new LibraryItemClickListener(this, appEntry, 1));
        if (view instanceof MaterialCardView) {
            MaterialCardView materialCardView = (MaterialCardView) view;
            // Stroke and title colors are captured once on first bind, so later binds can put them
            // back after a highlight.
            if (packageViewHolder.originalStrokeColors == null) {
                packageViewHolder.originalStrokeColors = materialCardView.getStrokeColorStateList();
                packageViewHolder.originalStrokeWidth = materialCardView.getStrokeWidth();
            }
            boolean equals = appEntry.packageName.equals(null);
            float f3 = materialCardView.getResources().getDisplayMetrics().density;
            // Highlighted cards take the outline color at 2dp, e.g. 4 px at density 2.0; others
            // get their captured originals back.
            materialCardView.setStrokeColor(equals ? ColorStateList.valueOf(MaterialColors.getColor(materialCardView, R.attr.colorOutline)) : packageViewHolder.originalStrokeColors);
            materialCardView.setStrokeWidth(equals ? Math.round(2.0f * f3) : packageViewHolder.originalStrokeWidth);
            if (packageViewHolder.originalTextColors == null) {
                packageViewHolder.originalTextColors = textView.getTextColors();
            }
            textView.setTextColor(equals ? ColorStateList.valueOf(MaterialColors.getColor(materialCardView, R.attr.colorOutline)) : packageViewHolder.originalTextColors);
        }
        view.setOnLongClickListener(new LibraryItemLongClickListener(this, appEntry, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is not used, so every row gets the layout picked by the compact
        // flag.
        return new PackageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.compact ? R.layout.item_package_compact : R.layout.item_package_manage, viewGroup, false));
    }

    /**
     * The diff runs on a copy of the old items before they are replaced, and updates are
     * dispatched only once items holds the new list, so the counts match what DiffUtil reports.
     * The caller's list is copied, so later changes to it do not reach the adapter.
     */
    public final void setPackages(List list) {
        Set empty = Collections.EMPTY_SET;
        ArrayList arrayList = new ArrayList(list);
        ArrayList arrayList2 = this.items;
        ArrayList arrayList3 = new ArrayList(arrayList2);
        Set set = this.hiddenPackages;
        // The callback gets the hidden set from before the swap as the old side of its hidden
        // comparison.
        PackageDiffCallback packageDiffCallback = new PackageDiffCallback(this, arrayList3, arrayList, set);
        DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(packageDiffCallback);
        arrayList2.clear();
        arrayList2.addAll(arrayList);
        this.hiddenPackages = empty;
        calculateDiff.dispatchUpdatesTo(this);
    }
}
