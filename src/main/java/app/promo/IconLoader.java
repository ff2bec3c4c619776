/*
 * Runs as a coroutine body that walks the given image sources in order and returns the first
 * bitmap it can decode, or null when none yields one. Asset sources are decoded directly from the
 * app's assets. Web sources go through a file cache under the app cache directory, downloading
 * only when the file is missing and INTERNET is allowed. The bitmap that ends the loop is first
 * put in the shared LruCache under its source's uri, where PromoAdapter looks it up.
 */
package app.promo;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.util2.AppUtils;
import kotlin.Result.Failure;
import kotlin.Unit;
import app.loader.ErrorLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import app.network.NetworkAccess;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

/** Loads the first icon that one of the sources yields, in order, and puts it in the shared icon cache. */
public final class IconLoader extends SuspendLambda implements Function2<Object, Object, Object> { public Object scope; public final List sources; public final Context context;
    public IconLoader(List sources, Context context, Continuation completion) { super(2, completion); this.sources = sources; this.context = context; }

    /**
     * invoke builds a fresh instance through create and starts it with Unit, so each call runs on
     * its own copy bound to the given completion.
     */
    @Override public final Object invoke(Object scope, Object completion) { return ((IconLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE); }
    @Override public final Continuation create(Object scope, Continuation completion) { IconLoader loader = new IconLoader(sources, context, completion); loader.scope = scope; return loader; }

    /**
     * throwOnFailure rethrows when the resume value is a failure. Any throwable escaping the body
     * is rethrown unchecked by sneakyThrow, without wrapping.
     */
    @Override public final Object invokeSuspend(Object result) { try { ErrorLogger.throwOnFailure(result);
        Bitmap bitmap=null;
        for (ImageSource source : (Iterable<ImageSource>) sources) {
            Bitmap b = null;
            if (source instanceof AssetSource path) {
                Object r; try {
                    InputStream s = context.getAssets().open(path.path); Object decoded;
                    // A decode error is attached to the stream's close as a suppressed exception
                    // and then rethrown; on success the stream is closed with nothing suppressed.
                    try { decoded = BitmapFactory.decodeStream(s); } catch (Throwable e) { AppUtils.closeWithSuppressed(s, e); throw e; }
                    AppUtils.closeWithSuppressed(s, null); r = decoded;
                } catch (Throwable e) { r = ErrorLogger.createFailure(e); }
                // A failure to open or decode the asset, or a null from decodeStream, leaves b
                // null, so the loop moves on to the next source.
                b = r instanceof Failure ? null : (Bitmap) r;
            } else if (source instanceof WebSource w) {
                // Downloaded icons live in kit_icons under the app cache directory. mkdirs is
                // called on every web source; when the directory already exists it does nothing.
                Intrinsics.checkNotNull(context); String url = w.url; File dir = new File(context.getCacheDir(), "kit_icons"); dir.mkdirs();
                // MD5 here is only the on-disk cache file name, as lowercase hex.
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charsets.UTF_8));
                // Each byte becomes two hex digits, so the 16-byte MD5 digest yields a
                // 32-character file name.
                StringBuilder hex = new StringBuilder(); for (byte x : digest) { hex.append(String.format("%02x", x)); }
                File file = new File(dir, hex.toString());
                // An icon not on disk yet must be fetched, which needs INTERNET; the answer is kept in NetworkAccess.
                boolean allowed = true;
                // The permission is consulted only when the file is missing. An icon already on
                // disk is decoded even when INTERNET is not granted.
                if (!file.exists()) { Boolean known = NetworkAccess.internetAllowed;
                    if (known != null) { allowed = known; } else {
                        // checkSelfPermission returns 0, PackageManager.PERMISSION_GRANTED, when
                        // the permission is held.
                        allowed = ContextCompat.checkSelfPermission(context, "android.permission.INTERNET") == 0;
                        if (!allowed) { Log.i("PublishlyKit", "No INTERNET permission: nothing will be fetched; bundled copies and caches are used instead"); }
                        // The answer goes into the shared NetworkAccess field, so later loads
                        // reuse it instead of checking again while it stays set.
                        NetworkAccess.internetAllowed = allowed; } }
                if (allowed) {
                    // The download runs only when the file is still missing, and decoding is
                    // always from disk. An exception in either step becomes a failure and leaves b
                    // null.
                    Object r; try { if (!file.exists()) { PromoFeeds.INSTANCE.downloadToFile(file, url); } r = BitmapFactory.decodeFile(file.getPath()); } catch (Throwable e) { r = ErrorLogger.createFailure(e); }
                    b = r instanceof Failure ? null : (Bitmap) r; if (b == null) file.delete(); // an undecodable file is fetched again next time
                }
            } else throw new kotlin.NoWhenBranchMatchedException();
            // The key is source.uri(): the URL itself for a web source, "asset:" plus the path for
            // an asset.
            if (b != null) { ((android.util.LruCache) PromoFeeds.INSTANCE.getCache()).put(source.uri(), b); }
            // The loop stops at the first decoded bitmap, so later sources are neither read nor
            // cached. When every source fails or is skipped, bitmap stays null and null is
            // returned.
            Bitmap hit = b; if (hit != null) { bitmap = hit; break; } }
        return bitmap; } catch (Throwable t) { throw sneakyThrow(t); } }

    /**
     * Throws the given throwable unchanged as an unchecked one. The declared return type only lets
     * callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
