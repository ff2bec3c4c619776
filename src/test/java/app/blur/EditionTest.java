/*
 * Tests how Edition.parse reads edition.json text and how EditionStore unpacks a .gltheme zip. The
 * edition tests cover three things. A minimal edition gets its defaults, and a hero emblem's
 * layers, spin flags and blink order are parsed. Each malformed field is refused with a
 * HeroConfigException that names the reason. The accent style of each built-in edition resolves to
 * a colorPrimary close in hue to that edition's accent. The pack test checks that archives are
 * extracted flat into one directory and that oversized, wrongly typed or oddly named entries are
 * refused.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What an edition.json and a .gltheme pack must hold. */
@RunWith(RobolectricTestRunner.class)
public class EditionTest {
    @org.junit.Rule
    public final inc.trilokia.gfxtool.FreshProcess freshProcess = new inc.trilokia.gfxtool.FreshProcess();

    @Test
    public void aMinimalEditionGetsItsDefaults() throws Exception {
        // The id " Neon " has surrounding spaces and a capital; the assertions show parse trims
        // and lowercases it to "neon", while name passes through unchanged as the label.
        Edition e = Edition.parse(null, "{\"format\":1,\"id\":\" Neon \",\"name\":\"Neon\",\"accent\":\"#18FF6A\"}", false);
        assertEquals("neon", e.id);
        assertEquals("Neon", e.label);
        assertEquals("grid", e.pattern.style);
        // A six-digit "#18FF6A" yields 0xFF18FF6A, so parse fills in an opaque alpha.
        assertEquals(0xFF18FF6A, e.accent);
        // a bright accent gets dark text and a darker light-mode accent
        assertNotEquals(0xFFFFFFFF, e.onAccent);
        // The light-mode accent is derived rather than copied, so it must differ from the given
        // accent.
        assertNotEquals(e.accent, e.accentLight);
        // A delta of 0 demands the exact default scrim when the edition has no hero.
        assertEquals(0.55f, e.scrim, 0f);
        // No logo, image or sound is named, so there are no files to load.
        assertEquals(Arrays.asList(), e.assetPaths());

        // a hero emblem: two drawn layers, the second spins, blinks run in the listed order
        Edition hero = Edition.parse(null, "{\"format\":1,\"id\":\"station\",\"name\":\"Station\",\"accent\":\"#18FF6A\","
                + "\"hero\":{\"label\":\"STATION\",\"logo\":\"emblem.png\",\"emblem\":{\"layers\":[{\"d\":\"M8 8 L88 88\",\"stroke\":\"accent\"},"
                + "{\"d\":\"M8 88 L88 8\",\"fill\":\"#FFFFFF\"}],\"motion\":{\"spin\":[1],\"blink\":[1,0]}}},\"sound\":\"hum.ogg\"}", false);
        assertEquals("STATION", hero.label);
        // Layers are whatever the emblem lists; the "d" path strings are drawn, not files.
        assertEquals(2, hero.getEmblem().layers.size());
        // "spin":[1] lists layer indices; it becomes one flag per layer, so only layer 1, the
        // second, is true.
        assertTrue(Arrays.equals(new boolean[] {false, true}, hero.getEmblem().spin));
        // The blink list is kept in its given order, not sorted.
        assertTrue(Arrays.equals(new int[] {1, 0}, hero.getEmblem().order));
        // The logo comes first and the sound second, and the emblem's paths add nothing.
        assertEquals(Arrays.asList("emblem.png", "hum.ogg"), hero.assetPaths());
    }

    @Test
    public void brokenFieldsAreRefusedWithTheirReason() {
        // The base string lacks its closing brace so cases can append fields; "{" + base alone is
        // the unterminated, invalid-JSON case.
        String base = "\"format\":1,\"id\":\"neon\",\"name\":\"Neon\",\"accent\":\"#18FF6A\"";
        // Each pair is a JSON text and a fragment that the exception message must contain. For
        // example, id "n" is one character, below the 2 minimum. An eight-digit accent is refused.
        // Blink index 3 points past the single layer.
        String[][] cases = {
            {"{\"format\":2,\"id\":\"neon\",\"name\":\"Neon\",\"accent\":\"#18FF6A\"}", "format must be 1"},
            {"{\"format\":1,\"id\":\"n\",\"name\":\"Neon\",\"accent\":\"#18FF6A\"}", "id must be 2 to 32"},
            {"{\"format\":1,\"id\":\"auto\",\"name\":\"Auto\",\"accent\":\"#18FF6A\"}", "the app's own"},
            {"{\"format\":1,\"id\":\"neon\",\"accent\":\"#18FF6A\"}", "name is missing"},
            {"{\"format\":1,\"id\":\"neon\",\"name\":\"Neon\",\"accent\":\"#0018FF6A\"}", "accent must be a colour"},
            {"{" + base + ",\"hero\":{\"scrim\":2}}", "hero.scrim must be between 0 and 1"},
            {"{" + base + ",\"hero\":{\"image\":\"a.gif\"}}", "image must be one of png"},
            {"{" + base + ",\"sound\":\"../x.wav\"}", "sound must be a plain file name"},
            {"{" + base + ",\"pattern\":\"stripes\"}", "pattern must be one of none, grid"},
            {"{" + base + ",\"pattern\":{\"style\":\"dots\",\"opacity\":0.9}}", "pattern.opacity"},
            {"{" + base, "edition.json is not valid JSON"},
            {"{" + base + ",\"hero\":{\"emblem\":{}}}", "hero.emblem.layers is missing"},
            {"{" + base + ",\"hero\":{\"emblem\":{\"layers\":[{\"d\":\"M0 0\"}]}}}", "needs a fill or a stroke"},
            {"{" + base + ",\"hero\":{\"emblem\":{\"layers\":[{\"d\":\"M0 0\",\"fill\":\"red\"}]}}}", "fill is text, accent"},
            {"{" + base + ",\"hero\":{\"emblem\":{\"layers\":[{\"d\":\"M0 0\",\"fill\":\"accent\"}],\"motion\":{\"blink\":[3]}}}}", "blink: 3 is not a layer"},
        };
        for (String[] c : cases) {
            try {
                Edition.parse(null, c[0], false);
                // The AssertionError from fail is not a HeroConfigException, so it escapes the
                // catch below and fails the test.
                fail("accepted " + c[0]);
            } catch (HeroConfigException e) {
                // The match uses contains, so a reworded parse message must keep the quoted
                // fragment.
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void anEditionsAccentStyleCarriesItsHue() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        for (String id : new String[] {"acid", "azure", "ember", "gltool", "mono"}) {
            // Each id is stored as the current edition before its style is resolved, so
            // ThemeHelper reads that edition.
            EditionStore.saveEdition(ctx, id);
            android.content.res.Resources.Theme theme = ctx.getResources().newTheme();
            theme.applyStyle(app.badge.ThemeHelper.getAccentStyle(ctx), true);
            android.util.TypedValue tv = new android.util.TypedValue();
            theme.resolveAttribute(inc.trilokia.gfxtool.R.attr.colorPrimary, tv, true);
            float[] want = new float[3], got = new float[3];
            android.graphics.Color.colorToHSV(EditionStore.currentEdition(ctx).accentFor(app.badge.ThemeHelper.isDarkTheme(ctx)), want);
            android.graphics.Color.colorToHSV(tv.data, got);
            // Saturation times value below 0.12 counts as grey; for instance a pure grey has
            // saturation 0, so the product is 0.
            if (want[1] * want[2] < 0.12f) {
                // a grey accent keeps the neutral style
                assertTrue(id, got[1] * got[2] < 0.12f);
            } else {
                // Hues wrap at 360: for 350 against 10, apart is 340, and min(340, 20) = 20 passes
                // the 40-degree limit.
                float apart = Math.abs(want[0] - got[0]);
                assertTrue(id + " " + Integer.toHexString(tv.data), Math.min(apart, 360 - apart) < 40);
            }
        }
    }

    /**
     * Each entry gets one byte, because only the entry names matter to these tests.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void packsAreUnpackedFlatWithinTheirLimits() throws Exception {
        File dir = Files.createTempDirectory("pack").toFile();
        // The "theme/" folder is dropped and the "__MACOSX" entry is skipped; the listing is
        // sorted because File.list gives no order.
        EditionStore.unzipPack(dir, new ByteArrayInputStream(zip("theme/edition.json", "theme/bg.png", "__MACOSX/._bg.png")));
        assertEquals(Arrays.asList("bg.png", "edition.json"), Arrays.asList(dir.list()).stream().sorted().toList());

        // Nine images exceed the eight-file limit, a .txt is neither image nor sound, and a space
        // breaks the plain-name rule.
        String[][] cases = {
            {"a.png,b.png,c.png,d.png,e.png,f.png,g.png,h.png,i.png", "at most 8 files"},
            {"readme.txt", "is not an image or a sound"},
            {"my file.png", "is not a plain file name"},
        };
        for (String[] c : cases) {
            try {
                // Each case unpacks into its own new directory, so files from an earlier case
                // never count toward a limit.
                EditionStore.unzipPack(Files.createTempDirectory("pack").toFile(), new ByteArrayInputStream(zip(c[0].split(","))));
                fail("accepted " + c[0]);
            } catch (HeroConfigException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
