package app.chat;

import androidx.annotation.Nullable;

import app.render.text.CardSlot;

/**
 * What is displayed: the device name or a specific detail ({@link CardSlot}).
 */
public enum TitleType {

    /**
     * DEVICE is the only constant with a null label, so readers of label must handle null. Names
     * are stored under "home_title".
     */
    DEVICE(null),
    MODEL(CardSlot.MODEL),
    CHIP(CardSlot.CHIP),
    GPU(CardSlot.GPU),
    RAM(CardSlot.RAM),
    DISPLAY(CardSlot.DISPLAY);

    public final CardSlot label;

    TitleType(@Nullable CardSlot slot) {
        this.label = slot;
    }

}
