/*
 * Static one-call wrappers around newer platform APIs: window rounded corners, attribution
 * sources, fonts and text shaping, content info builders and expedited jobs. Each method forwards
 * its arguments unchanged and returns the platform result, so callers hold no direct reference to
 * those APIs.
 */
package app.shell;

import android.app.job.JobInfo;
import android.content.AttributionSource;
import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class BuilderHelper {
    /**
     * Index 0 is RoundedCorner.POSITION_TOP_LEFT; the result is null when the display reports no
     * rounded corner there.
     */
    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(0);
    }

    /**
     * Index 1 is RoundedCorner.POSITION_TOP_RIGHT, with the same null result when no corner is
     * reported.
     */
    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }

    public static AttributionSource.Builder createAttributionSourceBuilder(int uid) {
        return new AttributionSource.Builder(uid);
    }

    public static Font.Builder createFontBuilder(Font font) {
        return new Font.Builder(font);
    }

    /**
     * Returns the font of the first glyph, so glyphs must hold at least one glyph or the call
     * throws.
     */
    public static Font getFirstFont(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    /**
     * Shapes one space character, left to right at position 0,0, with the paint's settings;
     * passing the result to getFirstFont gives the font the paint picks for that space.
     */
    public static PositionedGlyphs shapeSpace(Paint paint) {
        return TextRunShaper.shapeTextRun(/* text= */ " ", /* start= */ 0, /* count= */ 1,
                /* contextStart= */ 0, /* contextCount= */ 1, /* x= */ 0, /* y= */ 0,
                /* isRtl= */ false, paint);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    /**
     * Only switches expedited on; no wrapper here switches it off.
     */
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void noOp() {}
}
