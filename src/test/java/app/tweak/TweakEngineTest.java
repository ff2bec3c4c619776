/*
 * Drives TweakEngine through the Phone rule, reading the device state back with `settings get`.
 * Each test enables wireless debugging and pairs with the same code, then applies registry tweaks
 * for one game off the main thread. The engine is one instance per application, so tweaks applied
 * in a test pile up until revertMatching undoes them. A refused tweak does not throw; it returns a
 * TweakSpec whose label gives the reason.
 */
package app.tweak;

import static inc.trilokia.gfxtool.gamemode.GameProfileActivityTest.installGame;
import static inc.trilokia.gfxtool.gamemode.GameProfileActivityTest.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;

/** Tweaks applied one by one through the engine and wireless ADB on the stand-in phone, then reverted. */
@RunWith(RobolectricTestRunner.class)
public class TweakEngineTest {
    @Rule
    public final Phone phone = new Phone();
    private final Application app = phone.app;
    private static final String GAME = "com.example.racer";

    /**
     * Applies the keyed tweak to GAME with null params through offMain, so the engine call runs on
     * a worker thread; the returned TweakSpec carries enabled and a label.
     */
    TweakSpec apply(String key) throws Exception {
        return offMain(() -> TweakEngine.getInstance(app).applyTweak(GAME, TweakRegistry.findTweak(key), null));
    }

    /**
     * Trims the output so a trailing newline does not spoil equality; a key with no value reads
     * back as the string null.
     */
    String get(String setting) {
        return phone.shell.run("settings get " + setting).output.trim();
    }

    @Test
    public void settingTweaksChangeThePhoneAndRevertRestoresWhatStoodBefore() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        installGame(app, GAME);
        // Seeds earlier values so the revert can be checked to restore these, not the engine's own
        // values.
        phone.shell.run("settings put global private_dns_mode opportunistic; settings put global low_power 1");

        assertTrue(apply("dns").enabled);
        assertEquals("hostname", get("global private_dns_mode"));
        assertEquals("one.one.one.one", get("global private_dns_specifier"));
        assertTrue(apply("battery_saver_off").enabled);
        assertEquals("0", get("global low_power"));
        assertTrue(apply("compile").enabled);
        // The same tweak with the same values is not applied twice.
        TweakSpec again = apply("dns");
        assertEquals("Already applied", again.label);

        assertTrue(apply("kill_bg").enabled);
        assertFalse(phone.shell.run("ps").output.contains("com.android.chrome"));

        // revertMatching(0, GAME) undoes the game's tweaks; 4 counts dns, battery_saver_off,
        // compile and kill_bg, since the repeated dns apply added nothing.
        assertEquals(4, offMain(() -> TweakEngine.getInstance(app).revertMatching(0, GAME)).countActive());
        assertEquals("opportunistic", get("global private_dns_mode"));
        // The specifier had no value before the tweak, so after the revert it reads as null again.
        assertEquals("null", get("global private_dns_specifier"));
        assertEquals("1", get("global low_power"));
        // A second revert over every game, with a null package, finds nothing left, so its primary
        // list is empty.
        assertTrue(((java.util.ArrayList) TweakEngine.getInstance(app).revertMatching(0, null).primary).isEmpty());
    }

    @Test
    public void angleOnAGameListsJustThatGameForTheAngleDriver() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        installGame(app, GAME);
        // Starts from the tuner's default params and turns on only angle.
        TweakParams params = TweakRegistry.findTweak("game_tuner").getDefaultParams();
        params.json.put("angle", true);
        assertTrue(offMain(() -> TweakEngine.getInstance(app).applyTweak(GAME, TweakRegistry.findTweak("game_tuner"), params)).enabled);
        // The driver selection lists hold exactly this package, matched by position with the value
        // angle.
        assertEquals(GAME, get("global angle_gl_driver_selection_pkgs"));
        assertEquals("angle", get("global angle_gl_driver_selection_values"));
    }

    @Test
    public void withoutABackendShellTweaksAreRefused() throws Exception {
        // Without debugging or pairing there is no backend, so even a plain settings tweak is
        // refused.
        assertEquals("Needs a privileged backend", apply("dns").label);
    }

    @Test
    public void tweaksTheDeviceOrBackendCannotTakeAreRefusedWithTheirReason() throws Exception {
        phone.wirelessDebugging("482913");
        phone.pairApp("482913");
        // Wireless ADB is no root: kernel governors and thermal profiles stay out of reach.
        for (String key : new String[]{"cpu_governor", "gpu_governor", "thermal_profile"}) {
            TweakSpec spec = apply(key);
            assertFalse(spec.enabled);
            assertEquals("Needs a privileged backend", spec.label);
        }
        // Do not disturb needs the user's notification-policy access first.
        assertEquals("Access not granted", apply("dnd").label);
        // A 60 Hz panel has no higher rate to pin.
        assertEquals("Not supported on this device", apply("refresh_rate").label);
        // A game the phone does not have: the shell's error is the result.
        TweakSpec compile = apply("compile");
        assertFalse(compile.enabled);
        assertTrue(compile.label, compile.label.contains("is not installed"));
    }
}
