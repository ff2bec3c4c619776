/*
 * Defers one of several small UI or service actions until run is called. The int kind picks the
 * action, target is cast to the type that action needs, and arg supplies its int input. Actions
 * include a font-failure callback, opening permission settings, finishing a screenshot choice, rig
 * progress, killing a process, ADB pairing notifications, and a broadcast to backend listeners.
 * Any kind without its own case falls through to that broadcast.
 */
package app.tasks;

import callback.ActionCallback;

import app.badge.BackendSetupBase;

import app.badge.UiStyles;

import app.cyvolio.entry.PermissionSection;

import overlay.ChoiceDispatcher;

import adb.shell.AdbStatus;

import adb.shell.BackendStateListener;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import inc.trilokia.gfxtool.R;
import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.cyvolio.core.shell.shizuku.ShellService;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/** Runs one of several int-argument actions on its target, chosen by {@link #kind}. */
public final class DeferredAction implements Runnable {
    /**
     * Chooses the branch run takes; kinds 0, 1, 2, 4, 5 and 6 have their own case, and every other
     * value reaches the default listener broadcast.
     */
    public final int kind;
    public final int arg;
    /**
     * run casts this to the type its kind expects, so pairing a kind with the wrong target type
     * throws ClassCastException when run, not at construction.
     */
    public final Object target;
    /** The saved screenshot (kind 2), or null. */
    public Uri uri;

    public DeferredAction(int arg, Object target, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: 
    ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(arg);
    break;

            case 1: 
    {
        PermissionSection section = (PermissionSection) target;
        int which = arg;

        // If starting the settings intent throws a RuntimeException, such as
        // ActivityNotFoundException when nothing resolves it, the section is refreshed instead of
        // the exception escaping run.
        try {
            section.activity.startActivity(
                UiStyles.permissionSettingsIntent(section.activity, which)
            );
        } catch (RuntimeException e) {
            section.refresh();
        }
        break;
    }

            case 2: 
    {
        ActionCallback callback = (ActionCallback) target;
        int messageRes = arg;
        
        ChoiceDispatcher dispatcher = (ChoiceDispatcher) callback.target;
        // The dispatcher stops being marked busy before the choice is applied and the message is
        // shown.
        dispatcher.busy = false;
        dispatcher.applyChoice();
        // In this kind arg is a string resource id, resolved through the dispatcher's context.
        dispatcher.showText(dispatcher.context.getString(messageRes));
        if (uri != null) overlay.ScreenshotHelper.showScreenshotNotification(dispatcher.context, uri);
        break;
    }

            case 4: 
    {
        RigCardActivity activity = (RigCardActivity) target;
        int percent = arg;
        
        // A post that arrives after the activity has marked itself destroyed changes no views.
        if (!activity.destroyed) {
            activity.progressBar.setProgress(percent);
            activity.statusText.setText(activity.getString(R.string.v3_rig_verifying, percent));
        }
        break;
    }

            case 5: 
    ShellService.killAfterGrace(arg, (Process) target);
    break;

            case 6: 
    {
        AdbPairingService service = (AdbPairingService) target;
        int state = arg;
        // When AdbStatus.level is 4 or 5, this post does nothing, leaving the status log and the
        // notification as they are.
        if (AdbStatus.level == 4 || AdbStatus.level == 5) {
            break;
        }
        // A positive state logs 3 and builds notification variant 2; zero or negative logs 2 and
        // builds variant 1. Both post under the same id, so the newer one replaces the older.
        if (state > 0) {
            AdbStatus.log(3, null);
            Notification wireless = service.buildStateNotification(2);
            NotificationManager nm = service.getSystemService(NotificationManager.class);
            nm.notify(2101, wireless);
        } else {
            AdbStatus.log(2, null);
            Notification paired = service.buildStateNotification(1);
            NotificationManager nm = service.getSystemService(NotificationManager.class);
            nm.notify(2101, paired);
        }
        break;
    }

            default: 
    {
        int state = arg;
        String message = (String) target;
        
        // Copy-on-write iteration means listeners added or removed during a callback cause no
        // ConcurrentModificationException. Here arg is the state, target the message string, and
        // each listener must be a BackendSetupBase.
        for (BackendStateListener listener : (CopyOnWriteArrayList<BackendStateListener>) AdbStatus.listeners) {
            ((BackendSetupBase) listener).onAdbStateChanged(state, message);
        }
        break;
    }

        }

    }

    /**
     * Always builds kind 2; a non-null uri makes run also post the screenshot notification after
     * the message text.
     */
    public DeferredAction(ActionCallback target, Uri uri, int arg) {
        this.kind = 2;
        this.target = target;
        this.uri = uri;
        this.arg = arg;
    }

    /**
     * Same fields as the first constructor with target first. Both leave uri null unless it is
     * assigned later, so no screenshot notification follows from them.
     */
    public DeferredAction(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
