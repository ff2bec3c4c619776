/*
 * Renders the current card after copying the chosen slots into it: mode 0 produces a video clip,
 * any other mode a PNG image. Each path catches and logs its own exceptions and then posts a
 * result task through activity.mainHandler, so the screen updates on the main thread whether
 * rendering worked or not.
 */
package app.render.text;

import callback.ActionCallback;
import app.badge.SwitchTask;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import inc.trilokia.gfxtool.rig.RigCardActivity;

import java.io.File;
import java.util.EnumSet;

public final class RigExportTask implements Runnable {
    public final int mode;
    public final RigCardActivity activity;
    public final EnumSet selection;
    public final Context context;

    public RigExportTask(RigCardActivity activity, EnumSet selection, Context context, int i) {
        this.mode = i;
        this.activity = activity;
        this.selection = selection;
        this.context = context;
    }

    @Override
    public final void run() {
        Object obj = null;
        int modes = mode;
        Context context = this.context;
        RigCardActivity activity = this.activity;
        switch (modes) {
            case 0: {
                CardData card = activity.holder;
                boolean failed = false;
                File clip = null;
                String shareText = null;
                Exception clipError = null;
                float pageScore = 0.0F;
                if (card != null) {
                    // The card's toggled set is replaced, not merged, so slots left out of this
                    // selection are turned off for the render.
                    card.toggled.clear();
                    card.toggled.addAll(this.selection);
                    try {
                        MediaFormat fmt = MediaFormat.createVideoFormat("video/avc", 1080, 1920);
                        fmt.setInteger("color-format", 2135033992);
                        // Full HD only when an encoder accepts that format
                        boolean fullHd;
                        try {
                            // MediaCodecList(0) lists the regular codecs; findEncoderForFormat
                            // returns null when none can encode the format, and a RuntimeException
                            // here also falls back to 720x1280.
                            MediaCodecList list = new MediaCodecList(0);
                            fullHd = list.findEncoderForFormat(fmt) != null;
                        } catch (RuntimeException runtimeException) {
                            fullHd = false;
                        }
                        VideoSize space = fullHd ? new VideoSize(1080, 1920) : new VideoSize(720, 1280);
                        clip = RigCardRenderer.renderVideo(context, card, space, new ActionCallback(11, activity));
                        Paint measurer = new Paint(Paint.ANTI_ALIAS_FLAG);
                        measurer.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                        measurer.setTextSize(36.0F);
                        // The score uses a fresh sans-serif paint at the same 36px size as the
                        // scene paint, and takes endOffset, the total timeline length, as its
                        // value.
                        pageScore = RigCardRenderer.layoutSizes(TextLayout.build(card, measurer)).endOffset;
                        shareText = RigCardRenderer.summaryLine(card);
                    } catch (Exception error) {
                        Log.e("RigCardActivity", "Clip failed", error);
                        clipError = error;
                    }
                }
                // A null card also counts as failed, so the done task still runs and re-enables
                // the controls.
                if (clipError != null || card == null) {
                    failed = true;
                }
                activity.mainHandler.post(new RigExportDoneTask(activity, failed, clip, shareText, pageScore));
                return;
            }
            default: {
                CardData card = activity.holder;
                Object text = null;
                if (card != null) {
                    card.toggled.clear();
                    card.toggled.addAll(this.selection);
                    File png = null;
                    try {
                        png = RigCardRenderer.savePng(context, RigCardRenderer.renderCard(card));
                        text = RigCardRenderer.summaryLine(card);
                    } catch (Exception error) {
                        Log.e("RigCardActivity", "Card not saved", error);
                    }
                    // obj stays null when the card is null or saving throws, and text stays null
                    // in both cases unless the save succeeded.
                    obj = png;
                }
                activity.mainHandler.post(new SwitchTask(19, activity, obj, text));
                return;
            }
        }
    }
}
