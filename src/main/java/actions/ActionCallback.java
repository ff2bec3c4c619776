package actions;

import com.google.android.material.chip.ChipGroup;

import inc.trilokia.cyvolio.gamemode.LibraryFragment;

import java.util.List;

/** Filter chips of the game library: the checked chip's position is the filter (0 all, 1 played, 2 never played, 3 new). */
public final class ActionCallback implements ChipGroup.OnCheckedStateChangeListener {
    public final int kind;
    public final LibraryFragment fragment;

    public ActionCallback(int kind, LibraryFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        // No checked chip shows everything.
        fragment.libraryFilter = checkedIds.isEmpty() ? 0 : Math.max(0, group.indexOfChild(group.findViewById(checkedIds.get(0))));
        fragment.refreshList();
    }
}
