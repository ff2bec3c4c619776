/*
 * Stand-in for the stand-in phone's GPU (see DeviceShell: a Snapdragon SM8550 whose kgsl-3d0 is an
 * Adreno 740). Robolectric offers no GL surface, so this is the GL10 a GLSurfaceView's renderer
 * receives in onSurfaceCreated: glGetString answers the phone's renderer, vendor, version and
 * extensions; every other call does nothing and answers 0.
 */
package standin;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class Gpu {
    public static final String RENDERER = "Adreno (TM) 740";
    public static final String VENDOR = "Qualcomm";
    public static final String VERSION = "OpenGL ES 3.2 V@0615.77 (GIT@standin)";

    private Gpu() {
    }

    /** The GL10 of a surface on the phone. */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, m, args) -> {
            if (m.getName().equals("glGetString")) {
                switch ((Integer) args[0]) {
                    case GL10.GL_RENDERER: return RENDERER;
                    case GL10.GL_VENDOR: return VENDOR;
                    case GL10.GL_VERSION: return VERSION;
                    case GL10.GL_EXTENSIONS: return "GL_OES_EGL_image GL_OES_depth24 GL_EXT_texture_format_BGRA8888";
                    default: return null;
                }
            }
            if (m.getName().equals("equals")) return proxy == args[0];
            if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (m.getName().equals("toString")) return "standin GL10";
            Class<?> r = m.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : null;
        });
    }
}
