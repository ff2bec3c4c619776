/*
 * Gathers device facts (API level and release, a version nickname, CPU core count, rounded RAM and
 * storage sizes, battery capacity, model and manufacturer) and writes each as a string through the
 * editor taken from prefs.secondary, with one apply per value. onCreate runs those collectors in
 * sequence, then posts two GpuInfoTask runnables on the main looper at 200 ms and 500 ms. As a
 * GLSurfaceView renderer, onSurfaceCreated fills gpuInfo from the GL renderer and vendor strings
 * on the GL thread. It then hands control back to the UI thread through a third GpuInfoTask.
 */
package inc.trilokia.gfxtool.activity;

import app.badge.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.TextView;

import app.ui.GpuInfoTask;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.utils.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.cyvolio.settings.TaskHolder;

public class DeviceInfoActivity extends BaseActivity implements GLSurfaceView.Renderer
{
    public TextView infoView;
    public TaskHolder prefs;
    public GLSurfaceView glView;
    public String gpuInfo;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        // prefs must exist before any collector runs, since every one of them casts
        // prefs.secondary to a SharedPreferences.Editor.
        prefs = new TaskHolder(this, 0);
        infoView = findViewById(R.id.infoView);
        collectApi();
        collectOs();
        collectCoreCount();
        collectRamSize();
        collectStorageSize();
        collectBatteryCapacity();
        collectDeviceName();
        collectManufacturer();


        // The 200 ms and 500 ms delays order the two GpuInfoTask variants after the collectors and
        // after each other; both run on the main thread.
        new Handler(Looper.getMainLooper())
                .postDelayed(new GpuInfoTask(this, 0), 200);



        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                new GpuInfoTask(this, 1), 500);


    }
    private void collectApi() {
        int apiLevel = Build.VERSION.SDK_INT;
        String android_version = Build.VERSION.RELEASE;
        // Yields for example "API: 33 (13) ", trailing space included.
        String full_version = "API: " + apiLevel + " (" + android_version + ") ";
        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("ANDROID_API", full_version);
        editor.apply();
    }

    private void collectOs() {
        int apiLevel = Build.VERSION.SDK_INT;
        String androidVersion = "";

        // Only the listed API levels get a name; API 34 maps to "14", and any other level, older
        // or newer, stores an empty string.
        switch (apiLevel) {
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1: androidVersion = "Nougat"; break;
                case Build.VERSION_CODES.O:
                case Build.VERSION_CODES.O_MR1: androidVersion = "Oreo"; break;
                case Build.VERSION_CODES.P: androidVersion = "Pie"; break;
                case Build.VERSION_CODES.Q: androidVersion = "Quince Tart"; break;
                case Build.VERSION_CODES.R: androidVersion = "Red Velvet Cake"; break;
                case Build.VERSION_CODES.S:
                case Build.VERSION_CODES.S_V2: androidVersion = "Snow Cone"; break;
                case Build.VERSION_CODES.TIRAMISU: androidVersion = "Tiramisu"; break;
                case Build.VERSION_CODES.UPSIDE_DOWN_CAKE: androidVersion = "14"; break;
                default: androidVersion = ""; break;
        }

        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("ANDROID_VERSION", androidVersion);
        editor.apply();
    }

    private void collectCoreCount() {
        // Counts the processors available to the VM at this moment, e.g. 8 gives "8 Core".
        int core = Runtime.getRuntime().availableProcessors();
        String coreAndroid = core+ " Core";

        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("NUM_OF_CORE", coreAndroid);
        editor.apply();
    }
    private void collectRamSize() {
        int RAM = -1;
        String API = "NA";

        try {
            BufferedReader bufReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // The first /proc/meminfo line is the MemTotal entry, whose second
            // whitespace-separated token is the size in kB.
            String initial_string = bufReader.readLine();
            String[] memory_info = initial_string.split("\\s+");
            for (String value : memory_info) {
                Log.i(initial_string, value + "\t");
            }
            long initial_memory = Integer.parseInt(memory_info[1]);
            Log.d("SystemUtils", "--> initial_memory = " + initial_memory);
            bufReader.close();
            // Converts kB to GB, e.g. 7,812,500 kB / 1024 / 1024 ≈ 7.45.
            float initial_memory_f = ((initial_memory * 1.0f) / 1024 / 1024);
            // Round the total memory up to the next whole GB (5 GB is reported as 6 GB)
            for (int i = 0; i <= 32; i++) {
                float diff = i - initial_memory_f;
                // Picks the first i with 0 < i - size <= 1, so 7.45 becomes 8. An exact 8.0 gives
                // diff 0 at i=8 and becomes 9, and any size in [4, 5) lands on i=5 and is stored
                // as 6. Above 32 GB, RAM stays -1 and "-1 GB" is stored.
                if (diff > 0 && diff <= 1) {
                    if (i == 5) {
                        RAM = 6;
                        break;
                    }
                    RAM = i;
                    break;
                }
            }
            // On IOException API keeps "NA", so the stored value is "NA GB"; only IOException is
            // caught here.
            API = String.valueOf(RAM);
        } catch (IOException e) {
        }
        String RAMFinal = API.replace("KB", "GB");
        String ram = RAMFinal + " GB";

        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("RAM_CAPACITY", ram);
        editor.apply();
    }
    private void collectStorageSize() {
        int RAM = -1;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        statFs.getAvailableBlocks();

        // The division runs in long arithmetic before the float conversion, so the total is
        // truncated to whole GB, e.g. 118.7 GB becomes 118.
        float totalInGB = ((blockCount * blockSize / 1024 / 1024) / 1024);
        // Smallest common storage size above the total
        int internalStorage[] = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024};
        // Takes the first size strictly greater than the total: 118 gives 128, an exact 128 gives
        // 256, and anything from 1024 up leaves -1.
        for (int i : internalStorage) {
            if (i > totalInGB) {
                RAM = i;
                break;
            }
        }
        String ram = String.valueOf(RAM) + " GB";
        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("STORAGE_CAPACITY", ram);
        editor.apply();
    }

    private void collectBatteryCapacity() {
        double capacity = 0;
        try {

            Object powerProfile = null;
            // PowerProfile is reached by reflection with the application context; any failure is
            // printed and capacity stays 0, stored as "0.0mh".
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(MyApplication.appContext);

            capacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.valueOf on a double always carries a decimal part, e.g. "4000.0mh".
        String bc = String.valueOf(capacity) +"mh";
        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("BATTERY_CAPACITY", bc);
        editor.apply();

    }
    private void collectDeviceName () {

        String dn = Build.MODEL;

        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("DEVICE_NAME", dn);
        editor.apply();
    }
    private void collectManufacturer () {

        String dm = Build.MANUFACTURER;

        SharedPreferences.Editor editor = (SharedPreferences.Editor) prefs.secondary;
        editor.putString("DEVICE_MANUFACTURER", dm);
        editor.apply();
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
                                 javax.microedition.khronos.egl.EGLConfig config) {

        // Runs on the GL thread, so the result is handed to the UI thread through runOnUiThread
        // instead of touching views here.
        gpuInfo = gl.glGetString(GL10.GL_RENDERER) + " " +
                gl.glGetString(GL10.GL_VENDOR);

        runOnUiThread(new GpuInfoTask(this, 2));
    }

    @Override public void onSurfaceChanged(GL10 gl, int w, int h) {}
    @Override public void onDrawFrame(GL10 gl) {}
}
