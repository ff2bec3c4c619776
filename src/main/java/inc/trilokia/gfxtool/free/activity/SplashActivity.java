/*
 * Shows the splash page and reads the GPU name through a throwaway OpenGL surface. onCreate adds a
 * GLSurfaceView that renders with this activity. When the surface is created on the GL thread, the
 * renderer and vendor strings are stored in rendererInfo and a SplashGpuRunnable is posted to the
 * UI thread. Separately, a SplashToWelcomeRunnable is scheduled 500 ms after creation.
 */
package inc.trilokia.gfxtool.free.activity;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.BaseActivity;
import app.listeners.SplashGpuRunnable;
import app.listeners.SplashToWelcomeRunnable;

import app.settings.AppPreferences;

import inc.trilokia.gfxtool.free.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The splash screen reads the GPU renderer info through OpenGL
 */
public class SplashActivity extends BaseActivity implements GLSurfaceView.Renderer {

    public TextView loadingText = null;
    /**
     * Filled on the GL thread in onSurfaceCreated and null until then.
     */
    public String rendererInfo;
    public GLSurfaceView glView;
    public AppPreferences prefs;


    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new AppPreferences(this);
        loadingText = (TextView) findViewById(R.id.textView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setSystemUiVisibility(0x80000000 | 0x00000010 | 0x00002000);
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        glView = new GLSurfaceView(this);
        // setRenderer starts the GL thread. The view must then be attached to a window before a
        // surface, and therefore onSurfaceCreated, can happen.
        glView.setRenderer(this);
        ((ViewGroup) loadingText.getParent()).addView(glView);
        // The Handler binds to this thread's looper, the main one here. The runnable therefore
        // runs on the UI thread after half a second, whether or not the GPU info has arrived.
        new Handler().postDelayed(new SplashToWelcomeRunnable(this), 500);

    }

    //ACCESSORS
    public static GLSurfaceView getGlView(SplashActivity activity) {
        // Lets outside classes reach the GL view through a passed activity.
        return activity.glView;
    }


    /**
     * Called on the GL thread once a context exists. The renderer and vendor strings are joined
     * with a space, and the view work is handed to the UI thread because views may only be touched
     * there.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //get renderer info
        rendererInfo  = gl.glGetString(GL10.GL_RENDERER) + " " + gl.glGetString(GL10.GL_VENDOR);
        //display renderer info
        runOnUiThread(new SplashGpuRunnable(this));
    }

    /**
     * Nothing is drawn; the surface exists only to obtain a GL context.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {}
    @Override
    public void onDrawFrame(GL10 gl) {}
}
