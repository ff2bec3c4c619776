package app.loader;

import android.content.Context;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.PathParser;

import app.blur.Edition;
import app.cyvolio.settings.PanelPrefs;
import app.blur.SurfaceColors;

import com.google.android.material.color.MaterialColorUtilitiesHelper;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.SchemeContent;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

/** Shared helpers the callers reach under one name: Kotlin Result wrapping, colour maths, path parsing, text reading and the network check. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    /** Wraps a throwable as a failed kotlin.Result value. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    /** Rethrows the throwable of a failed kotlin.Result value. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** Reads the reader to its end. */
    public static String readText(Reader reader) throws IOException {
        return kotlin.io.TextStreamsKt.readText(reader);
    }

    /** Parses SVG path data into a Path. */
    public static Path parsePath(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    /** Relative luminance of an ARGB colour, 0 to 1. */
    public static double luminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }

    /** Blends {@code from} toward {@code to} by {@code amount} (0 keeps from, 1 gives to). */
    public static int blend(int from, float amount, int to) {
        return ColorUtils.blendARGB(from, to, amount);
    }

    /** Surface colours derived from an accent: near-black tinted by it when dark, near-white when light. */
    public static SurfaceColors surfacesFor(int accent, boolean dark) {
        if (dark) {
            return new SurfaceColors(
                    blend(0xFF101010, 0.04f, accent), blend(0xFF161616, 0.05f, accent),
                    blend(0xFF1E1E1E, 0.07f, accent), blend(0xFF282828, 0.09f, accent),
                    blend(0xFF4A4A4A, 0.15f, accent), blend(0xFFECECEC, 0.04f, accent),
                    blend(0xFF9E9E9E, 0.08f, accent));
        }
        return new SurfaceColors(
                blend(0xFFFAFAFA, 0.03f, accent), blend(0xFFF4F4F4, 0.04f, accent),
                blend(0xFFFFFFFF, 0.05f, accent), blend(0xFFEDEDED, 0.07f, accent),
                blend(0xFFC4C4C4, 0.15f, accent), blend(0xFF1A1A1A, 0.04f, accent),
                blend(0xFF666666, 0.08f, accent));
    }

    /** Material colour resource ids mapped to a scheme built from the edition's accent, for ColorResourcesOverride. */
    public static Map<Integer, Integer> paletteFor(Edition edition, boolean dark) {
        return MaterialColorUtilitiesHelper.createColorResourcesIdsToColorValues(
                new SchemeContent(Hct.fromInt(edition.accentFor(dark)), dark, 0.0));
    }

    /** True when the active network has internet capability. */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network net = cm.getActiveNetwork();
        NetworkCapabilities caps = net == null ? null : cm.getNetworkCapabilities(net);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * True once the first setup has run to its end: BackendSetupBase.finishSetup stores
     * "backend_step_done" in the "glt_core" preferences (PanelPrefs) as onboarding hands over to
     * the main screen.
     */
    public static boolean hasCompletedSetup(Context context) {
        return new PanelPrefs(context).prefs.getBoolean("backend_step_done", false);
    }
}
