/*
 * Runs one of three DeviceInfoActivity steps. Mode 0 adds a GLSurfaceView, rendered by the
 * activity, beside the info view in the same parent. Mode 1 leaves for the main screen or
 * onboarding. Any other mode stores the captured GPU description, reads the stored value back
 * lowercased, and records a GPU name, maker and theme color in prefs from the first keyword it
 * contains.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.loader.ErrorLogger;

import inc.trilokia.gfxtool.activity.DeviceInfoActivity;
import inc.trilokia.gfxtool.activity.MainActivity;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.Locale;

public final class GpuInfoTask implements Runnable {
    public final int mode;
    public final DeviceInfoActivity activity;

    public GpuInfoTask(DeviceInfoActivity deviceInfoActivity, int i) {
        this.mode = i;
        this.activity = deviceInfoActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        DeviceInfoActivity deviceInfoActivity = this.activity;
        switch (i) {
            case 0:
                // The activity itself serves as the renderer for the new view, which is added to
                // the info view's parent rather than to the info view.
                deviceInfoActivity.glView = new GLSurfaceView(deviceInfoActivity);
                deviceInfoActivity.glView.setRenderer(deviceInfoActivity);
                ((ViewGroup) deviceInfoActivity.infoView.getParent()).addView(deviceInfoActivity.glView);
                return;
            case 1:
                // ErrorLogger.hasCompletedSetup picks the target screen; finish() then removes
                // this screen so Back does not return to it.
                Class<?> cls = ErrorLogger.hasCompletedSetup(deviceInfoActivity) ? MainActivity.class : OnboardingActivity.class;
                deviceInfoActivity.startActivity(new Intent(deviceInfoActivity, cls));
                deviceInfoActivity.finish();
                return;
            default:
                String gpuInfo = deviceInfoActivity.gpuInfo;
                // A null gpuInfo skips the write. Classification then uses whatever GPU_INFO was
                // saved earlier, or the default empty string, which contains no keyword and so
                // ends in the "Unknown" branch.
                if (gpuInfo != null) {
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) deviceInfoActivity.prefs.secondary;
                    editor.putString("GPU_INFO", gpuInfo);
                    editor.apply();
                }
                // Locale.ROOT keeps lowercasing independent of the device language, so the keyword
                // tests behave the same on every locale.
                String lowerCase = ((SharedPreferences) deviceInfoActivity.prefs.primary).getString("GPU_INFO", "").toLowerCase(Locale.ROOT);
                // Keywords are tested in order and the first hit wins. For example, a description
                // containing both the first and third keywords takes the first branch only.
                if (lowerCase.contains("adreno")) {
                    deviceInfoActivity.prefs.setGpuName("Adreno");
                    deviceInfoActivity.prefs.setGpuManufacturer("Qualcomm");
                    deviceInfoActivity.prefs.setGpuTheme(deviceInfoActivity.getColor(2131100452));
                } else if (lowerCase.contains("nvidia")) {
                    deviceInfoActivity.prefs.setGpuName("Tegra");
                    deviceInfoActivity.prefs.setGpuManufacturer("Nvidia");
                    deviceInfoActivity.prefs.setGpuTheme(deviceInfoActivity.getColor(2131100450));
                } else if (lowerCase.contains("mali")) {
                    deviceInfoActivity.prefs.setGpuName("Mali");
                    deviceInfoActivity.prefs.setGpuManufacturer("ARM");
                    deviceInfoActivity.prefs.setGpuTheme(deviceInfoActivity.getColor(2131100453));
                } else if (lowerCase.contains("power")) {
                    deviceInfoActivity.prefs.setGpuName("Powervr");
                    deviceInfoActivity.prefs.setGpuManufacturer("Imagination");
                    deviceInfoActivity.prefs.setGpuTheme(deviceInfoActivity.getColor(2131100451));
                } else {
                    deviceInfoActivity.prefs.setGpuName("Unknown");
                    deviceInfoActivity.prefs.setGpuManufacturer("Unknown");
                    deviceInfoActivity.prefs.setGpuTheme(deviceInfoActivity.getColor(2131100452));
                }
                GLSurfaceView gLSurfaceView = deviceInfoActivity.glView;
                if (gLSurfaceView != null) {
                    // The view is hidden after classification, whichever branch
                    // ran.
                    gLSurfaceView.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
