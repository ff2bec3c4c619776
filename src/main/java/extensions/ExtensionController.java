package extensions;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.entry.InstallInfo;
import app.cyvolio.entry.InstallState;
import app.cyvolio.entry.InstallStateListener;
import app.util.AndroidUtils;

import inc.trilokia.gfxtool.R;


import java.util.Collections;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Installs extensions as on-demand modules (module name = extension key) and keeps their latest
 * install state; updates go to the callback while a screen is started.
 */
public final class ExtensionController {

    public final Context context;
    public final SplitInstallManager manager;
    public final InstallStateListener stateListener;
    /** The started activity, used to show the confirmation Play asks for; null while stopped. */
    public Activity activity;
    public Consumer<ExtensionInfo> callback;
    public final HashMap<String, InstallInfo> states = new HashMap<>();

    public ExtensionController(Context context) {
        this.context = context.getApplicationContext();
        this.manager = SplitInstallManagerFactory.create(this.context);
        this.stateListener = new InstallStateListener(this);
    }

    /** Bundled and installed modules are INSTALLED; others report their last published state. */
    public final InstallInfo getInstallInfo(ExtensionInfo info) {
        if (info.bundled || manager.getInstalledModules().contains(info.key)) {
            return new InstallInfo(InstallState.INSTALLED, 100, 0);
        }
        InstallInfo last = states.get(info.key);
        return last != null ? last : new InstallInfo(InstallState.NOT_INSTALLED, 0, 0);
    }

    /** Supported when the device gives no reason that makes the extension unavailable. */
    public final boolean isSupported(ExtensionInfo info) {
        return AndroidUtils.resolveColorSetting(context, info) == 0;
    }

    /** Requests the extension's module; a request Play refuses (no Play Store, no network) fails the card. */
    public final void install(ExtensionInfo info) {
        manager.startInstall(SplitInstallRequest.newBuilder().addModule(info.key).build())
                .addOnFailureListener(e -> publish(info.key, new InstallInfo(InstallState.FAILED, 0,
                        errorText(e instanceof SplitInstallException ? ((SplitInstallException) e).getErrorCode() : 0))));
    }

    /** Requests removal of the extension's module. */
    public final void uninstall(ExtensionInfo info) {
        manager.deferredUninstall(Collections.singletonList(info.key));
    }

    /** Records a module's new state and passes its extension to the callback. */
    public final void publish(String module, InstallInfo info) {
        states.put(module, info);
        ExtensionInfo entry = EntryRegistry.findEntry(module);
        if (entry != null && callback != null) {
            callback.accept(entry);
        }
    }

    /** Message string for a split-install error code. */
    public static int errorText(int errorCode) {
        switch (errorCode) {
            case SplitInstallErrorCode.NETWORK_ERROR:
                return R.string.extension_error_network;
            case SplitInstallErrorCode.INSUFFICIENT_STORAGE:
                return R.string.extension_error_storage;
            default:
                return R.string.extension_error_generic;
        }
    }

    /** The extension's entry class from its module, or null while the module is not loaded. */
    public static LaunchInfo getLaunchInfo(ExtensionInfo info) {
        try {
            return (LaunchInfo) Class.forName(info.className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
