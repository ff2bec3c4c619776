/*
 * Applies a finished settings update to the owner's selection controller, after first checking
 * that the owner is not stopped and still has a view. Both modes merge the modified flag into the
 * owner's pending save, bind the state and re-enable the chips. Mode 0 then refreshes the home
 * screen; any other mode applies the settings only if a selected slot is also a capture slot.
 */
package app.chat;

import app.render.text.CardSession;
import card.Builder;
import app.render.text.CardSlot;

import java.util.Iterator;

/** Applies a posted settings change to the selection once the sheet is still showing. */
public final class DeferredUpdate implements Runnable {
    public final HomeSettingsSheet owner;
    public final Builder state;
    public final int mode;

    public DeferredUpdate(HomeSettingsSheet owner, Builder state, int mode) {
        this.owner = owner;
        this.state = state;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode)
        {
            case 0:
                if (owner.stopped || owner.getView() == null) return;

                // OR keeps an earlier pending save even when this update changed nothing.
                owner.shouldSave |= state.modified;


                owner.selectionController.bind(state);

                owner.selectionController.setChipsEnabled(true);


                owner.refreshHomeFragment();
                break;

            default:

                if (owner.stopped || owner.getView() == null) return;

                owner.shouldSave |= state.modified;

                owner.selectionController.bind(state);

                owner.selectionController.setChipsEnabled(true);

                CardSession s = owner.selectionController;
				Iterator<CardSlot> iterator = s.selectedSlots.iterator();

                CardSlot slot;
				// Stops at the first selected slot also in captureSlots; with no such slot, or no
				// selected slots, it returns without applying.
				do {
					if (!iterator.hasNext()) {
						return;
					} else {
						slot = iterator.next();
					}
				}
				while (!s.captureSlots.contains(slot));
                // Apply settings only when a pending slot is active
                owner.applySettings();
                break;
        }

    }
}
