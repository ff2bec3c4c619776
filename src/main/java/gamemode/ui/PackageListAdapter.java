/*
 * One RecyclerView adapter serving two lists, picked by the constructor: the LibraryFragment
 * constructor sets mode 0 for installed packages, and the EditionsActivity constructor sets mode 1
 * for editions. The untyped fields change meaning with the mode: sets of package names plus a
 * current package name in mode 0, and bitmap caches keyed by edition id plus the activity in mode
 * 1. Binding reads these fields on every call, so any change to them shows only after a rebind.
 */
package gamemode.ui;

import app.badge.DispatchClickListener;
import app.badge.BadgeDrawable;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.blur.BackgroundPattern;
import app.blur.Edition;
import app.blur.EditionStore;
import app.layout.LayoutHelpers;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import app.render.text.ShellTask;
import app.support2.AppEntry;
import app.ui.EditionLongClickListener;
import app.ui.EditionViewHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public final class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int mode;
    /**
     * Mode 0: the package name compared with each row for the current badge; while it is null no
     * row matches. Mode 1: the EditionsActivity.
     */
    public Object activity;
    public final ArrayList items = new ArrayList();
    /**
     * Mode 0: the LibraryFragment that row listeners cast and call. Mode 1: the BackgroundPattern
     * from ThemeHelper.buildPalette, passed to edition styling.
     */
    public final Object helper;
    /**
     * Mode 0: Set of hidden package names. Mode 1: HashMap from edition id to image bitmap; a miss
     * schedules a load.
     */
    public Object selectedKeys;
    /**
     * Mode 0: Set of package names marked new. Mode 1: HashMap from edition id to logo bitmap; a
     * miss leaves the logo hidden.
     */
    public Object newKeys;

    /**
     * Both sets start empty and no current package is set, so the first binds show no hidden, new
     * or current rows.
     */
    public PackageListAdapter(LibraryFragment libraryFragment) {
        this.mode = 0;
        this.selectedKeys = Collections.EMPTY_SET;
        this.newKeys = Collections.EMPTY_SET;
        this.helper = libraryFragment;
    }

    /**
     * Joins what a row displays with | so comparing keys detects a change in the row; e.g. label
     * Foo, lastPlayed 0, 3 plays, 5000 ms, hidden, not new, not current gives
     * Foo|0|3|5000|true|false|false.
     */
    public static String buildKey(AppEntry appEntry, Set set, Set set2, String str) {
        return appEntry.label + "|" + appEntry.lastPlayed + "|" + appEntry.playCount + "|" + appEntry.totalPlayMs + "|" + set.contains(appEntry.packageName) + "|" + set2.contains(appEntry.packageName) + "|" + appEntry.packageName.equals(str);
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.mode) {
            case 0:
                InstalledViewHolder installedViewHolder = (InstalledViewHolder) baseViewHolder;
                AppEntry appEntry = (AppEntry) this.items.get(i);
                View view = installedViewHolder.itemView;
                TextView textView = installedViewHolder.badge;
                View view2 = installedViewHolder.divider;
                MaterialButton materialButton = installedViewHolder.actionButton;
                ImageView imageView = installedViewHolder.icon;
                Context context = view.getContext();
                boolean contains = ((Set) this.selectedKeys).contains(appEntry.packageName);
                boolean equals = appEntry.packageName.equals((String) this.activity);
                installedViewHolder.title.setText(appEntry.label);
                TextView textView2 = installedViewHolder.subtitle;
                boolean contains2 = ((Set) this.newKeys).contains(appEntry.packageName);
                // Subtitle priority: the hidden text first, then never played when lastPlayed is 0
                // or less, else a relative time span from now plus the total play time.
                String string = contains ? context.getString(R.string.lib_hidden_game) : appEntry.lastPlayed <= 0 ? context.getString(R.string.lib_never_played) : context.getString(R.string.lib_last_played, DateUtils.getRelativeTimeSpanString(appEntry.lastPlayed, System.currentTimeMillis(), 60000L, 262144), TweakViews.formatPlayTime(context, appEntry.totalPlayMs));
                // The new marker is added only to visible rows, after a middle dot.
                if (!contains && contains2) {
                    string = new StringBuilder(string).append(" · ").append(context.getString(R.string.lib_new)).toString();
                }
                textView2.setText(string);
                IconLoader.loadIcon(imageView, appEntry.packageName);
                IconLoader.styleCard(imageView, view2);
                materialButton.setIconResource(contains ? R.drawable.ic_undo : R.drawable.ic_trash);
                materialButton.setContentDescription(installedViewHolder.itemView.getContext().getString(contains ? R.string.lib_restore : R.string.app_title));
                // Hidden rows get a zero-saturation filter, so the icon draws in greys.
                if (contains) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0.0f);
                    imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                }
                // Hidden rows lose the divider and drop to
                // 60% opacity.
                view2.setVisibility(contains ? View.GONE : View.VISIBLE);
                view.setAlpha(contains ? 0.6f : 1.0f);
                // The badge shows for hidden rows or the current package; when both apply, the
                // hidden text wins.
                textView.setVisibility((contains || equals) ? View.VISIBLE : View.GONE);
                textView.setText(contains ? R.string.lib_hidden : R.string.lib_gt_is_current);
                // Hidden rows use kinds 0 and 1 (delete dialog); visible rows use 2 (details) and
                // 3 (start a session).
                if (contains) {
                    view.setOnClickListener(new LibraryEntryClickListener(this, appEntry, 0));
                    materialButton.setOnClickListener(new LibraryEntryClickListener(this, appEntry, 1));
                    return;
                } else {
                    view.setOnClickListener(new LibraryEntryClickListener(this, appEntry, 2));
                    materialButton.setOnClickListener(new LibraryEntryClickListener(this, appEntry, 3));
                    return;
                }
            default:
                EditionViewHolder editionViewHolder = (EditionViewHolder) baseViewHolder;
                Edition edition = (Edition) this.items.get(i);
                EditionsActivity editionsActivity = (EditionsActivity) this.activity;
                // The id of the edition in use, compared below to mark the selected row.
                String resolveEditionId = EditionStore.resolveEditionId(editionsActivity);
                View view3 = editionViewHolder.container;
                View view4 = editionViewHolder.itemView;
                TextView textView3 = editionViewHolder.date;
                TextView textView4 = editionViewHolder.size;
                ImageView imageView2 = editionViewHolder.badge;
                // Styling runs first; its returned drawable receives the image, and the title's
                // resulting text color tints the check badge.
                BadgeDrawable badgeDrawable = EditionsActivity.applyEditionStyle(editionsActivity, view3, editionViewHolder.emblem, editionViewHolder.title, edition, (BackgroundPattern) this.helper);
                int currentTextColor = editionViewHolder.title.getCurrentTextColor();
                ImageView imageView3 = editionViewHolder.icon;
                // The logo is hidden by default and shown only when a cached bitmap exists, so a
                // recycled holder does not show another edition's logo.
                imageView3.setVisibility(View.GONE);
                // A null edition is the no-edition row: it gets no image or logo, the default name
                // and description, and counts as selected when the resolved id equals the fixed
                // fallback id.
                if (edition != null && edition.hasImage()) {
                    Bitmap bitmap = (Bitmap) ((HashMap) this.selectedKeys).get(edition.id);
                    if (bitmap == null) {
                        // Load the image in the background and rebind this position afterwards
                        editionsActivity.executor.execute(new ShellTask(this, edition, editionsActivity.getApplicationContext(), i, 2));
                    } else {
                        badgeDrawable.setBitmap(bitmap, edition.scrim);
                    }
                }
                if (edition != null && edition.logo != null) {
                    Bitmap bitmap2 = (Bitmap) ((HashMap) this.newKeys).get(edition.id);
                    if (bitmap2 != null) {
                        imageView3.setImageBitmap(bitmap2);
                        imageView3.setVisibility(View.VISIBLE);
                    }
                }
                boolean equals2 = (edition == null ? "gltool" : edition.id).equals(resolveEditionId);
                boolean isEditionEnabled = !EditionsActivity.isGatedEdition(editionsActivity, edition);
                imageView2.setImageResource(isEditionEnabled ? R.drawable.ic_check_filled : R.drawable.ic_check);
                // The badge is filled for editions that are not gated and outlined otherwise, and
                // it shows when the edition is selected or not gated.
                imageView2.setVisibility((equals2 || isEditionEnabled) ? View.VISIBLE : View.GONE);
                imageView2.setImageTintList(ColorStateList.valueOf(currentTextColor));
                editionViewHolder.subtitle.setText(edition == null ? editionsActivity.getString(R.string.edition_no_edition_name) : edition.name);
                String string2;
                if (edition == null) {
                    string2 = editionsActivity.getString(R.string.edition_no_edition_description);
                } else {
                    String str2 = edition.author;
                    string2 = edition.description;
                    // Second-line fallback: description, else an author credit, else empty, which
                    // hides the view.
                    if (string2.isEmpty()) {
                        if (!str2.isEmpty()) {
                            string2 = editionsActivity.getString(R.string.edition_author, str2);
                        } else {
                            string2 = "";
                        }
                    }
                }
                textView4.setText(string2);
                textView4.setVisibility(string2.isEmpty() ? View.GONE : View.VISIBLE);
                StringBuilder sb2 = new StringBuilder();
                // Selected and enabled texts are appended directly; external editions then add a
                // source label, and an author credit only when the description took the second
                // line, so the author appears once.
                if (equals2) {
                    sb2.append(editionsActivity.getString(R.string.edition_selected_detail));
                }
                if (isEditionEnabled) {
                    sb2.append(editionsActivity.getString(R.string.edition_enabled_detail));
                }
                if (edition != null) {
                    String str3 = edition.author;
                    if (!edition.builtIn) {
                        if (sb2.length() > 0) {
                            sb2.append(" · ");
                        }
                        sb2.append(editionsActivity.getString(R.string.edition_source_external));
                        if (!str3.isEmpty() && !edition.description.isEmpty()) {
                            sb2.append(" · ");
                            sb2.append(editionsActivity.getString(R.string.edition_author, str3));
                        }
                    }
                }
                textView3.setText(sb2);
                textView3.setVisibility(sb2.length() == 0 ? View.GONE : View.VISIBLE);
                // Both the click and the long-click listener receive the edition, which may be
                // null.
                view4.setOnClickListener(new DispatchClickListener(22, this, edition));
                view4.setOnLongClickListener(new EditionLongClickListener(this, edition));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Installed-package rows are themed right after inflation; edition rows are not.
        switch (this.mode) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_installed_package, viewGroup, false);
                UiStyles.applyThemeTo(inflate);
                return new InstalledViewHolder(inflate);
            default:
                return new EditionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_edition, viewGroup, false));
        }
    }

    /**
     * Both caches start empty, so the first bind of each edition with an image schedules a load.
     */
    public PackageListAdapter(EditionsActivity editionsActivity) {
        this.mode = 1;
        this.activity = editionsActivity;
        this.helper = ThemeHelper.buildPalette(editionsActivity);
        this.selectedKeys = new HashMap();
        this.newKeys = new HashMap();
    }
}
