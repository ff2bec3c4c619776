package app.render.text;

import android.content.Context;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import inc.trilokia.gfxtool.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;

/**
 * The chips that pick which slots a card shows. Each bound chip group gets one checkable chip per
 * slot; a change updates selectedSlots and asks the listener to flush (redraw). captureSlots are
 * the bound slots that need the privileged shell. surface: 1 the rig card, 2 the home card.
 */
public final class CardSession implements CompoundButton.OnCheckedChangeListener {
    public final Context host;
    public final int surface;
    public final TextMeasurer listener;
    public final EnumSet selectedSlots = EnumSet.noneOf(CardSlot.class);
    public final EnumSet captureSlots = EnumSet.noneOf(CardSlot.class);
    public final EnumMap chips = new EnumMap(CardSlot.class);
    public final EnumSet saved;
    public boolean dirty;
    public boolean updating;

    public CardSession(Context host, int surface, TextMeasurer listener) {
        this.host = host;
        this.surface = surface;
        this.listener = listener;
        this.saved = CardSlot.enabledSet(host, surface);
    }

    /** Adds a chip for each slot the surface shows; a chip starts checked when its slot was saved as shown. */
    public final void bind(ChipGroup group, EnumSet slots) {
        String[] labels = host.getResources().getStringArray(R.array.card_slot_labels);
        for (CardSlot slot : (Iterable<CardSlot>) slots) {
            if (!slot.supports(surface)) {
                continue;
            }
            boolean on = saved.contains(slot);
            Chip chip = new Chip(group.getContext());
            chip.setText(labels[slot.ordinal()]);
            chip.setCheckable(true);
            chip.setChecked(on);
            chip.setTag(slot);
            chip.setOnCheckedChangeListener(this);
            group.addView(chip);
            chips.put(slot, chip);
            if (on) {
                selectedSlots.add(slot);
            }
            if (slot.needsShell()) {
                captureSlots.add(slot);
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        CardSlot slot = (CardSlot) button.getTag();
        if (checked) {
            selectedSlots.add(slot);
        } else {
            selectedSlots.remove(slot);
        }
        dirty = true;
        if (!updating) {
            save();
            listener.flush();
        }
    }

    /** After a gather, only the bound slots the card still awaits from the shell need a capture. */
    public final void bind(card.Builder state) {
        captureSlots.clear();
        for (Object slot : chips.keySet()) {
            if (state.data.awaitingShell.contains(slot)) {
                captureSlots.add(slot);
            }
        }
    }

    /** Keeps the choice of every bound chip for the surface; slots not bound here keep their saved state. */
    public final void save() {
        HashSet<String> names = new HashSet<>();
        for (CardSlot slot : (Iterable<CardSlot>) saved) {
            if (!chips.containsKey(slot)) {
                names.add(slot.name());
            }
        }
        for (CardSlot slot : (Iterable<CardSlot>) selectedSlots) {
            names.add(slot.name());
        }
        host.getSharedPreferences(host.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putStringSet("card_slots_" + surface, names).apply();
    }

    /** Whether the chips take clicks. */
    public final void setInteractive(boolean on) {
        setChipsEnabled(on);
    }

    public final void setChipsEnabled(boolean on) {
        for (Object chip : chips.values()) {
            ((Chip) chip).setEnabled(on);
        }
    }

    /** The slot the card title shows; its chip is hidden. */
    public CardSlot titleSlot;

    /** Shows every bound chip but the title slot's. */
    public final void refresh() {
        for (Object slot : chips.keySet()) {
            ((Chip) chips.get(slot)).setVisibility(slot == titleSlot ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Selects every bound slot again, then flushes once. */
    public final void resetFilters() {
        updating = true;
        for (Object chip : chips.values()) {
            ((Chip) chip).setChecked(true);
        }
        updating = false;
        save();
        listener.flush();
    }
}
