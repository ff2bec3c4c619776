package app.render.text;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

/** One row or section the rig card can show; group 1 is the identity, 2 the hardware specs, 3 the live readings, 4 the sections. */
public enum CardSlot {
    // Group 3 keeps the order of the Home tab's stat grid, which picks each cell's ids and label by ordinal (12-22).
    NAME(1, false, 3),
    MODEL(1, false, 3),
    CHIP(2, false, 3),
    CORES(2, false, 3),
    CPU_MAX(2, false, 3),
    GPU(2, false, 3),
    GPU_MAX(2, true, 3),
    RAM(2, false, 3),
    STORAGE(2, false, 3),
    DISPLAY(2, false, 3),
    REFRESH(2, false, 3),
    ANDROID(2, false, 3),
    BATTERY(3, false, 3),
    GPU_TEMP(3, true, 3),
    CPU_NOW(3, false, 3),
    POWER(3, false, 3),
    RAM_USED(3, false, 1),
    GPU_NOW(3, true, 3),
    CPU_TEMP(3, true, 3),
    BATTERY_TEMP(3, false, 3),
    DISPLAY_NOW(3, false, 3),
    MEMORY(3, false, 2),
    HEADROOM(3, false, 3),
    RAM_FREE(3, false, 1),
    FAVOURITE(4, false, 3),
    TOP_APPS(4, false, 3),
    NUMBERS(4, false, 3);

    public final int group;
    public final boolean shell;
    /** Bit 1: the rig card shows it; bit 2: the home screen shows it. */
    public final int surfaces;

    CardSlot(int group, boolean shell, int surfaces) {
        this.group = group;
        this.shell = shell;
        this.surfaces = surfaces;
    }

    /** Whether the value can only be read through the privileged shell. */
    public final boolean needsShell() {
        return shell;
    }

    /** Whether a surface shows the slot: 1 the rig card, 2 the home screen. */
    public final boolean supports(int surface) {
        return (surfaces & surface) != 0;
    }

    /** The slots of one group, in slot order. */
    public static EnumSet of(int group) {
        EnumSet<CardSlot> set = EnumSet.noneOf(CardSlot.class);
        for (CardSlot slot : values()) {
            if (slot.group == group) {
                set.add(slot);
            }
        }
        return set;
    }

    /** The slots a surface was last set to show (saved by CardSession); every slot it supports when none were saved. */
    public static EnumSet enabledSet(Context context, int surface) {
        Set<String> names = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getStringSet("card_slots_" + surface, null);
        EnumSet<CardSlot> set = EnumSet.noneOf(CardSlot.class);
        for (CardSlot slot : values()) {
            if (slot.supports(surface) && (names == null || names.contains(slot.name()))) {
                set.add(slot);
            }
        }
        return set;
    }
}
