/*
 * Applies one home-setting choice, passed in as the consumed value; the mode decides which
 * setting. Modes 0 and 1 store the side the side panel uses in portrait and in landscape, then
 * hide the overlay panel. Any other mode sets the card title type on a HomeSettingsSheet, replaces
 * the session's title slot and refreshes the session.
 */
package app.chat;

import app.render.text.CardSession;

import app.cyvolio.settings.PanelPrefs;
import app.render.text.CardSlot;
import app.trial.TrialUtils;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import overlay.OverlayController;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

/**
 * Consumer for the home settings controls; the mode selects which setting is applied.
 */
public final class HomeSettingsConsumer implements Consumer{
    public final int mode;

    public final Fragment value;

    public final Object data;

    public HomeSettingsConsumer(@NonNull Fragment fragment, @NonNull Object data, int mode) {
        this.mode = mode;
        this.value = fragment;
        this.data = data;
    }

    @Override
    public final void accept(Object input) {
        switch (this.mode) {
            case 0:
            // value and data are cast according to the mode. A listener built with the wrong mode
            // for its objects throws ClassCastException here.
            HomeFragment portraitHost = (HomeFragment) this.value;
            PanelPrefs portraitPrefs = (PanelPrefs) this.data;
            Boolean portraitRight = (Boolean) input;
            // putBoolean unboxes the input, so a null input would throw.
            portraitPrefs.prefs.edit().putBoolean("side_panel_portrait_right", portraitRight).apply();
            OverlayController.getInstance(portraitHost.requireContext()).hidePanel();
            break;
            case 1:
            HomeFragment landscapeHost = (HomeFragment) this.value;
            PanelPrefs landscapePrefs = (PanelPrefs) this.data;
            Boolean landscapeRight = (Boolean) input;
            landscapePrefs.prefs.edit().putBoolean("side_panel_landscape_right", landscapeRight).apply();
            OverlayController.getInstance(landscapeHost.requireContext()).hidePanel();
            break;
            default:
            HomeSettingsSheet sheet = (HomeSettingsSheet) this.value;
            HomeSettings settings = (HomeSettings) this.data;
            settings.title = (TitleType) input;
            CardSession session = sheet.selectionController;
            // The title slot is taken from the secondary part of the device info built for the
            // chosen title. refresh runs only after the slot has been replaced.
            session.titleSlot = (CardSlot) TrialUtils.buildDeviceInfo(sheet.requireContext(), settings.title).secondary;
            session.refresh();
        }
    }
}
