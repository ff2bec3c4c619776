/*
 * Tells DiffUtil how two lists of rows relate, in one of two modes fixed by the constructor used.
 * Mode 0 compares AppEntry lists for PackageAdapter: rows match by package name, and contents
 * match when labels, play statistics (manage layout only) and hidden state agree. Mode 1 also
 * matches items by package name, but compares contents through two parallel string lists, the old
 * keys in selected and the new keys in host.
 */
package gamemode.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;
import app.support2.AppEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public final class PackageDiffCallback extends DiffUtil.Callback {

    // 0: diff of the adapter's package entries, 1: diff of plain lists
    public final int mode;
    /**
     * Mode 0: the owning PackageAdapter, read for its compact flag. Mode 1: the list of new
     * content strings, indexed like newItems.
     */
    public final Object host;
    public final ArrayList oldItems;
    public final ArrayList newItems;
    /**
     * Mode 0: the hidden package names from before the update. Mode 1: the list of old content
     * strings, indexed like oldItems.
     */
    public final Collection selected;

    public PackageDiffCallback(PackageAdapter packageAdapter, ArrayList arrayList, ArrayList arrayList2, Set set) {
        this.mode = 0;
        this.host = packageAdapter;
        this.oldItems = arrayList;
        this.newItems = arrayList2;
        this.selected = set;
    }

    public PackageDiffCallback(ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        this.mode = 1;
        this.oldItems = arrayList;
        this.newItems = arrayList2;
        this.selected = arrayList3;
        this.host = arrayList4;
    }

    @Override
    public final boolean areContentsTheSame(int i, int i2) {
        switch (this.mode) {
            case 0:
                PackageAdapter packageAdapter = (PackageAdapter) this.host;
                ArrayList arrayList = this.oldItems;
                AppEntry appEntry = (AppEntry) arrayList.get(i);
                ArrayList arrayList2 = this.newItems;
                AppEntry appEntry2 = (AppEntry) arrayList2.get(i2);
                boolean equals = TextUtils.equals(appEntry.label, appEntry2.label);
                // The compact layout shows no play statistics, so changes to them alone do not
                // trigger a rebind there.
                if (!packageAdapter.compact && (appEntry.playCount != appEntry2.playCount || appEntry.totalPlayMs != appEntry2.totalPlayMs)) {
                    equals = false;
                }
                Set set = (Set) this.selected;
                // The new side is checked against an empty set, like setPackages clearing
                // hiddenPackages, so a package that was in the old hidden set reports changed
                // contents and is rebound.
                return equals && set.contains(((AppEntry) arrayList.get(i)).packageName) == Collections.EMPTY_SET.contains(((AppEntry) arrayList2.get(i2)).packageName);
            default:
                return ((String) ((ArrayList) this.selected).get(i)).equals(((ArrayList) this.host).get(i2));
        }
    }

    @Override
    public final boolean areItemsTheSame(int i, int i2) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.oldItems;
                AppEntry appEntry = (AppEntry) arrayList.get(i);
                ArrayList arrayList2 = this.newItems;
                return appEntry.packageName.equals(((AppEntry) arrayList2.get(i2)).packageName);
            default:
                ArrayList arrayList3 = this.oldItems;
                AppEntry appEntry2 = (AppEntry) arrayList3.get(i);
                ArrayList arrayList4 = this.newItems;
                return appEntry2.packageName.equals(((AppEntry) arrayList4.get(i2)).packageName);
        }
    }

    @Override
    public final int getNewListSize() {
        switch (this.mode) {
            case 0:
                return this.newItems.size();
            default:
                return this.newItems.size();
        }
    }

    @Override
    public final int getOldListSize() {
        switch (this.mode) {
            case 0:
                return this.oldItems.size();
            default:
                return this.oldItems.size();
        }
    }
}
