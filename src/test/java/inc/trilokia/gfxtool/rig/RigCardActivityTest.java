/*
 * Runs RigCardActivity with native graphics, so bitmaps are really rendered and sameAs compares
 * pixels. settle pumps the activity's executor and the main looper so that rendering and saving
 * can finish. save taps the save button and unwraps the share intent from the chooser, and
 * savedPng decodes the file that the share points at. The tests check the GPU spec taken from the
 * stored preferences, and that the saved PNG equals a fresh render and changes when a chip drops
 * the GPU row. They also check that the play-time counter draws a total beyond int range.
 */
package inc.trilokia.gfxtool.rig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.CompoundButton;

import app.render.text.CardSlot;
import app.render.text.RigCardRenderer;
import app.render.text.RigCardScene;
import app.trial.TrialUtils;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rig card as Editions and Support start it: the device's specs drawn on a card, saved as a PNG and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RigCardActivityTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    private static void settle(RigCardActivity a) throws Exception {
        // Three rounds of blocking on an empty executor task and then advancing the main looper by
        // 200 ms give work that passes between the worker and the main thread time to finish.
        for (int i = 0; i < 3; i++) {
            a.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Taps "save" and returns the share intent the chooser got. */
    private Intent save(RigCardActivity a) throws Exception {
        a.findViewById(R.id.rig_card_save).performClick();
        settle(a);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Bitmap savedPng() throws Exception {
        // cache/share/rig-card.png is the file that the shared Uri's /share/rig-card.png path
        // refers to.
        byte[] png = java.nio.file.Files.readAllBytes(new File(new File(app.getCacheDir(), "share"), "rig-card.png").toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** The spec rows the saved card holds. */
    private static java.util.List specLines(RigCardActivity a) {
        return RigCardRenderer.shareSpecLines(a.holder.specs, a.holder.toggled, a.holder.repeatedSlot);
    }

    @Test
    public void theCardShowsTheSpecsAndSavesThemAsAPng() throws Exception {
        // the device facts the first start stored
        TrialUtils.getDefaultPreferences(app).edit().putString("GPU_INFO", "Adreno (TM) 650 Qualcomm").commit();
        RigCardActivity a = Robolectric.buildActivity(RigCardActivity.class, new Intent(app, RigCardActivity.class)).setup().get();
        settle(a);
        assertTrue(a.ready);
        assertNotNull(a.previewImage.getDrawable());
        // The stored GPU_INFO string is shortened for the card: the trademark mark and the
        // trailing vendor word are dropped.
        assertEquals("Adreno 650", a.holder.specs.get(CardSlot.GPU));
        assertEquals(Build.MODEL, a.holder.specs.get(CardSlot.MODEL));

        Intent send = save(a);
        assertEquals("image/png", send.getType());
        assertEquals("/share/rig-card.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(specLines(a).contains("Adreno 650"));
        Bitmap withGpu = savedPng();
        // The saved file must match a fresh render of the same holder pixel for pixel.
        assertTrue(withGpu.sameAs(RigCardRenderer.renderCard(a.holder)));

        // without the GPU row the card and its text change
        ((CompoundButton) a.chipFilter.chips.get(CardSlot.GPU)).setChecked(false);
        settle(a);
        save(a);
        assertFalse(specLines(a).contains("Adreno 650"));
        assertFalse(savedPng().sameAs(withGpu));
    }

    @Test
    public void theClipCountsPlayTimeUpToItsTotal() throws Exception {
        RigCardActivity a = Robolectric.buildActivity(RigCardActivity.class, new Intent(app, RigCardActivity.class)).setup().get();
        settle(a);
        // 30 days of play, more than an int holds in milliseconds
        a.holder.playMillis = Duration.ofDays(30).toMillis();
        a.holder.hoursMinutesFormat = "%d:%02d";
        RigCardScene scene = new RigCardScene(a.holder);
        java.util.List<String> texts = new java.util.ArrayList<>();
        // The canvas records each drawText string instead of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // Drawing at the scene's end offset shows the counter at its full total, which must equal
        // formatDuration applied to the whole play time.
        RigCardRenderer.drawFrame(canvas, a.holder, scene, scene.cardMetrics.endOffset, 0.1f, 0.1f);
        // The captured texts serve as the failure message.
        assertTrue(texts.toString(), texts.contains(RigCardRenderer.formatDuration(a.holder.playMillis, a.holder)));
    }
}
