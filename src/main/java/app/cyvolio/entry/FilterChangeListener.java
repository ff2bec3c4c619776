package app.cyvolio.entry;

import com.google.android.material.chip.ChipGroup;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;

import java.util.List;
import java.util.function.Consumer;

/**
 * Listener of the extensions screen: a filter chip change sets the filter mode (1 all, 2
 * supported, 3 active) and reapplies it; an install update from the controller rebinds that
 * extension's card.
 */
public final class FilterChangeListener implements ChipGroup.OnCheckedStateChangeListener, Consumer<ExtensionInfo> {

    public final ExtensionsFragment fragment;

    public FilterChangeListener(ExtensionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        int id = checkedIds.isEmpty() ? R.id.chip_filter_all : checkedIds.get(0);
        fragment.filterMode = id == R.id.chip_filter_supported ? 2 : id == R.id.chip_filter_active ? 3 : 1;
        fragment.refreshVisibility();
    }

    @Override
    public final void accept(ExtensionInfo info) {
        fragment.bindCard(info);
        fragment.updateSummary();
        fragment.refreshVisibility();
    }
}
