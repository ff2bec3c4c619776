/*
 * Collects device, usage and live-reading data into a CardData, then paints it three ways: as a
 * still bitmap (renderCard), as timed frames (drawFrame) that renderVideo encodes, and as share
 * text (summaryLine). gatherState fills CardData once with theme colours, hardware rows from
 * readHardware and buildSpecs, app usage from the database and the label strings, and ends by
 * calling readThermal. readThermal can run again later to refresh the live readings and the
 * shell-only rows through probeShell. Both painters work in a 1080-wide design space, place items
 * using a TextLayout, and share the tile, stat box, handle and text-fitting helpers. tiltMatrix
 * reuses one Camera and one Matrix per scene, so each matrix it returns must be used before the
 * next call.
 */
package app.render.text;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;

import app.support2.AppEntry;

import app.badge.BadgeDrawable;
import app.badge.ThemeHelper;

import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;

import callback.ActionCallback;

import app.layout.LayoutHelpers;



import app.drarenor.GpuFrequency;
import app.drarenor.SystemInfo;
import app.drarenor.ThermalReading;

import gamemode.ui.FrameHistogram;
import gamemode.ui.TweakViews;

import androidx.core.graphics.drawable.DrawableKt;



import app.badge.ColorTheme;

import app.platform.PlatformCompat;

import app.cyvolio.settings.TaskHolder;

import app.tasks.DeferredAction;

import app.trial.TrialUtils;


import inc.trilokia.cyvolio.core.db.CoreDatabase;
import inc.trilokia.gfxtool.core.tweak.impl.RefreshRateTweak;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Gathers what the rig card shows and paints it: as a still bitmap, as the
 * frames of the animated clip, and as the text that goes with a share.
 */
public abstract class RigCardRenderer {

    // Vendor names that a GPU string may end with; they are cut off the end.
    public static final String[] GPU_TRAILERS = {
        "qualcomm", "arm", "imagination technologies", "imagination",
        "nvidia corporation", "nvidia", "google", "samsung",
        "vivante corporation", "vivante", "intel", "apple"
    };

    /** The theme of the card, created from the stored colours the first time it is asked for. */
    public static CardRenderer themeOf(CardData d) {
        // The theme is cached on d. gatherState assigns it directly, so this rebuild from the
        // stored colours only runs when d.theme is null. Once cached, later changes to d's colour
        // fields do not reach the theme.
        if (d.theme == null) {
            boolean dark = d.dark;
            int accent = d.accent;
            int headerInk = d.headerInk;
            int ground = d.ground;
            int tint = d.tint;
            int ink = d.ink;
            int inkFaint = d.inkFaint;
            d.theme = new CardRenderer(accent, headerInk, ground, tint, ink, inkFaint, dark);
        }
        return d.theme;
    }

    public static RigCardLayout layoutSizes(TextLayout layout) {
        // Packs the counts of spec lines, tiles and other-app rows, plus whether the favourite and
        // numbers sections exist, into a RigCardLayout, so the sections that follow can be placed
        // from these sizes.
        int specLines = layout.lines.size();
        int tiles = layout.authors.size();
        boolean hasFavourite = layout.favourite != null;
        int topApps = layout.others.size();
        boolean hasStats = layout.hasNumbers;
        return new RigCardLayout(specLines, tiles, topApps, hasFavourite, hasStats);
    }

    /** The favourite's usage line: driver time, screen time, or both. */
    public static String usageLine(AppRow row, CardData d) {
        long driverMillis = row.driverMillis;
        long screenMillis = row.screenMillis;
        // driverText is built up front because two of the branches below return it, alone or
        // joined with the screen figure.
        String driverText = String.format(d.driverFormat, formatDuration(driverMillis, d));
        // Both figures appear only when screen time is known and positive. If hasScreenTime is
        // false or screen time is zero, the code falls through to the driver text. When driver
        // time is also zero, the last return formats the screen value, so a row with no time still
        // gets a zero-minute line and never an empty string.
        if (d.hasScreenTime && screenMillis > 0L) {
            if (driverMillis > 0L) {
                return LayoutHelpers.newBuilderWith(driverText, " \u00b7 ")
                    .append(String.format(d.screenFormat, formatDuration(screenMillis, d))).toString();
            }
            return String.format(d.screenFormat, formatDuration(screenMillis, d));
        }
        if (driverMillis > 0L) {
            return driverText;
        }
        return String.format(d.screenFormat, formatDuration(screenMillis, d));
    }

    /** A colour with its alpha replaced by the given fraction, clamped to 0..1. */
    public static int withAlpha(int colour, float fraction) {
        // The mask keeps the RGB bits and the rounded fraction fills the top byte. For example,
        // 0.5 gives round(127.5) = 128, an alpha of 0x80, and 1.2 is clamped to 1 and gives 0xFF.
        float f = Math.max(0f, Math.min(1f, fraction));
        return (colour & 0x00FFFFFF) | (Math.round(f * 255f) << 24);
    }

    /** The header's shape: the 1080 x 620 band with its bottom right corner cut off. */
    public static Path cardOutline() {
        Path p = new Path();
        p.moveTo(0f, 0f);
        p.lineTo(1080f, 0f);
        // The 64 px diagonal runs from (1080, 556) to (1016, 620). 1016 is also the right text
        // margin that every painter uses, so right-aligned text ends where the cut begins.
        p.lineTo(1080f, 556f);
        p.lineTo(1016f, 620f);
        p.lineTo(0f, 620f);
        p.close();
        return p;
    }

    /** The name the user gave the device, else the maker and model. */
    public static String deviceName(Context context) {
        // Settings.Global.DEVICE_NAME exists from API 25. A missing or blank name falls through to
        // the maker and model.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            if (name != null && !name.trim().isEmpty()) {
                return name.trim();
            }
        }
        String maker = Build.MANUFACTURER;
        if (maker == null) {
            maker = "";
        }
        // When the model already starts with the maker, compared case-insensitively, only the
        // model is returned, so the maker is not doubled. For example, maker "abc" with model "Z9"
        // gives "Abc Z9", while model "ABC Z9" is returned as is.
        if (!maker.isEmpty()) {
            String model = Build.MODEL;
            Locale root = Locale.ROOT;
            // Locale.ROOT keeps lower-casing independent of the user's language rules, such as a
            // dotted or dotless i.
            if (!model.toLowerCase(root).startsWith(maker.toLowerCase(root))) {
                return Character.toUpperCase(maker.charAt(0)) + maker.substring(1) + " " + model;
            }
        }
        return Build.MODEL;
    }

    /** Paints one frame of the animated card, t seconds into the clip. */
    public static void drawFrame(Canvas c, CardData d, RigCardScene scene, float t,
            float scaleX, float scaleY) {
        // All section start times come from scene.cardMetrics, and every animated value below is a
        // ramp or eased ramp of t against such an offset.
        RigCardLayout timeline = scene.cardMetrics;
        c.save();
        // The outer scale maps the fixed 1080 x 1920 design space onto the output bitmap.
        // renderVideo passes size.width / 1080 and size.height / 1920, so every coordinate below
        // stays in design units.
        c.scale(scaleX, scaleY);

        c.drawColor(d.ground);
        RectF whole = new RectF(0f, 0f, 1080f, 1920f);
        Bitmap backgroundPattern = scene.leftBitmap;
        // back = -t scrolls the background pattern up and to the left as the clip runs. At t = 2 s
        // the pattern is offset by (-18, -12).
        float back = -t;
        themeOf(d).drawPattern(c, whole, backgroundPattern, 1f, back * 9f, back * 6f);

        float arrive = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 0f, 0.9f));
        // After the arrival the plaque keeps swaying on two slow sines.
        float settle = RigCardLayout.ramp(t, 0.8f, 1.4f);
        // weight is the smoothstep 3s² - 2s³ of settle, so the sway fades in without a jump. For
        // example, settle 0.5 gives (3 - 1) * 0.25 = 0.5.
        double weight = (3f - settle * 2f) * (settle * settle);
        double time = t;
        // The two angular speeds differ, so the X and Y sways never line up into a repeating loop.
        // tiltY swings at most 4 degrees once weight reaches 1.
        float tiltY = (float) (4.0 * weight * Math.sin(1.0053096491487339 * time));
        float rise = 1f - arrive;
        // While the plaque arrives, rise adds up to 22 degrees of forward tilt on top of the sway
        // of up to 2.5 degrees. With arrive at 0, rise is 1, so the plaque is also pushed 140 px
        // down by the translate that follows.
        float tiltX = (float) (Math.sin(time * 0.6911503837897545 + 1.2) * (weight * 2.5) + rise * 22.0);

        c.save();
        c.translate(0f, rise * 140f);
        RectF plaque = scene.frame;
        // tiltMatrix hands back the scene's shared matrix, and concat copies its values into the
        // canvas, so the later tiltMatrix calls in this frame do not disturb this transform.
        c.concat(tiltMatrix(scene, tiltX, tiltY, plaque.centerX(), plaque.centerY(), -40f));

        Paint focus = new Paint(Paint.ANTI_ALIAS_FLAG);
        focus.setColor(d.tint);
        // The shadow colour has RGB 0 and alpha 112 * arrive in the top byte, so a black shadow
        // strengthens as the plaque lands. setAlpha then fades the tint fill in on the same curve.
        focus.setShadowLayer(48f, 0f, 28f, Math.round(112f * arrive) << 24);
        focus.setAlpha(Math.round(arrive * 255f));
        c.drawRoundRect(plaque, 44f, 44f, focus);
        focus.clearShadowLayer();
        // The clip is set while the tilt is active, so it follows the tilted plaque. Everything
        // drawn from here until the matching restore is cut to scene.clipPath.
        c.clipPath(scene.clipPath);

        // From here on everything is in card coordinates.
        c.translate(plaque.left, plaque.top);
        float scale = scene.scale;
        // scale maps the 1080-wide card layout into the plaque rectangle.
        c.scale(scale, scale);

        Typeface display = scene.titleTypeface;
        Shader glint = scene.gloss;
        Shader repeatCover = scene.photoShader;
        Path cover = scene.shadowPath;
        TextLayout layout = scene.layout;

        Paint header = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        header.setColor(d.accent);
        BadgeDrawable badge = d.badge;
        // Only one header style is drawn per frame. The badge drawable wins; next comes the cover
        // photo, which needs both scene.photoShader and d.cover; otherwise a plain accent fill
        // with the header pattern is used.
        if (badge != null) {
            badge.draw(c);
        } else if (repeatCover != null && d.cover != null) {
            // The cover zooms slowly from 1.0 to 1.12 over the whole clip, since endOffset is the
            // clip length that renderVideo also uses.
            float zoom = RigCardLayout.ramp(t, 0f, timeline.endOffset) * 0.12f + 1f;
            // fit is a centre-crop scale: the larger ratio makes the image cover 1080 x 620 with
            // no gaps. A 2000 x 1000 image has ratios 0.54 and 0.62, so at fit 0.62 it becomes
            // 1240 x 620 and is shifted 80 px left to stay centred.
            float fit = Math.max(1080f / d.cover.getWidth(), 620f / d.cover.getHeight()) * zoom;
            Matrix local = new Matrix();
            local.setScale(fit, fit);
            local.postTranslate((1080f - d.cover.getWidth() * fit) / 2f,
                (620f - d.cover.getHeight() * fit) / 2f);
            repeatCover.setLocalMatrix(local);

            header.setShader(repeatCover);
            c.drawPath(cover, header);
            header.setShader(null);
            // The second pass drops the shader, so the accent is laid over the photo as a flat
            // tint at coverTintAlpha.
            header.setAlpha(Math.round(d.coverTintAlpha * 255f));
            c.drawPath(cover, header);
        } else {
            c.drawPath(cover, header);
            c.save();
            c.clipPath(cover);
            RectF patio = new RectF(0f, 0f, 1080f, 620f);
            Bitmap headerPattern = scene.rightBitmap;
            // The header pattern is drawn 1.8 times larger and drifts right 4 px per second,
            // clipped to the cut header shape.
            themeOf(d).drawPattern(c, patio, headerPattern, 1.8f, t * 4f, 0f);
            c.restore();
        }

        // Two sweeps of the glint across the header.
        float[] arrivals = {1.0f, 9.4f};
        // The glint only draws while gt is strictly between 0 and 1. Its offset runs from -360 at
        // gt = 0 to 1080 at gt = 1, so the band enters past the left edge and leaves past the
        // right. The shared glint shader's local matrix is rewritten on every pass.
        for (int i = 0; i < 2; i++) {
            float gt = RigCardLayout.ramp(t, arrivals[i], 1.2f);
            if (gt > 0f && gt < 1f) {
                Matrix sweep = new Matrix();
                sweep.setTranslate(1440f * gt + -360f, 0f);
                glint.setLocalMatrix(sweep);
                Paint glintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                glintPaint.setShader(glint);
                c.drawPath(cover, glintPaint);
            }
        }

        Paint type = new Paint(Paint.ANTI_ALIAS_FLAG);
        type.setTypeface(display);
        // The stats section starts at fourthOffset and the top apps at thirdOffset. The names are
        // used as the layout defines them.
        float statsStart = timeline.fourthOffset;
        float topAppsStart = timeline.thirdOffset;

        // The label drops 20 px into its place at y = 100 while fading up to alpha 204, the same
        // 80% that renderCard uses.
        float ink = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 0.6f, 0.5f));
        type.setTextSize(26f);
        type.setLetterSpacing(0.12f);
        type.setColor(d.headerInk);
        type.setAlpha(Math.round(204f * ink));
        c.drawText(d.label.toUpperCase(Locale.getDefault()), 64f, (1f - ink) * 20f + 100f, type);

        // The brand mark starts about 0.1 s after the label and rises 24 px into place.
        float lock = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 0.70000005f, 0.5f));
        RingChart arc = scene.badge;
        if (arc != null && lock > 0f) {
            arc.draw(c, lock);
        }
        Bitmap mark = d.logo;
        if (mark != null) {
            // The logo is scaled to 48 px tall, capped at 320 px wide, and right-aligned at 1016.
            // A 400 x 100 logo becomes 192 wide, so its left edge is at 824.
            float left = 1016f - Math.min(mark.getWidth() * 48f / d.logo.getHeight(), 320f);
            float drop = (1f - lock) * 24f;
            RectF into = new RectF(left, 66f - drop, 1016f, 114f - drop);
            Paint stamp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            stamp.setAlpha(Math.round(lock * 255f));
            c.drawBitmap(d.logo, null, into, stamp);
        } else {
            // Without a logo, the upper-case brand text stands in, with the same fade and rise.
            // The alignment is reset to LEFT right away because later text on this paint expects
            // it.
            type.setAlpha(Math.round(lock * 255f));
            type.setTextAlign(Paint.Align.RIGHT);
            c.drawText(d.brand.toUpperCase(Locale.getDefault()), 1016f, 100f - (1f - lock) * 24f, type);
            type.setTextAlign(Paint.Align.LEFT);
        }
        // Letter spacing is reset so that the headline and later text on this paint are not spread
        // out.
        type.setLetterSpacing(0f);

        // layout.titleWidth is passed to drawHandle as the handle's baseline.
        if (layout.hasHeader) {
            float e = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 0.8f, 0.5f));
            if (e > 0f) {
                c.save();
                // The handle slides in from 40 px to the left as e goes from 0 to 1.
                c.translate(-(1f - e) * 40f, 0f);
                drawHandle(c, d, layout.titleWidth, display, e);
                c.restore();
            }
        }

        // The headline swings from -75 degrees about the Y axis to flat, pivoting on its left
        // baseline point (64, headerY). easeOutBack drives the swing, and a separate eased ramp
        // drives its alpha.
        float dk = RigCardLayout.ramp(t, 1f, 0.8f);
        if (dk > 0f) {
            float e = RigCardLayout.easeOutBack(dk);
            c.save();
            c.concat(tiltMatrix(scene, 0f, (1f - e) * -75f, 64f, layout.headerY, -24f));
            type.setTextSize(80f);
            type.setColor(d.headerInk);
            type.setAlpha(Math.round(RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 1f, 0.4f)) * 255f));
            Typeface headlineTypeface = d.headlineTypeface;
            if (headlineTypeface != null) {
                type.setTypeface(headlineTypeface);
            }
            String name = d.deviceName;
            // fitText sets the text size itself, from 80 down to at most 60. headlineWidth narrows
            // the room when badge art sits level with the line.
            c.drawText(fitText(headlineWidth(d, layout.headerY), type, name), 64f, layout.headerY, type);
            type.setTypeface(display);
            c.restore();
        }

        // The spec lines type themselves out, with a block cursor while they do.
        Paint specPaint = scene.textPaint;
        // scene.textPaint is shared by every frame, so its colour and alpha are set again here.
        // Alpha 230 matches the 0.9 used in renderCard.
        specPaint.setColor(d.headerInk);
        specPaint.setAlpha(230);
        for (int i = 0; i < layout.lines.size(); i++) {
            // Each line is cut to 952 px, the width between the two 64 px margins.
            // layout.lineWidths holds each line's baseline y.
            String line = ellipsize(952f, specPaint, (String) layout.lines.get(i));
            // The lines start 0.5 s apart, beginning at 1.7 s.
            float u = RigCardLayout.ramp(t, i * 0.5f + 1.7f, 0.6f);
            float baseline = layout.lineWidths[i];
            if (!(u <= 0f) && !line.isEmpty()) {
                // The shown prefix is round(length * u), clamped to the length. A 20-character
                // line at u = 0.3 shows 6 characters.
                String drawn = line.substring(0, Math.min(line.length(), Math.round(line.length() * u)));
                c.drawText(drawn, 64f, baseline, specPaint);
                if (u < 1f) {
                    // The cursor sits 4 px after the typed text. It is half the text size wide and
                    // runs from 0.8 of the size above the baseline to 4 px below it, and it
                    // disappears once u reaches 1.
                    float cursor = specPaint.measureText(drawn) + 64f + 4f;
                    c.drawRect(cursor, baseline - specPaint.getTextSize() * 0.8f,
                        specPaint.getTextSize() * 0.5f + cursor, baseline + 4f, specPaint);
                }
            }
        }

        Typeface body = scene.bodyTypeface;
        CardRenderer card = themeOf(d);
        Paint r = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        int tint = d.tint;
        int ground = d.ground;
        // When the tint equals the ground, inkFaint frames the app icons so they stay visible
        // against the page. Otherwise the ground colour is used.
        int areaLine = tint == ground ? d.inkFaint : ground;
        ArrayList tiles = layout.authors;
        ArrayList others = layout.others;

        if (!tiles.isEmpty()) {
            float e = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, timeline.firstOffset, 0.4f));
            r.setColor(d.accent);
            float alpha = e * 255f;
            r.setAlpha(Math.round(alpha));
            // The section label slides in from 30 px to the left as it fades in. The date on the
            // right uses the same alpha.
            card.drawLabel(c, d.liveLabel, 64f - (1f - e) * 30f, layout.favouriteY, r);

            fill.setTypeface(body);
            fill.setTextSize(26f);
            fill.setColor(d.inkFaint);
            fill.setAlpha(Math.round(alpha));
            fill.setTextAlign(Paint.Align.RIGHT);
            c.drawText(d.date, 1016f, layout.favouriteY, fill);
            fill.setTextAlign(Paint.Align.LEFT);

            // Once the last tile has landed, the tile edges pulse.
            int tileCount = timeline.rows;
            float shimmer;
            // With no rows in the timeline there is nothing to pulse. Otherwise the pulse waits
            // until 0.9 s after the last row's start. It then follows 0.5 - 0.5 cos(2π(t -
            // settled) / 2.4), which rises from 0 with no jump and peaks at 1 every 2.4 s. For
            // example, 1.2 s after settling, cos(π) = -1 gives 1.
            if (tileCount == 0) {
                shimmer = 0f;
            } else {
                tileCount--;
                float settled = timeline.rowOffset(tileCount) + 0.9f;
                if (t <= settled) {
                    shimmer = 0f;
                } else {
                    shimmer = (float) (0.5 - Math.cos((t - settled) * 6.283185307179586 / 2.4) * 0.5);
                }
            }
            for (int i = 0; i < tiles.size(); i++) {
                // Each tile starts at its own rowOffset, so the tiles land one after another.
                float d2 = RigCardLayout.ramp(t, timeline.rowOffset(i), 0.45f);
                if (!(d2 <= 0f)) {
                    RectF into = (RectF) layout.rects.get(i);
                    MetricRow row = (MetricRow) tiles.get(i);
                    // The tile grows from 0.86 of its size to full size about its own centre as d2
                    // eases.
                    float tileScale = RigCardLayout.easeOutBack(d2) * 0.13999999f + 0.86f;
                    // The value counts up from 0.15 s after the tile starts, through row.valueAt,
                    // and the bar fills from 0.25 s after.
                    float count = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, timeline.rowOffset(i) + 0.15f, 1f));
                    float bar = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, timeline.rowOffset(i) + 0.25f, 0.9f));
                    c.save();
                    c.scale(tileScale, tileScale, into.centerX(), into.centerY());
                    // In the clip, scene.accentColor is the tile fill, with d2's eased value as
                    // the alpha. renderCard picks its own fill instead.
                    drawMetricTile(c, d, row, into, row.valueAt(count), bar, shimmer,
                        scene.accentColor, scene.titleTypeface, scene.bodyTypeface, RigCardLayout.easeOutCubic(d2));
                    c.restore();
                }
            }
        }

        AppRow app = layout.favourite;
        if (app != null) {
            // The favourite label sits at layout.favouriteBottom, and the icon and text below are
            // placed from that y.
            float y = layout.favouriteBottom;
            float start = timeline.secondOffset;
            float head = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, start, 0.4f));
            r.setColor(d.accent);
            r.setAlpha(Math.round(head * 255f));
            card.drawLabel(c, d.favouriteLabel, 64f - (1f - head) * 30f, y, r);

            float tile = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, 0.1f + start, 0.8f));
            if (tile > 0f) {
                c.save();
                float iconTop = y + 30f;
                // The icon flips up to 90 degrees about the vertical axis through its centre: 139
                // is 64 + 150 / 2, and iconTop + 75 is the middle of the 150 px icon. At tile 0 it
                // is edge-on.
                c.concat(tiltMatrix(scene, 0f, 90f * (1f - tile), 139f, iconTop + 75f, -24f));
                Bitmap icon = app.icon;
                themeOf(d).drawCover(c, icon, iconTop, 150f, areaLine);
                c.restore();
            }

            float name = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, start + 0.5f, 0.5f));
            fill.setTypeface(card.titleTypeface);
            fill.setTextSize(56f);
            fill.setColor(d.ink);
            float nameAlpha = name * 255f;
            fill.setAlpha(Math.round(nameAlpha));
            // The name starts at 254, after the 64 px margin, the 150 px icon and a 40 px gap. Its
            // 762 px width reaches exactly to 1016.
            c.drawText(ellipsize(762f, fill, app.name), 254f, (1f - name) * 16f + (y + 100f), fill);

            // The usage figures count up to their values.
            float sum = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, start + 0.7f, 1.5f));
            String appName = app.name;
            long driverMillis = app.driverMillis;
            long shownDriver;
            // Math.max(1, …) keeps a positive figure at least 1 ms from the first frame, so
            // usageLine picks the same branch all the way through and the line keeps its shape
            // while it counts.
            if (driverMillis > 0L) {
                shownDriver = Math.max(1, Math.round(driverMillis * (double) sum));
            } else {
                shownDriver = 0L;
            }
            long screenMillis = app.screenMillis;
            long shownScreen = screenMillis > 0L ? Math.max(1, Math.round(screenMillis * (double) sum)) : 0L;
            // This AppRow exists only to feed usageLine with the scaled figures. It carries no
            // icon.
            AppRow counted = new AppRow(appName, shownDriver, shownScreen, null);
            fill.setTypeface(body);
            fill.setTextSize(34f);
            fill.setColor(d.inkFaint);
            // The usage line reuses the name's alpha, so both fade in together.
            fill.setAlpha(Math.round(nameAlpha));
            c.drawText(ellipsize(762f, fill, usageLine(counted, d)), 254f, y + 152f, fill);
        }

        if (!others.isEmpty()) {
            float e = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, topAppsStart, 0.4f));
            r.setColor(d.accent);
            r.setAlpha(Math.round(e * 255f));
            card.drawLabel(c, d.topAppsLabel, 64f - (1f - e) * 30f, layout.othersY, r);

            // All bars share one scale.
            long max = 0L;
            // max is the largest sum of driver and screen time among the rows. Each bar's length
            // is its own sum divided by this, so the top row fills the track.
            for (Object o : others) {
                AppRow row = (AppRow) o;
                max = Math.max(max, row.driverMillis + row.screenMillis);
            }

            for (int i = 0; i < others.size(); i++) {
                AppRow o = (AppRow) others.get(i);
                float listTop = layout.othersY + 26f;
                float index = i;
                // Rows sit 100 px apart, starting 26 px below the label. Each row starts 0.35 s
                // after the one before.
                float y = index * 100f + listTop;
                float rowStart = topAppsStart + 0.2f + index * 0.35f;
                float caption = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, rowStart, 0.7f));
                if (!(caption <= 0f)) {
                    c.save();
                    float away = 1f - caption;
                    // Each row slides in from 160 px to the right while its X tilt goes from -70
                    // degrees to flat, about x = 540.
                    c.translate(away * 160f, 0f);
                    c.concat(tiltMatrix(scene, away * -70f, 0f, 540f, y, -24f));

                    int alpha = Math.round(caption * 255f);
                    Bitmap icon = o.icon;
                    long sessions = o.screenMillis;
                    long driver = o.driverMillis;
                    themeOf(d).drawCover(c, icon, y, 64f, areaLine);

                    fill.setTypeface(card.labelTypeface);
                    fill.setTextSize(36f);
                    fill.setColor(d.inkFaint);
                    fill.setAlpha(alpha);
                    fill.setTextAlign(Paint.Align.RIGHT);
                    // The time text shows the larger of the two figures, while the bar uses their
                    // sum.
                    String timeText = formatDuration(Math.max(driver, sessions), d);
                    float textY = y + 44f;
                    c.drawText(timeText, 1016f, textY, fill);
                    float timeWidth = fill.measureText(timeText);

                    fill.setTextAlign(Paint.Align.LEFT);
                    fill.setTypeface(display);
                    fill.setColor(d.ink);
                    fill.setAlpha(alpha);
                    // The name gets whatever room the right-aligned time leaves, minus a 30 px
                    // gap, starting after the 154 px icon column.
                    c.drawText(ellipsize(1016f - timeWidth - 30f - 154f, fill, o.name), 154f, textY, fill);

                    Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
                    float corner;
                    // Bars get square ends when the theme's hasCorners returns true, and 3 px
                    // rounding otherwise. The same rule applies in the tiles and in renderCard.
                    if (card.hasCorners()) {
                        corner = 0f;
                    } else {
                        corner = 3f;
                    }
                    bar.setColor(d.accent);
                    // The track's alpha of up to 64 is about 25%, which matches renderCard's 0.25
                    // track.
                    bar.setAlpha(Math.round(caption * 64f));
                    float barTop = y + 66f;
                    float barBottom = y + 72f;
                    c.drawRoundRect(new RectF(154f, barTop, 1016f, barBottom), corner, corner, bar);

                    float grow = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, rowStart + 0.5f, 0.7f));
                    float share;
                    if (max <= 0L) {
                        share = 0f;
                    } else {
                        share = (float) (sessions + driver) / max;
                    }
                    bar.setAlpha(alpha);
                    // 862 is 1016 - 154, the full track. share 0.5 with grow 1 puts the bar's
                    // right edge at 585.
                    c.drawRoundRect(new RectF(154f, barTop, 862f * share * grow + 154f, barBottom),
                        corner, corner, bar);
                    c.restore();
                }
            }
        }

        if (layout.hasNumbers) {
            String[] stats = new String[3];
            float e = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, statsStart + 0.2f, 1.6f));
            // The three counts rise together on one eased curve. Play time is scaled in double
            // precision before rounding back to milliseconds.
            stats[0] = String.valueOf(Math.round(d.gameCount * e));
            stats[1] = String.valueOf(Math.round(d.tweakCount * e));
            stats[2] = formatDuration(Math.round(d.playMillis * (double) e), d);
            String[] labels = {d.gamesText, d.tweaksText, d.timeText};
            for (int i = 0; i < 3; i++) {
                float index = i;
                // The boxes pop in 0.12 s apart.
                float b = RigCardLayout.ramp(t, index * 0.12f + statsStart, 0.45f);
                if (!(b <= 0f)) {
                    float y = layout.numbersY;
                    float x = index * 324f + 64f;
                    // Boxes sit at x = 64, 388 and 712, each 304 wide with 20 px gaps. This
                    // rectangle only supplies the scale pivot; drawStatBox rebuilds the same one.
                    RectF box = new RectF(x, y - 86f, 304f + x, y + 50f);
                    float boxScale = RigCardLayout.easeOutBack(b) * 0.13999999f + 0.86f;
                    c.save();
                    c.scale(boxScale, boxScale, box.centerX(), box.centerY());
                    drawStatBox(c, d, i, stats[i], labels[i], layout.numbersY, scene.accentColor,
                        RigCardLayout.easeOutCubic(b));
                    c.restore();
                }
            }
        }

        // The byline fades in once the timeline reaches releaseOffset.
        float outro = RigCardLayout.easeOutCubic(RigCardLayout.ramp(t, timeline.releaseOffset, 0.6f));
        fill.setTypeface(body);
        fill.setTextSize(26f);
        fill.setColor(d.inkFaint);
        fill.setAlpha(Math.round(outro * 255f));
        fill.setTextAlign(Paint.Align.LEFT);
        c.drawText(d.byline, 64f, layout.footerY, fill);

        c.restore();   // the plaque's angle and slide
        c.restore();   // the global scale
    }

    /** One reading tile: label, value, optional subtitle and a bar for the fraction. */
    public static void drawMetricTile(Canvas c, CardData d, MetricRow row, RectF box,
            String value, float reveal, float sweep, int fill,
            Typeface display, Typeface body, float alpha) {
        CardRenderer card1 = themeOf(d);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fill);
        paint.setAlpha(Math.round(255f * alpha));
        // The tile body is a 24-radius rounded shape from the theme, filled with the given colour
        // at the given alpha.
        c.drawPath(card1.createRoundedPath(box, 24f), paint);

        paint.setStyle(Paint.Style.STROKE);
        // The edge grows from 2 to 4 px as sweep rises. Its alpha goes from 0.22 to 0.77 of the
        // tile alpha, capped at 1.
        paint.setStrokeWidth(sweep * 2f + 2f);
        paint.setColor(withAlpha(d.accent, Math.min(1f, (0.55f * sweep + 0.22f) * alpha)));
        // Insetting by half the stroke keeps the whole edge inside the box. The radius shrinks by
        // the same amount, so the curve stays concentric with the fill.
        float inset = paint.getStrokeWidth() / 2f;
        c.drawPath(card1.createRoundedPath(new RectF(box.left + inset, box.top + inset,
            box.right - inset, box.bottom - inset), 24f - inset), paint);

        // Text may use the tile width minus 24 px of padding on each side.
        float max = box.width() - 48f;
        Paint detail = new Paint(Paint.ANTI_ALIAS_FLAG);
        detail.setTypeface(display);
        detail.setTextSize(24f);
        detail.setLetterSpacing(0.08f);
        detail.setColor(withAlpha(d.inkFaint, alpha));
        String label = row.label;
        float fraction = row.fraction;
        String sub = row.subtitle;
        c.drawText(ellipsize(max, detail, label.toUpperCase(Locale.getDefault())),
            box.left + 24f, box.top + 46f, detail);
        detail.setLetterSpacing(0f);

        detail.setTypeface(card1.labelTypeface);
        detail.setTextSize(50f);
        int colour = row.colour;
        // A row colour of 0 means none, so the value falls back to ink. The bar below uses accent
        // for the same case.
        detail.setColor(withAlpha(colour != 0 ? colour : d.ink, alpha));
        c.drawText(ellipsize(max, detail, value), box.left + 24f, box.top + 106f, detail);
        // The width is measured on the final value, not the counting one, so the subtitle does not
        // pop in and out while the number counts up.
        float valueWidth = detail.measureText(row.valueAt(1f));

        // The subtitle only shows when it fits beside the full value.
        if (sub != null) {
            detail.setTypeface(body);
            detail.setTextSize(24f);
            detail.setColor(withAlpha(d.inkFaint, alpha));
            // The subtitle needs a 16 px gap after the full value. If it does not fit, it is left
            // out rather than cut short.
            if (detail.measureText(sub) + (valueWidth + 16f) <= max) {
                detail.setTextAlign(Paint.Align.RIGHT);
                c.drawText(sub, box.right - 24f, box.top + 106f, detail);
            }
        }

        // A negative fraction means no bar. readThermal passes -1 for temperatures and power.
        if (fraction >= 0f) {
            float top = box.top;
            // The track is a 6 px strip from 124 to 130 px below the tile top.
            RectF track = new RectF(box.left + 24f, 124f + top, box.right - 24f, top + 130f);
            float barRadius;
            if (card1.hasCorners()) {
                barRadius = 0f;
            } else {
                barRadius = 3f;
            }
            Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
            bar.setColor(withAlpha(d.accent, alpha * 0.22f));
            c.drawRoundRect(track, barRadius, barRadius, bar);
            bar.setColor(withAlpha(colour == 0 ? d.accent : colour, alpha));
            float left = track.left;
            // The track rectangle is reused for the filled part. A 400 px track at fraction 0.5
            // and reveal 1 ends 200 px from its left.
            track.right = track.width() * fraction * reveal + left;
            c.drawRoundRect(track, barRadius, barRadius, bar);
        }
    }

    /** The user's name with its initial in a ring. */
    public static void drawHandle(Canvas c, CardData d, float baseline, Typeface inkFont, float alpha) {
        // The circle's centre sits 13 px above the text baseline at x = 92, which is 64 + 28, so
        // the filled disc touches the left margin.
        float circle = baseline - 13f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(withAlpha(d.headerInk, 0.18f * alpha));
        c.drawCircle(92f, circle, 28f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f);
        paint.setColor(withAlpha(d.headerInk, 0.7f * alpha));
        // The ring's radius is 28 - 2.5 / 2, so the outer edge of the stroke meets the edge of the
        // filled disc.
        c.drawCircle(92f, circle, 26.75f, paint);

        Paint type = new Paint(Paint.ANTI_ALIAS_FLAG);
        type.setTypeface(inkFont);
        type.setTextSize(30f);
        type.setColor(withAlpha(d.headerInk, alpha));
        type.setTextAlign(Paint.Align.CENTER);
        // codePointAt keeps a leading surrogate pair whole.
        String initial = d.handle.isEmpty() ? ""
            : new String(Character.toChars(d.handle.codePointAt(0))).toUpperCase(Locale.getDefault());
        // An empty handle draws an empty initial inside the ring.
        c.drawText(initial, 92f, circle + 11f, type);
        type.setTextAlign(Paint.Align.LEFT);

        type.setTextSize(38f);
        type.setColor(withAlpha(d.headerInk, alpha * 0.92f));
        // The name starts at 138, after the circle, and may run 878 px, up to 1016.
        c.drawText(ellipsize(878f, type, d.handle), 138f, baseline, type);
    }

    /** Hours and minutes, or minutes alone under an hour. */
    public static String formatDuration(long millis, CardData d) {
        // Integer division drops seconds. 5,430,000 ms is 90 minutes, which formats as 1 and 30,
        // and 59,999 ms shows as 0 minutes.
        long total = millis / 60000L;
        if (total >= 60L) {
            return String.format(d.hoursMinutesFormat, total / 60L, total % 60L);
        }
        return String.format(d.minutesFormat, total);
    }

    public static String ellipsize(float width, Paint paint, String text) {
        // A TextPaint copy is passed in, so the caller's paint keeps its settings. The text is cut
        // at the end with an ellipsis to fit the width.
        return TextUtils.ellipsize(text, new TextPaint(paint), width, TextUtils.TruncateAt.END).toString();
    }

    /** Shrinks the text from 80 down to 60 in steps of 4 until it fits, then ellipsizes. */
    public static String fitText(float width, Paint paint, String text) {
        float size = 80f;
        paint.setTextSize(80f);
        // For example, with a 952 px width and text that measures 1100 at size 80, the size drops
        // to 76, 72 and so on until it fits, stopping at 60. Any leftover overflow is then
        // ellipsized. The caller's paint is left at the final size.
        while (size > 60f && paint.measureText(text) > width) {
            size -= 4f;
            paint.setTextSize(size);
        }
        return ellipsize(width, paint, text);
    }

    /**
     * Everything the card needs: the theme, the hardware, the user's name, the
     * games and their usage, the labels, and the live readings.
     */
    public static CardData gatherState(Context activity, Set toggled) {
        // One hint string id serves as the placeholder for both the favourite and the top-apps
        // rows when no app has any time.
        int noAppsHint = 2132018824;
        CardData d = new CardData();
        // d keeps its own copy of the caller's toggled slots, which readThermal and summaryLine
        // read later.
        d.toggled.addAll(toggled);

        // The application context is used for the database and the package manager. The activity
        // is still used for theming and resources.
        Context context = activity.getApplicationContext();

        Edition edition = EditionStore.currentEdition(activity);
        boolean dark = ThemeHelper.isDarkTheme(activity);
        Backdrop backdrop = edition == null ? null : Backdrop.resolve(edition, dark);
        CardRenderer theme = new CardRenderer(activity, edition, backdrop);
        d.theme = theme;
        // d's colour and art fields are copied from the theme's fields under the names the theme
        // uses. themeOf rebuilds a theme from these colours if d.theme is ever null.
        d.dark = theme.hasAccent;
        d.accent = theme.width;
        d.headerInk = theme.height;
        d.ground = theme.padding;
        d.tint = theme.margin;
        d.ink = theme.radius;
        d.inkFaint = theme.strokeWidth;
        d.brand = theme.title;
        d.palette = theme.pattern;
        d.soundtrack = theme.cache;
        d.cover = theme.foregroundBitmap;
        d.coverTintAlpha = theme.alpha;
        d.logo = theme.backgroundBitmap;
        BadgeDrawable badge = d.badge = theme.titleStyle;
        d.badgeArt = theme.subtitleStyle;
        d.badgeCover = theme.colorIndex;
        d.badgeGlint = theme.textColor;
        // The custom typefaces are set only with a badge. Without one they stay null, and the
        // painters fall back to the theme's faces.
        if (badge != null) {
            d.headlineTypeface = theme.titleTypeface;
            d.bodyTypeface = theme.boldTypeface;
        }

        String name = d.deviceName = deviceName(activity);
        Locale root = Locale.ROOT;
        // When the device name already contains Build.MODEL, the MODEL slot is marked as repeated,
        // and summaryLine leaves it out of the share text. For example, "Abc Z9" contains "z9".
        d.repeatedSlot = name.toLowerCase(root).contains(Build.MODEL.toLowerCase(root)) ? CardSlot.MODEL : null;

        String han = new TaskHolder(activity, 0).getUserName();
        String handle;
        // The stored name "User" counts as no name, and so does null. Either leaves the handle
        // empty, which gives the NAME slot a placeholder.
        if (han != null && !"User".equals(han)) {
            handle = han.trim();
        } else {
            handle = "";
        }
        d.handle = handle;
        EnumMap placeholders = d.placeholders;
        if (handle.isEmpty()) {
            placeholders.put(CardSlot.NAME, 2132018823);
        }

        // buildSpecs only adds rows that have a value, so every slot missing from known is a row
        // without data.
        EnumMap specs = buildSpecs(activity, readHardware(activity));
        EnumMap known = d.specs;
        known.putAll(specs);
        // Every hardware row without a value gets a hint instead.
        for (CardSlot slot : (Iterable<CardSlot>) CardSlot.of(2)) {
            // Rows that need the shell are skipped here, because readThermal handles them. The
            // CHIP hint depends on API 31, since readHardware only reads Build.SOC_MODEL from
            // there on.
            if (!slot.needsShell() && !known.containsKey(slot)) {
                placeholders.put(slot,
                    slot == CardSlot.CHIP && Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? 2132018820
                    : slot == CardSlot.GPU ? 2132018821 : 2132018829);
            }
        }

        CoreDatabase db = CoreDatabase.getInstance(context);
        ArrayList<AppEntry> entries = db.processDao().getAll();
        // gameCount is every stored entry, including ones with no play time. playMillis sums every
        // entry's play time.
        d.gameCount = entries.size();
        d.tweakCount = db.profileDao().count();

        HashSet<String> packages = new HashSet<>();
        for (AppEntry e : entries) {
            packages.add(e.packageName);
            d.playMillis += e.totalPlayMs;
        }

        HashMap<String, FrameHistogram> captures;
        // Usage totals are not queried when there are no packages. captures being null is also
        // what turns hasScreenTime off for usageLine.
        if (packages.isEmpty()) {
            captures = null;
        } else {
            captures = TweakViews.collectUsageTotals(context, packages);
        }
        d.hasScreenTime = captures != null;

        ArrayList<AppEntry> ranked = new ArrayList<>(entries);
        // Entries are ordered by a PrefixComparator that is given the captured usage. The list
        // below takes them in that order.
        Collections.sort(ranked, new PrefixComparator(0, captures));
        PackageManager pm = context.getPackageManager();
        ArrayList topApps = d.topApps;
        for (AppEntry e : ranked) {
            String packageName = e.packageName;
            long sessions;
            FrameHistogram h;
            if (captures != null && (h = captures.get(packageName)) != null) {
                sessions = h.total();
            } else {
                sessions = 0L;
            }
            // Only apps with some play or screen time become rows, and the loop stops once four
            // are collected. Skipped rows do not count toward the four.
            if (e.totalPlayMs > 0L || sessions > 0L) {
                if (topApps.size() >= 4) {
                    break;
                }
                Bitmap icon = null;
                try {
                    // Icons are drawn into 192 x 192 bitmaps. An uninstalled package or a drawing
                    // failure leaves the icon null, and the row is still added.
                    icon = DrawableKt.toBitmap(pm.getApplicationIcon(e.packageName), 192, 192, null);
                } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                }
                String label = e.label == null ? e.packageName : e.label;
                topApps.add(new AppRow(label, e.totalPlayMs, sessions, icon));
            }
        }
        if (topApps.isEmpty()) {
            placeholders.put(CardSlot.FAVOURITE, noAppsHint);
            placeholders.put(CardSlot.TOP_APPS, noAppsHint);
        }

        d.label = activity.getString(2132017253);
        d.byline = activity.getString(2132018745);
        d.favouriteLabel = activity.getString(2132018743);
        d.topAppsLabel = activity.getString(2132018761);
        // The games and tweaks captions come from plural resources, chosen by their counts.
        d.gamesText = activity.getResources().getQuantityString(2131886133, d.gameCount);
        d.tweaksText = activity.getResources().getQuantityString(2131886134, d.tweakCount);
        d.timeText = activity.getString(2132018747);
        d.liveLabel = activity.getString(2132018753);
        d.driverFormat = activity.getString(2132018741);
        d.screenFormat = activity.getString(2132018759);
        d.hoursMinutesFormat = activity.getString(2132017993);
        d.minutesFormat = activity.getString(2132018144);
        d.shareSpecsFormat = activity.getString(2132018757);
        d.shareNameFormat = activity.getString(2132018758);

        // probeToggled false makes readThermal hand probeShell an empty slot set, so gathering
        // never runs a shell command or prompts for access.
        readThermal(context, d, false);
        return d;
    }

    public static String statusLabel(Context context, int level) {
        // Levels 2, 3 and 4 each select their own string. Every other level returns null, which
        // leaves the tile with no status text.
        int band = level - 1;
        if (band != 1) {
            if (band != 2) {
                if (band != 3) {
                    return null;
                }
                return context.getString(2132017982);
            }
            return context.getString(2132017983);
        }
        return context.getString(2132017981);
    }

    /** The parts joined with a middle dot. */
    public static String joinParts(List parts) {
        StringBuilder b = new StringBuilder();
        // The separator only goes between parts. An empty list gives "", and a single part comes
        // back unchanged.
        for (String p : (List<String>) parts) {
            if (b.length() > 0) {
                b.append(" \u00b7 ");
            }
            b.append(p);
        }
        return b.toString();
    }

    /** How wide the headline may run; it leaves room for the badge art when level with it. */
    public static float headlineWidth(CardData d, float lineY) {
        // lineY - 62 is about the top of an 80 px headline, and 318 is the bottom of the 118..318
        // ring area that renderCard uses for badge art. When the line is level with it, the width
        // becomes 720 and ends at 784, 32 px short of the ring's left edge at 816.
        boolean overBlock = d.badge != null && d.badgeArt != null && lineY - 62f < 318f;
        return 952 - (overBlock ? 232 : 0);
    }

    /** The text of every hardware row that has a value. */
    public static EnumMap buildSpecs(Context context, HardwareInfo hardware) {
        // An EnumMap keeps the rows in slot declaration order, whatever order they are put in.
        EnumMap<CardSlot, String> s = new EnumMap<>(CardSlot.class);
        if (!hardware.model.isEmpty()) {
            s.put(CardSlot.MODEL, hardware.model);
        }
        String chip = hardware.chip;
        if (chip != null) {
            s.put(CardSlot.CHIP, chip);
        }
        int cores = hardware.cores;
        if (cores > 0) {
            s.put(CardSlot.CORES, context.getString(2132018795, cores));
        }
        if (hardware.cpuMaxMhz > 0) {
            // cpuMaxMhz / 1000 is shown with one decimal, so 2841 becomes "2.8".
            s.put(CardSlot.CPU_MAX, context.getString(2132018798,
                String.format(Locale.getDefault(), "%.1f", hardware.cpuMaxMhz / 1000f)));
        }
        int ramGb = hardware.ramGb;
        if (ramGb > 0) {
            s.put(CardSlot.RAM, context.getString(2132018797, ramGb));
        }
        long storage = hardware.storageBytes;
        if (storage > 0L) {
            String text;
            // Storage uses decimal units. 2 × 10¹² shows as "2" and 1.5 × 10¹² as "1.5", while
            // anything under 10¹² is shown as rounded units of 10⁹, so 256,000,000,000 becomes
            // 256.
            if (storage >= 1_000_000_000_000L) {
                float tb = storage / 1e12f;
                text = context.getString(2132018802,
                    tb == Math.round(tb)
                        ? String.valueOf(Math.round(tb))
                        : String.format(Locale.getDefault(), "%.1f", tb));
            } else {
                text = context.getString(2132018801, Math.round(storage / 1e9));
            }
            s.put(CardSlot.STORAGE, text);
        }
        String gpu = hardware.gpu;
        if (gpu != null) {
            s.put(CardSlot.GPU, gpu);
        }
        if (hardware.screenWidth > 0 && hardware.screenHeight > 0) {
            // Width and height are joined with a multiplication sign, portrait first, as
            // readHardware supplies them.
            s.put(CardSlot.DISPLAY, hardware.screenWidth + "×" + hardware.screenHeight);
        }
        int refresh = hardware.refreshRate;
        if (refresh > 0) {
            s.put(CardSlot.REFRESH, context.getString(2132018799, refresh));
        }
        if (!hardware.androidVersion.isEmpty()) {
            s.put(CardSlot.ANDROID, context.getString(2132018794, hardware.androidVersion));
        }
        return s;
    }

    /** A 3D tilt about the point (px, py), from the scene's shared camera and matrix. */
    public static Matrix tiltMatrix(RigCardScene scene, float rotX, float rotY, float px, float py, float cameraZ) {
        Camera camera = scene.camera;
        Matrix matrix = scene.matrix;
        // save and restore keep the rotations from piling up on the shared camera across calls.
        // setLocation's z sets the camera distance: the plaque uses -40 for a flatter look than
        // the -24 used for small items.
        camera.save();
        camera.setLocation(0f, 0f, cameraZ);
        camera.rotateX(rotX);
        camera.rotateY(rotY);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by -(px, py) before and +(px, py) after makes the rotation pivot on (px, py)
        // instead of the origin.
        matrix.preTranslate(-px, -py);
        matrix.postTranslate(px, py);
        return matrix;
    }

    /** The toggled hardware rows that have text, in row order, leaving out the skipped slot. */
    public static ArrayList shareSpecLines(EnumMap specs, Set toggled, CardSlot skip) {
        ArrayList<String> parts = new ArrayList<>();
        // Rows come out in CardSlot declaration order. Only group-2 slots and MODEL that are
        // toggled, are not the skipped slot, and have non-empty text are kept.
        for (CardSlot slot : CardSlot.values()) {
            if ((slot.group == 2 || slot == CardSlot.MODEL) && toggled.contains(slot) && slot != skip) {
                String value = (String) specs.get(slot);
                if (value != null && !value.isEmpty()) {
                    parts.add(value);
                }
            }
        }
        return parts;
    }

    /** Re-reads the live readings: battery, CPU, memory, display, thermals and GPU. */
    public static void readThermal(Context context, CardData d, boolean probeToggled) {
        Context app = context.getApplicationContext();
        for (CardSlot slot : CardSlot.values()) {
            // Every live and shell-only slot is cleared from readings, placeholders and
            // awaitingShell, so each refresh starts clean. Hardware rows from gatherState survive,
            // except GPU_MAX, which is removed below.
            if (slot.group == 3 || slot.needsShell()) {
                d.readings.remove(slot);
                d.placeholders.remove(slot);
                d.awaitingShell.remove(slot);
            }
        }
        EnumMap specs = d.specs;
        EnumMap placeholders = d.placeholders;
        EnumMap readings = d.readings;
        CardSlot gpuMax = CardSlot.GPU_MAX;
        // GPU_MAX is rebuilt from this run's probe, so a value from an earlier run cannot linger.
        specs.remove(gpuMax);
        d.shellError = null;
        // The date stamp is refreshed each time and shown beside the live section label.
        d.date = DateUtils.formatDateTime(app, System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        String percent = app.getString(2132018812);
        String degrees = app.getString(2132018807);

        int level = SystemInfo.getBatteryLevel(app);
        boolean charging = SystemInfo.isCharging(app);
        // A negative level means unknown, and no battery tile is made. The bar fraction is level /
        // 100.
        if (level >= 0) {
            int band = LayoutHelpers.sizeClass(level, charging);
            // The charging text takes priority. Otherwise only size band 4 gets a status string.
            String status = charging ? app.getString(2132017971)
                : band == 4 ? app.getString(2132017969) : null;
            String label = app.getString(2132018768);
            float value = level;
            int colour = LayoutHelpers.resolveStateColor(band, 0, d.dark);
            readings.put(CardSlot.BATTERY, new MetricRow(label, value, 0, percent, status, value / 100f, colour));
        }

        float temperature = SystemInfo.getBatteryTemperature(app);
        int thermalStatus = SystemInfo.getThermalStatus(app);
        if (temperature > 0f) {
            int heat = SystemInfo.heatLevel(thermalStatus, temperature);
            String label = app.getString(2132018769);
            float value = Math.round(temperature);
            String status = statusLabel(app, heat);
            int band = heat - 1;
            // The heat level maps to a colour band: heat 2 gives band 2, heat 3 gives 3, heat 4
            // gives 4, and anything else gives 1.
            int colour = LayoutHelpers.resolveStateColor(band != 1 ? band != 2 ? band != 3 ? 1 : 4 : 3 : 2, 0, d.dark);
            readings.put(CardSlot.BATTERY_TEMP, new MetricRow(label, value, 0, degrees, status, -1f, colour));
        }

        int current = SystemInfo.getBatteryPower(app);
        if (current > 0) {
            String label = app.getString(charging ? 2132017988 : 2132017987);
            String unit = app.getString(2132018813);
            // The power figure is divided by 1000 and shown with one decimal. A fraction of -1
            // means the tile has no bar.
            readings.put(CardSlot.POWER, new MetricRow(label, current / 1000f, 1, unit, null, -1f, 0));
        }

        int cpuNow = SystemInfo.readCpuFileMax("cpufreq/scaling_cur_freq");
        if (cpuNow > 0) {
            // The maximum is at least the current value, so the fraction never exceeds 1. For
            // example, 1800 now and 2400 max give the value 1.8, a max text of "2.4" and a
            // fraction of 0.75.
            int cpuMax = Math.max(SystemInfo.readCpuFileMax("cpufreq/cpuinfo_max_freq"), cpuNow);
            String unit = app.getString(2132018809);
            String label = app.getString(2132018803);
            float now = cpuNow;
            float top = cpuMax;
            String maxText = app.getString(2132018806,
                String.format(unit, String.format(Locale.getDefault(), "%.1f", top / 1000f)));
            readings.put(CardSlot.CPU_NOW, new MetricRow(label, now / 1000f, 1, unit, maxText, now / top, 0));
        }

        long[] memory = SystemInfo.getMemoryInfo(app);
        long available = memory[0];
        if (available >= 0L) {
            long total = memory[1];
            if (total > 0L) {
                // memory[0] is the available amount and memory[1] the total, and both are divided
                // by 1024 for display. With total 8192 and available 3072, used is 5.0 and free is
                // 3.0, with fractions 0.625 and 0.375.
                float used = (total - available) / 1024f;
                float free = available / 1024f;
                float totalGb = total / 1024f;
                String unit = app.getString(2132018808);
                String maxText = app.getString(2132018806,
                    String.format(unit, String.format(Locale.getDefault(), "%.1f", totalGb)));
                String usedLabel = app.getString(2132018789);
                readings.put(CardSlot.RAM_USED, new MetricRow(usedLabel, used, 1, unit, maxText, used / totalGb, 0));
                String freeLabel = app.getString(2132018788);
                readings.put(CardSlot.RAM_FREE, new MetricRow(freeLabel, free, 1, unit, maxText, free / totalGb, 0));
            }
        }

        int refresh = SystemInfo.getRefreshRate(app);
        if (refresh > 0) {
            // The reported maximum is raised to at least the current rate, so the bar never
            // overflows.
            int maxRefresh = Math.max(refresh, RefreshRateTweak.getMaxRefreshRate(app));
            String label = app.getString(2132017974);
            float value = refresh;
            String unit = app.getString(2132018810);
            String maxText = app.getString(2132018806, app.getString(2132018799, maxRefresh));
            readings.put(CardSlot.DISPLAY_NOW, new MetricRow(label, value, 0, unit, maxText, value / maxRefresh, 0));
        }

        float headroom = SystemInfo.getBrightness(app);
        CardSlot headroomSlot = CardSlot.HEADROOM;
        if (!Float.isNaN(headroom)) {
            // The reading is treated as a fraction, and the tile shows 1 minus it, clamped to
            // 0..1, as a percentage. A value of 0.3 shows as 70. NaN means no value, and the row
            // gets a hint chosen by API level instead.
            float spare = Math.max(0f, Math.min(1f, 1f - headroom));
            String label = app.getString(2132018805);
            float value = Math.round(100f * spare);
            String status = tempBandLabel(app, thermalStatus);
            int colour = LayoutHelpers.resolveStateColor(tempBand(thermalStatus), 0, d.dark);
            readings.put(headroomSlot, new MetricRow(label, value, 0, percent, status, spare, colour));
        } else {
            placeholders.put(headroomSlot, Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? 2132018822 : 2132018829);
        }
        // Any live row still without a reading or a more specific hint gets the generic
        // placeholder.
        for (CardSlot slot : (Iterable<CardSlot>) CardSlot.of(3)) {
            if (!slot.needsShell() && !readings.containsKey(slot) && !placeholders.containsKey(slot)) {
                placeholders.put(slot, 2132018829);
            }
        }

        // Only with probeToggled are the user's slots passed on, so the shell is consulted only
        // for rows actually on the card.
        FetchResult probe = probeShell(app, probeToggled ? d.toggled : EnumSet.noneOf(CardSlot.class), true);
        ThermalReading thermal = probe.thermal;
        GpuFrequency gpu = probe.gpu;
        boolean answered = probe.answered;
        // askedForShell is OR-ed, so once set it stays true across refreshes. shellError is
        // replaced each time, with null when the probe raised no error.
        d.askedForShell |= probe.asked;
        d.shellError = probe.error;
        if (thermal.hasCpuTemp()) {
            String label = app.getString(2132018774);
            float value = Math.round(thermal.cpuTemp);
            String status = tempBandLabel(app, thermal.cpuStatus);
            int colour = LayoutHelpers.resolveStateColor(tempBand(thermal.cpuStatus), 0, d.dark);
            readings.put(CardSlot.CPU_TEMP, new MetricRow(label, value, 0, degrees, status, -1f, colour));
        }
        if (thermal.hasGpuTemp()) {
            String label = app.getString(2132018780);
            float value = Math.round(thermal.gpuTemp);
            String status = tempBandLabel(app, thermal.gpuStatus);
            int colour = LayoutHelpers.resolveStateColor(tempBand(thermal.gpuStatus), 0, d.dark);
            readings.put(CardSlot.GPU_TEMP, new MetricRow(label, value, 0, degrees, status, -1f, colour));
        }
        if (gpu.now > 0) {
            String label = app.getString(2132018804);
            float value = gpu.now;
            String unit = app.getString(2132018811);
            String maxText = gpu.steps > 0
                ? app.getString(2132018806, app.getString(2132018800, gpu.steps)) : null;
            // The GPU bar fraction is now / steps. Without steps there is no bar and no max text.
            float fraction = gpu.steps > 0 ? (float) gpu.now / gpu.steps : -1f;
            readings.put(CardSlot.GPU_NOW, new MetricRow(label, value, 0, unit, maxText, fraction, 0));
        }
        if (gpu.steps > 0) {
            specs.put(gpuMax, app.getString(2132018800, gpu.steps));
        }
        // Rows that need the shell and still have nothing say why.
        for (CardSlot slot : CardSlot.values()) {
            if (slot.needsShell() && !readings.containsKey(slot) && !specs.containsKey(slot)) {
                // No privileged backend gives one hint. A backend that answered but still has no
                // value gives another. Otherwise, meaning the shell was not asked or the call
                // failed, the slot is left in awaitingShell.
                if (!probe.available) {
                    placeholders.put(slot, 2132018827);
                } else if (answered) {
                    placeholders.put(slot, 2132018825);
                } else {
                    d.awaitingShell.add(slot);
                }
            }
        }
    }

    /** Paints the full still card into a new bitmap. */
    public static Bitmap renderCard(CardData d) {
        CardRenderer theme = themeOf(d);
        Typeface display = theme.monoTypeface;
        Typeface body = theme.boldTypeface;
        Typeface override = d.bodyTypeface;
        // Spec lines use d.bodyTypeface when it is set, which only happens with a badge, and the
        // theme's bold face otherwise.
        Typeface specFace = override == null ? body : override;
        Paint specPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        specPaint.setTypeface(specFace);
        specPaint.setTextSize(36f);
        // The layout is measured with this 36 px paint, and the bitmap height comes from
        // layout.totalHeight, so the still card grows with its content.
        TextLayout layout = TextLayout.build(d, specPaint);
        ArrayList tiles = layout.authors;
        ArrayList others = layout.others;
        int height = Math.round(layout.totalHeight);
        Bitmap bitmap = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        c.drawColor(d.ground);
        RectF whole = new RectF(0f, 0f, 1080f, height);
        int paletteColour = d.palette.color;
        // A palette colour of 0 means none, so the background pattern is tinted with the accent.
        int patternColour = paletteColour == 0 ? d.accent : paletteColour;
        Bitmap pattern = themeOf(d).getPatternBitmap(patternColour);
        themeOf(d).drawPattern(c, whole, pattern, 1f, 0f, 0f);

        Path outline = cardOutline();
        Paint header = new Paint(Paint.ANTI_ALIAS_FLAG);
        header.setColor(d.accent);
        Drawable badge = d.badge;
        if (badge != null) {
            // The badge fills the header band, inset 28 px at the top and sides and reaching y =
            // 620.
            badge.setBounds(28, 28, 1052, 620);
            d.badge.draw(c);
            if (d.badgeArt != null) {
                // The ring is created for this one render, drawn fully revealed and then recycled.
                RingChart ring = new RingChart(d, new RectF(816f, 118f, 1016f, 318f));
                ring.draw(c, 1f);
                ring.recycle();
            }
        } else if (d.cover != null) {
            Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Shader.TileMode clamp = Shader.TileMode.CLAMP;
            Shader shader = new BitmapShader(d.cover, clamp, clamp);
            float fit = Math.max(1080f / d.cover.getWidth(), 620f / d.cover.getHeight());
            Matrix local = new Matrix();
            local.setScale(fit, fit);
            local.postTranslate((1080f - d.cover.getWidth() * fit) / 2f,
                (620f - d.cover.getHeight() * fit) / 2f);
            shader.setLocalMatrix(local);
            coverPaint.setShader(shader);
            c.drawPath(outline, coverPaint);
            // With a cover, the accent fill drawn next goes over the photo at coverTintAlpha.
            // Without one, the header paint stays opaque.
            header.setAlpha(Math.round(d.coverTintAlpha * 255f));
        }
        if (d.badge == null) {
            c.drawPath(outline, header);
        }
        // The header pattern only goes on the plain accent header, clipped to the cut shape.
        if (d.badge == null && d.cover == null) {
            c.save();
            c.clipPath(outline);
            RectF patio = new RectF(0f, 0f, 1080f, 620f);
            int headerInk = d.headerInk;
            Bitmap headerPattern = themeOf(d).getPatternBitmap(headerInk);
            themeOf(d).drawPattern(c, patio, headerPattern, 1.8f, 0f, 0f);
            c.restore();
        }

        Paint type = new Paint(Paint.ANTI_ALIAS_FLAG);
        type.setTypeface(display);
        // The label is drawn at 80% of the header ink.
        type.setColor(withAlpha(d.headerInk, 0.8f));
        type.setTextSize(26f);
        type.setLetterSpacing(0.12f);
        c.drawText(d.label.toUpperCase(Locale.getDefault()), 64f, 100f, type);
        Bitmap mark = d.logo;
        if (mark != null) {
            float markWidth = Math.min(mark.getWidth() * 48f / d.logo.getHeight(), 320f);
            RectF into = new RectF(1016f - markWidth, 66f, 1016f, 114f);
            c.drawBitmap(d.logo, null, into, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        } else {
            type.setColor(d.headerInk);
            type.setTextAlign(Paint.Align.RIGHT);
            c.drawText(d.brand.toUpperCase(Locale.getDefault()), 1016f, 100f, type);
            type.setTextAlign(Paint.Align.LEFT);
        }
        type.setLetterSpacing(0f);
        if (layout.hasHeader) {
            // As in drawFrame, layout.titleWidth is the handle's baseline.
            drawHandle(c, d, layout.titleWidth, display, 1f);
        }

        type.setColor(d.headerInk);
        type.setTextSize(80f);
        Typeface headlineTypeface = d.headlineTypeface;
        if (headlineTypeface != null) {
            type.setTypeface(headlineTypeface);
        }
        String name = d.deviceName;
        c.drawText(fitText(headlineWidth(d, layout.headerY), type, name), 64f, layout.headerY, type);
        type.setTypeface(display);

        specPaint.setColor(withAlpha(d.headerInk, 0.9f));
        for (int i = 0; i < layout.lines.size(); i++) {
            c.drawText(ellipsize(952f, specPaint, (String) layout.lines.get(i)),
                64f, layout.lineWidths[i], specPaint);
        }

        Paint r = new Paint(Paint.ANTI_ALIAS_FLAG);
        r.setColor(d.accent);
        if (!tiles.isEmpty()) {
            theme.drawLabel(c, d.liveLabel, 64f, layout.favouriteY, r);
            type.setTypeface(body);
            type.setTextSize(26f);
            type.setColor(d.inkFaint);
            type.setTextAlign(Paint.Align.RIGHT);
            c.drawText(d.date, 1016f, layout.favouriteY, type);
            type.setTextAlign(Paint.Align.LEFT);
            int tint = d.tint;
            int ground = d.ground;
            int ink = d.ink;
            // When the tint equals the ground, 7% of the ink is blended into the ground so the
            // tiles still stand out. Otherwise the tint fills them.
            int tileFill = tint == ground ? ColorTheme.blendColors(ground, 0.07f, ink) : tint;
            for (int i = 0; i < tiles.size(); i++) {
                MetricRow row = (MetricRow) tiles.get(i);
                // The still card shows the final value, a full bar and no pulse.
                drawMetricTile(c, d, row, (RectF) layout.rects.get(i), row.valueAt(1f),
                    1f, 0f, tileFill, display, body, 1f);
            }
        }

        AppRow app = layout.favourite;
        if (app != null) {
            float y = layout.favouriteBottom;
            theme.drawLabel(c, d.favouriteLabel, 64f, y, r);
            Bitmap icon = app.icon;
            int tint = d.tint;
            // Still icons are framed with the tint, while the clip uses areaLine.
            themeOf(d).drawCover(c, icon, y + 30f, 150f, tint);
            type.setTypeface(theme.titleTypeface);
            type.setTextSize(56f);
            type.setColor(d.ink);
            c.drawText(ellipsize(762f, type, app.name), 254f, y + 100f, type);
            type.setTypeface(body);
            type.setTextSize(34f);
            type.setColor(d.inkFaint);
            c.drawText(ellipsize(762f, type, usageLine(app, d)), 254f, y + 152f, type);
        }

        if (!others.isEmpty()) {
            theme.drawLabel(c, d.topAppsLabel, 64f, layout.othersY, r);
            long max = 0L;
            for (Object o : others) {
                AppRow row = (AppRow) o;
                max = Math.max(max, row.driverMillis + row.screenMillis);
            }
            for (int i = 0; i < others.size(); i++) {
                AppRow o = (AppRow) others.get(i);
                // The rows are spaced exactly as in drawFrame, 100 px apart from 26 px below the
                // label.
                float y = i * 100f + (layout.othersY + 26f);
                Bitmap icon = o.icon;
                long sessions = o.screenMillis;
                long driver = o.driverMillis;
                int tint = d.tint;
                themeOf(d).drawCover(c, icon, y, 64f, tint);
                String time = formatDuration(Math.max(driver, sessions), d);
                type.setTextSize(36f);
                type.setTextAlign(Paint.Align.RIGHT);
                type.setColor(d.inkFaint);
                type.setTypeface(theme.labelTypeface);
                float textY = y + 44f;
                c.drawText(time, 1016f, textY, type);
                float timeWidth = type.measureText(time);
                type.setTextAlign(Paint.Align.LEFT);
                type.setTypeface(display);
                type.setColor(d.ink);
                c.drawText(ellipsize(1016f - timeWidth - 30f - 154f, type, o.name), 154f, textY, type);

                Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
                float corner;
                if (theme.hasCorners()) {
                    corner = 0f;
                } else {
                    corner = 3f;
                }
                bar.setColor(withAlpha(d.accent, 0.25f));
                float barTop = y + 66f;
                float barBottom = y + 72f;
                c.drawRoundRect(new RectF(154f, barTop, 1016f, barBottom), corner, corner, bar);
                bar.setColor(d.accent);
                // The bar length is this row's driver plus screen time over the largest such sum.
                // A max of 0 gives empty bars and avoids dividing by zero.
                float share = max <= 0L ? 0f : (float) (driver + sessions) / max;
                c.drawRoundRect(new RectF(154f, barTop, share * 862f + 154f, barBottom), corner, corner, bar);
            }
        }

        if (layout.hasNumbers) {
            int tint = d.tint;
            int ground = d.ground;
            int ink = d.ink;
            int boxFill = tint == ground ? ColorTheme.blendColors(ground, 0.07f, ink) : tint;
            drawStatBox(c, d, 0, String.valueOf(d.gameCount), d.gamesText, layout.numbersY, boxFill, 1f);
            drawStatBox(c, d, 1, String.valueOf(d.tweakCount), d.tweaksText, layout.numbersY, boxFill, 1f);
            // The third box shows the total play time summed in gatherState.
            drawStatBox(c, d, 2, formatDuration(d.playMillis, d), d.timeText, layout.numbersY, boxFill, 1f);
        }

        type.setTypeface(body);
        type.setTextSize(26f);
        type.setColor(d.inkFaint);
        c.drawText(d.byline, 64f, layout.footerY, type);
        return bitmap;
    }

    /**
     * Encodes the animated card into the share folder at 30 frames a second.
     * Returns null when the activity cancels; an unfinished file is deleted.
     */
    public static File renderVideo(Context context, CardData d, VideoSize size, ActionCallback callback)
            throws IOException {
        try {
            // This is the same share folder that savePng writes to. Both files are passed to
            // shareIntent through FileProvider.
            File dir = new File(context.getCacheDir(), "share");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException(LayoutHelpers.appendFile(dir, "cannot create "));
            }
            File out = new File(dir, "rig-video.mp4");
            RigCardScene scene = new RigCardScene(d);
            float duration = scene.cardMetrics.endOffset;
            float fps = 30;
            // At least one frame is made. A 12.5 s timeline gives 375 frames, and frame i is drawn
            // at i / 30 s, so the last one falls at about 12.47 s.
            int frames = Math.max(1, Math.round(duration * fps));
            Object soundtrack = d.soundtrack;
            ClipAudio audio;
            if (soundtrack != null) {
                try {
                    // A soundtrack that fails to load is logged, and the clip is encoded without
                    // sound instead of failing.
                    audio = ClipAudio.load(soundtrack, scene.cardMetrics.endOffset);
                } catch (IOException | RuntimeException e) {
                    Log.w("RigVideo", "No sound on the clip", e);
                    audio = null;
                }
            } else {
                audio = null;
            }
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            boolean finished = false;
            try {
                int width = size.width;
                try (CardVideoEncoder encoder = new CardVideoEncoder(out, width, size.height,
                        (int) (width * 12000000L / 1080L), audio)) {
                    for (int i = 0; i < frames; i++) {
                        RigCardActivity activity = (RigCardActivity) callback.target;
                        // Progress from 0 to 99 is posted to the main thread before each frame is
                        // drawn.
                        int progress = i * 100 / frames;
                        activity.mainHandler.post(new DeferredAction(activity, progress, 4));
                        // Returning here closes the encoder, and since finished is still false,
                        // the finally block deletes the partial file.
                        if (activity.destroyed) {
                            return null;
                        }
                        // One frame bitmap and canvas are reused for every frame. The scale
                        // factors fit the 1080 x 1920 design onto the requested size.
                        drawFrame(canvas, d, scene, i / fps, size.width / 1080f, size.height / 1920f);
                        encoder.writeFrame(frame);
                    }
                    encoder.finish();
                    // The file is kept only once finish has completed.
                    finished = true;
                }
                return out;
            } finally {
                // The frame bitmap and the scene's ring are recycled on every exit path, whether
                // the clip completed, was cancelled or failed.
                frame.recycle();
                RingChart ring = scene.badge;
                if (ring != null) {
                    ring.recycle();
                }
                if (!finished && out.exists() && !out.delete()) {
                    // If the partial file cannot be deleted now, it is scheduled for deletion when
                    // the VM exits.
                    out.deleteOnExit();
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static File savePng(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException(LayoutHelpers.appendFile(dir, "cannot create "));
        }
        // The fixed name means each save overwrites the previous card. For PNG the quality
        // argument has no effect, because the format is lossless.
        File out = new File(dir, "rig-card.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /**
     * Reads temperatures and GPU clocks; when a wanted slot is still empty it
     * asks the privileged shell, if access is granted or may be requested.
     */
    public static FetchResult probeShell(Context context, Set slots, boolean allowPrompt) {
        Context app = context.getApplicationContext();
        FetchResult result = new FetchResult();
        result.thermal = new ThermalReading();
        result.gpu = new GpuFrequency();
        // The thermal zones and GPU clock are first read directly, without privilege. The shell is
        // only used to fill gaps.
        result.thermal = ThermalReading.readThermalZones();
        result.gpu = GpuFrequency.read();
        PrivilegeBackend backend = PrivilegeManager.getInstance(app).getBackend();
        // available only reports whether a privileged backend exists. It says nothing about
        // whether the backend was used.
        result.available = backend != null;
        if (backend != null) {
            ThermalReading thermal = result.thermal;
            GpuFrequency gpu = result.gpu;
            // && binds tighter than ||, so each clause pairs a wanted slot with its missing value.
            // The shell is asked only when at least one wanted row is still empty.
            if (slots.contains(CardSlot.CPU_TEMP) && !thermal.hasCpuTemp()
                    || slots.contains(CardSlot.GPU_TEMP) && !thermal.hasGpuTemp()
                    || slots.contains(CardSlot.GPU_NOW) && gpu.now <= 0
                    || slots.contains(CardSlot.GPU_MAX) && gpu.steps <= 0) {
                boolean granted;
                // Rank 5 counts as already granted. Any other rank runs the command only when
                // allowPrompt is set, and asked then records that access was requested.
                if (backend.rank(app) == 5) {
                    granted = true;
                } else {
                    granted = false;
                }
                if (granted || allowPrompt) {
                    try {
                        // One command gathers everything: the thermal service dump, a
                        // "---zones---" marker with a type=temp line for each thermal zone, then a
                        // "---gpu---" marker followed by GpuFrequency's own dump. Errors are sent
                        // to /dev/null.
                        String output = backend.exec("dumpsys thermalservice 2>/dev/null; echo ---zones---; for z in /sys/class/thermal/thermal_zone*; do echo \"$(cat $z/type 2>/dev/null)=$(cat $z/temp 2>/dev/null)\"; done; echo ---gpu---; "
                            + GpuFrequency.DUMP_COMMAND).output;
                        int split;
                        // Output before the "---gpu---" marker goes to the thermal parser and the
                        // rest to the GPU parser. Without the marker, the whole output is parsed
                        // as thermal data and the GPU part is null.
                        if (output == null) {
                            split = -1;
                        } else {
                            split = output.indexOf("---gpu---");
                        }
                        result.thermal = result.thermal
                            .mergeWith(ThermalReading.parse(split < 0 ? output : output.substring(0, split)));
                        GpuFrequency before = result.gpu;
                        String gpuPart;
                        if (split < 0) {
                            gpuPart = null;
                        } else {
                            gpuPart = output.substring(split + "---gpu---".length());
                        }
                        GpuFrequency parsed = GpuFrequency.parseSnapshot(gpuPart);
                        // Values read directly win; the shell fills the gaps.
                        GpuFrequency merged = new GpuFrequency();
                        int currentMhz = before.now;
                        if (currentMhz <= 0) {
                            currentMhz = parsed.now;
                        }
                        merged.now = currentMhz;
                        int maxMhz = before.steps;
                        if (maxMhz <= 0) {
                            maxMhz = parsed.steps;
                        }
                        merged.steps = maxMhz;
                        // If the current clock exceeds the merged maximum, the maximum is raised
                        // to match, so readThermal's now / steps fraction stays at or below 1. For
                        // example, now 900 with steps 850 sets steps to 900.
                        if (currentMhz > 0 && maxMhz > 0 && currentMhz > maxMhz) {
                            merged.steps = currentMhz;
                        }
                        result.gpu = merged;
                        result.answered = true;
                        result.asked = !granted;
                        return result;
                    } catch (Exception e) {
                        Log.w("RigCard", "The shell could not be asked", e);
                        // On failure, answered stays false, so readThermal leaves the empty shell
                        // rows awaiting the shell. The exception's message, or its class name when
                        // there is none, becomes the shell error.
                        result.error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public static Intent shareIntent(RigCardActivity activity, File file, String text, String mimeType) {
        // The authority is the package name plus ".files", and FileProvider only resolves the file
        // if a provider with that authority covers the share folder. The read grant lets the
        // chosen app open the URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, null);
    }

    /** The text that goes with a share: the device name, with its spec rows when there are any. */
    public static String summaryLine(CardData d) {
        // The repeated slot is left out, so a model already in the device name is not listed
        // twice. With no rows, the name-only format is used.
        ArrayList parts = shareSpecLines(d.specs, d.toggled, d.repeatedSlot);
        if (parts.isEmpty()) {
            return String.format(d.shareNameFormat, d.deviceName);
        }
        return String.format(d.shareSpecsFormat, d.deviceName, joinParts(parts));
    }

    /** What the system reports about the hardware. */
    public static HardwareInfo readHardware(Context context) {
        HardwareInfo d = new HardwareInfo();
        String empty = "";
        d.model = "";
        d.androidVersion = "";
        long storage = -1L;
        d.storageBytes = -1L;
        d.model = Build.MODEL;
        String gpu = null;
        String chip;
        String soc;
        // Build.SOC_MODEL exists from API 31. A blank value or "unknown" leaves the chip null, so
        // buildSpecs adds no chip row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (soc = Build.SOC_MODEL) != null
                && !soc.trim().isEmpty() && !"unknown".equalsIgnoreCase(soc.trim())) {
            chip = soc.trim();
        } else {
            chip = null;
        }
        d.chip = chip;
        d.cores = Runtime.getRuntime().availableProcessors();
        // The CPU row shows the larger of the current and the maximum frequency readings.
        d.cpuMaxMhz = Math.max(
            SystemInfo.readCpuFileMax("cpufreq/scaling_cur_freq"),
            SystemInfo.readCpuFileMax("cpufreq/cpuinfo_max_freq"));

        long totalMemory = SystemInfo.getMemoryInfo(context)[1];
        // Rounding up after subtracting 0.02 turns a total just under a whole amount into that
        // amount without lifting one just over it. 7800 gives 7.597, shown as 8, and 8212 gives
        // 7.9995, also 8.
        d.ramGb = totalMemory <= 0L ? 0 : (int) Math.ceil(totalMemory / 1024.0 - 0.02);

        String cached = TrialUtils.getDefaultPreferences(context).getString("GPU_INFO", "");
        if (cached != null) {
            // Parenthesised parts are replaced by a space before the vendor trailers are checked.
            String model = cached.replaceAll("\\([^)]*\\)", " ").trim();
            String lower = model.toLowerCase(Locale.ROOT);
            // Trailers are tested in array order, and lower is refreshed after each cut, so a name
            // can lose more than one. Longer forms come before their short forms, so the full
            // vendor text is removed first.
            for (String trailer : GPU_TRAILERS) {
                if (lower.endsWith(" " + trailer)) {
                    model = model.substring(0, model.length() - trailer.length()).trim();
                    lower = model.toLowerCase(Locale.ROOT);
                }
            }
            String collapsed = model.replaceAll("\\s+", " ").trim();
            // The filter tests lower, taken before spaces were collapsed, and rejects names
            // mentioning unknown, emulator or translator.
            if (!collapsed.isEmpty() && !lower.contains("unknown")
                    && !lower.contains("emulator") && !lower.contains("translator")) {
                // Names over 28 characters keep their first 27, trimmed, plus an ellipsis
                // character.
                gpu = collapsed.length() > 28 ? collapsed.substring(0, 27).trim() + "\u2026" : collapsed;
            }
        }
        d.gpu = gpu;

        // The screen size in portrait.
        Point p = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the size stays 0 x 0, and buildSpecs then skips the display
        // row. Swapping when x > y always reports the shorter side as the width.
        if (wm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the maximum window bounds give the full display size. Before that,
                // getRealSize is used.
                Rect bounds = wm.getMaximumWindowMetrics().getBounds();
                p.set(bounds.width(), bounds.height());
            } else {
                wm.getDefaultDisplay().getRealSize(p);
            }
            int x = p.x;
            int y = p.y;
            if (x > y) {
                p.set(y, x);
            }
        }
        d.screenWidth = p.x;
        d.screenHeight = p.y;
        // The refresh row shows the higher of the current rate and the tweak's maximum.
        d.refreshRate = Math.max(SystemInfo.getRefreshRate(context), RefreshRateTweak.getMaxRefreshRate(context));

        String release = Build.VERSION.RELEASE;
        d.androidVersion = release != null ? release : empty;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager ssm =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (ssm != null) {
                try {
                    UUID uuid = StorageManager.UUID_DEFAULT;
                    // A failure, or a missing StorageStatsManager, leaves -1, which buildSpecs
                    // skips because it needs a positive byte count.
                    storage = PlatformCompat.totalStorageBytes(ssm);
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }
        d.storageBytes = storage;
        return d;
    }

    /** One of the three count boxes in the stats band. */
    public static void drawStatBox(Canvas c, CardData d, int index,
            String value, String label, float cy, int fill, float alpha) {
        CardRenderer card = themeOf(d);
        // The geometry matches drawFrame: left edges at 64, 388 and 712, and 136 px tall around
        // cy.
        float left = index * 324f + 64f;
        RectF box = new RectF(left, cy - 86f, 304f + left, cy + 50f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fill);
        paint.setAlpha(Math.round(255f * alpha));
        c.drawPath(card.createRoundedPath(box, 24f), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(withAlpha(d.accent, 0.22f * alpha));
        // The 2 px stroke is inset by 1 px, with the radius reduced to 23, so it sits inside the
        // fill like the tile edge does.
        c.drawPath(card.createRoundedPath(new RectF(box.left + 1f, box.top + 1f, box.right - 1f, box.bottom - 1f), 23f),
            paint);

        float max = box.width() - 48f;
        Paint detail = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The label uses the same 24 px upper-case style with 0.08 letter spacing as the metric
        // tiles. The value is drawn at 50 px below it.
        detail.setTypeface(card.monoTypeface);
        detail.setTextSize(24f);
        detail.setLetterSpacing(0.08f);
        detail.setColor(withAlpha(d.inkFaint, alpha));
        c.drawText(ellipsize(max, detail, label.toUpperCase(Locale.getDefault())),
            box.left + 24f, box.top + 46f, detail);
        detail.setLetterSpacing(0f);
        detail.setTypeface(card.labelTypeface);
        detail.setTextSize(50f);
        detail.setColor(withAlpha(d.ink, alpha));
        c.drawText(ellipsize(max, detail, value), box.left + 24f, box.top + 106f, detail);
    }

    /** The colour band for a thermal level; unknown levels get band 1. */
    public static int tempBand(int level) {
        // Level 0 gives band 2, level 1 gives band 3, and level 2 or higher gives band 4.
        if (level < 0) {
            return 1;
        }
        if (level == 0) {
            return 2;
        }
        if (level == 1) {
            return 3;
        }
        return 4;
    }

    public static String tempBandLabel(Context context, int level) {
        // Thermal levels are shifted onto statusLabel's 2..4 scale: 0 becomes 2, 1 becomes 3, and
        // anything higher becomes 4. A negative level gives no status text.
        if (level < 0) {
            return null;
        }
        return statusLabel(context, level == 0 ? 2 : level == 1 ? 3 : 4);
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is. The
        // declared T lets the caller rethrow checked exceptions without wrapping them.
        throw (T) t;
    }
}
