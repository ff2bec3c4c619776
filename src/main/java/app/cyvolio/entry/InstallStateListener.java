/*
 * Turns each Play split-install session update into one InstallInfo (state, progress percentage,
 * error text) and passes it to ExtensionController.publish for every module name in the session.
 * The controller supplies the context, host activity and SplitInstallManager that the handler
 * uses. A finished install also loads the new split into the context and empties the tweak
 * registry. It then removes and refreshes every shown overlay before publishing INSTALLED.
 */
package app.cyvolio.entry;

import extensions.ExtensionController;

import app.tweak.TweakRegistry;

import overlay.OverlayController;
import overlay.PanelHolder;

import android.content.Context;
import android.content.IntentSender;
import android.util.Log;

import android.app.Activity;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Turns split-install session updates into an {@link InstallInfo} and publishes it for each module of the session. */
public final class InstallStateListener implements SplitInstallStateUpdatedListener {
    /**
     * Supplies the context, host activity, install manager and publish target, and is read again
     * on every update.
     */
    public final ExtensionController owner;

    public InstallStateListener(ExtensionController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState value) {
        ExtensionController owner = this.owner;
        SplitInstallSessionState update = value;
        InstallInfo info = null;
        Context context = owner.context;
        // Any status without a case here leaves info null, and that status is published as
        // NOT_INSTALLED below.
        switch (update.status()) {
            case 1: {
                info = new InstallInfo(InstallState.PENDING, 0, 0);
                break;
            }
            case 3:
                // 2 = downloading, 3 = downloaded.
            case 2: {
                int progress;
                InstallState installState = InstallState.DOWNLOADING;
                // A total of zero or less means the size is not known yet, and reporting 0 avoids
                // dividing by zero.
                if (update.totalBytesToDownload() <= 0L) {
                    progress = 0;
                } else {
                    // Multiplying in long before dividing keeps the fraction: 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    progress = (int)(update.bytesDownloaded() * 100L / update.totalBytesToDownload());
                }
                info = new InstallInfo(installState, progress, 0);
                break;
            }
            case 6: {
                info = new InstallInfo(InstallState.FAILED, 0, ExtensionController.errorText(update.errorCode()));
                break;
            }
            case 4: {
                info = new InstallInfo(InstallState.INSTALLING, 100, 0);
                break;
            }
            case 5: {
                // Installed: load the new module, reset the tweak registry and rebuild the shown overlays.
                SplitCompat.install(context);
                LinkedHashMap tweaks = TweakRegistry.map;
                // Clearing ext and resetting loaded under the class monitor means code that locks
                // the same monitor never sees one change without the other.
                synchronized (TweakRegistry.class) {
                    TweakRegistry.ext.clear();
                    TweakRegistry.loaded = false;
                }
                OverlayController service = OverlayController.getInstance(context);
                // Iterating a copy lets removeOverlay change shownOverlays without disturbing the
                // loop.
                Iterator overlays = new ArrayList(service.shownOverlays.values()).iterator();
                while (overlays.hasNext()) {
                    PanelHolder overlay = (PanelHolder) overlays.next();
                    service.removeOverlay(overlay);
                }
                service.overlayList = null;
                service.stylePanel = null;
                service.refresh();
                info = new InstallInfo(InstallState.INSTALLED, 100, 0);
                break;
            }
            case 8: {
                // Without a host activity no dialog can be started, but the session is still
                // reported as PENDING.
                Activity host = owner.activity;
                if (host != null) {
                    try {
                        SplitInstallManager installConfirmer = owner.manager;
                        // Request code 0 is used, and a failure to send the intent is only logged.
                        installConfirmer.startConfirmationDialogForResult(update, host, 0);
                    } catch (IntentSender.SendIntentException e) {
                        Log.w("Extensions", "Confirmation could not be shown", e);
                    }
                }
                info = new InstallInfo(InstallState.PENDING, 0, 0);
                break;
            }
        }
        if (info == null) {
            info = new InstallInfo(InstallState.NOT_INSTALLED, 0, 0);
        }
        List packages;
        // A null module list becomes empty, so nothing is published; otherwise each name receives
        // the same InstallInfo instance.
        if ((packages = update.moduleNames()) != null) {
            ArrayList collection = new ArrayList(packages);
            packages = collection;
        } else {
            packages = new ArrayList();
        }
        List work = packages;
        Iterator iterator = work.iterator();
        while (iterator.hasNext()) {
            owner.publish((String) iterator.next(), info);
        }
    }
}
