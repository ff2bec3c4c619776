/*
 * Resolves "pname:" image requests to the installed app's launcher icon through PackageManager. It
 * hands Picasso the icon's own bitmap when there is one, and otherwise renders the icon into a new
 * bitmap.
 */
package requests;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Image loader handler for "pname:&lt;package&gt;" URIs: the installed app's launcher icon, as the
 * game library's detail pane loads it.
 */
public final class AppRequestHandler extends RequestHandler {
    public final PackageManager packageManager;

    public AppRequestHandler(Context context) {
        this.packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A request without a URI is declined here, so load can read the URI without a null check.
        return data.uri != null && "pname".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Drawable icon;
        try {
            // For "pname:com.example.game" the scheme-specific part is "com.example.game".
            icon = packageManager.getApplicationIcon(request.uri.getSchemeSpecificPart());
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package surfaces to Picasso as a failed load.
            throw new IOException("No app " + request.uri.getSchemeSpecificPart(), e);
        }
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return new Result(((BitmapDrawable) icon).getBitmap(), Picasso.LoadedFrom.DISK);
        }
        // Adaptive and vector icons are drawn into a bitmap of their own size.
        int width = Math.max(1, icon.getIntrinsicWidth());
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below one, so
        // -1 becomes 1.
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
