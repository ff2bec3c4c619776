package app.shell;

import android.content.Context;

import adb.core.PrivilegeManager;

/** FrameSampler's handle on the device: run() runs a shell command through the privileged backend; foregroundPackage names the package whose frames are read. */
public final class ActionCallback {
    public final Context context;
    /** Package whose layer is sampled, or null for none; set by SchedulerHolder before each sample. */
    public volatile Object foregroundPackage;

    public ActionCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The command's output, or null when no backend runs it or it fails. */
    public String run(String command) {
        try {
            return PrivilegeManager.getInstance(context).exec(command).output;
        } catch (Exception e) {
            return null;
        }
    }
}
