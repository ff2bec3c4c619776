package app.render.text;

import app.badge.DispatchTask;
import app.blur.Edition;
import app.blur.EditionStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import gamemode.ui.PackageListAdapter;

import inc.trilokia.gfxtool.activity.EditionsActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * Background work chosen by mode. 0: the rig card's capture, which reads the live values asking
 * the privileged shell for the chosen slots and renders the card again (1 finishes it on the main
 * thread). 2: loads an edition's image for the editions list (3 puts it in the list's cache and
 * rebinds the row on the main thread).
 */
public final class ShellTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object context;
    public final int code;

    public ShellTask(Object target, Object payload, Object context, int code, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.context = context;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RigCardActivity activity = (RigCardActivity) target;
                CardData card = activity.holder;
                Bitmap rendered = null;
                if (card != null) {
                    try {
                        card.toggled.clear();
                        card.toggled.addAll((EnumSet) payload);
                        RigCardRenderer.readThermal((Context) context, card, true);
                        rendered = RigCardRenderer.renderCard(card);
                    } catch (Exception e) {
                        Log.e("RigCardActivity", "Capture failed", e);
                    }
                }
                if (rendered != null) {
                    activity.mainHandler.post(new DispatchTask(activity, code, rendered, 4));
                }
                activity.mainHandler.post(new ShellTask(activity, card, null, code, 1));
                return;
            }
            case 1: {
                RigCardActivity activity = (RigCardActivity) target;
                CardData card = (CardData) payload;
                // A newer capture or a closed screen takes over the controls.
                if (activity.destroyed || code != activity.requestId) {
                    return;
                }
                if (card != null) {
                    activity.shellWoken |= card.askedForShell;
                }
                activity.runButton.setEnabled(true);
                return;
            }
            case 2: {
                PackageListAdapter adapter = (PackageListAdapter) target;
                Edition edition = (Edition) payload;
                Bitmap image = EditionStore.decodeImage((Context) context, edition, edition.image, 1080);
                if (image != null) {
                    ((EditionsActivity) adapter.activity).mainHandler.post(new ShellTask(adapter, edition, image, code, 3));
                }
                return;
            }
            default: {
                PackageListAdapter adapter = (PackageListAdapter) target;
                Edition edition = (Edition) payload;
                ((HashMap) adapter.selectedKeys).put(edition.id, (Bitmap) context);
                adapter.notifyItemChanged(code);
                return;
            }
        }
    }
}
