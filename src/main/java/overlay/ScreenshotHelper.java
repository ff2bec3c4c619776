package overlay;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import androidx.core.content.FileProvider;

import adb.core.PrivilegeManager;
import app.notify.NotificationStyle;
import androidx.core.app.NotificationCompat;
import shell.ShellResult;
import app.layout.LayoutHelpers;
import app.blur.NamedThreadFactory;

import inc.trilokia.cyvolio.gamemode.GameSessionService;
import inc.trilokia.gfxtool.overlay.ScreenshotDeleteReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Captures screenshots via the privileged backend (screencap) and posts a
 *  notification with share and delete actions. */
public abstract class ScreenshotHelper {
	private static final String CHANNEL_ID = "screenshots";
	private static final int NOTIFICATION_ID = 2203;

	/**
	 * One thread, so captures run one after another and never overlap.
	 */
	public static final ExecutorService executor =
		Executors.newSingleThreadExecutor(new NamedThreadFactory(2));

	/** Captures a screenshot with the privileged backend and returns its content URI:
	 *  a MediaStore entry under {@code Pictures/GLTool/} on Q+, a FileProvider URI
	 *  below Q. Blocking. */
	public static Uri captureScreenshot(Context ctx) throws CaptureException, IOException {
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage is unavailable, and mkdirs can
		// fail.
		if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("No external storage");
		}
		// The name has one-second resolution, so two shots in the same second get the same name.
		String name = "Shot_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
		File file = new File(dir, name);
		// The path is single-quoted for the shell; embedded quotes are closed,
		// escaped and reopened.
		String cmd = "screencap -p '" + file.getAbsolutePath().replace("'", "'\\''") + "'";
		PrivilegeManager pm = PrivilegeManager.getInstance(ctx);
		// A missing backend is reported as CaptureException, so callers can tell it apart from a
		// failed capture.
		if (!pm.hasBackend()) throw new CaptureException();
		ShellResult result = pm.exec(cmd);
		if (!result.isSuccess()) {
			throw new IOException("screencap failed: " + result);
		}
		// A successful exit is not enough: an empty or missing file means nothing was captured.
		if (!file.isFile() || file.length() == 0) {
			throw new IOException(LayoutHelpers.appendFile(file, "screencap wrote nothing to "));
		}
		// Below Q the returned URI points at this file, so it must not be deleted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Below Q the file stays in the app's external files dir and is shared
			// through the FileProvider.
			return FileProvider.getUriForFile(
				ctx, ctx.getPackageName() + ".files", file);
		}
		// On Q and later the temporary file is deleted whether the MediaStore copy succeeds or
		// throws, leaving the gallery entry as the only copy.
		try {
			return insertIntoMediaStore(ctx, file, name);
		} finally {
			file.delete();
		}
	}

	/** Posts the after-capture notification: a preview of the shot, with
	 *  share and delete actions. */
	public static void showScreenshotNotification(Context ctx, Uri uri) {
		NotificationManager nm = ctx.getSystemService(NotificationManager.class);
		// Without a notification manager the call does nothing.
		if (nm == null) return;
		NotificationStyle.create(ctx, CHANNEL_ID, 2132018837, 2132018838, 2, "after_match", true);

		Intent viewIntent = new Intent(Intent.ACTION_VIEW)
			.setDataAndType(uri, "image/png")
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request codes 0, 1 and 2 keep the view, share and delete PendingIntents distinct under
		// FLAG_UPDATE_CURRENT.
		PendingIntent deleteIntent = PendingIntent.getBroadcast(
			ctx, 2, new Intent(ctx, ScreenshotDeleteReceiver.class).setData(uri),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
		NotificationStyle.apply(ctx, builder);
		builder.setContentTitle(ctx.getString(2132018842));
		builder.setContentText(ctx.getString(2132018843, "GLTool"));
		builder.setContentIntent(PendingIntent.getActivity(ctx, 0, viewIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		String shareLabel = ctx.getString(2132018844);
		builder.addAction(0, shareLabel, PendingIntent.getActivity(ctx, 1, shareIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		builder.addAction(0, ctx.getString(2132018839), deleteIntent);
		// Auto-cancel on tap
		builder.setAutoCancel(true);
		// Sub text = label of the running game
		String pkg = GameSessionService.sessionPackage;
		// sessionPackage is null outside a game session, and an uninstalled package leaves the sub
		// text unset.
		if (pkg != null) {
			try {
				PackageManager packageManager = ctx.getPackageManager();
				builder.setSubText(packageManager.getApplicationInfo(pkg, 0).loadLabel(packageManager));
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}

		// Decoded at a quarter size for the preview
		Bitmap shot = null;
		try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Each side shrinks fourfold: a 1080x2400 shot decodes as 270x600, a sixteenth of the
			// pixels.
			opts.inSampleSize = 4;
			shot = BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException | RuntimeException ignored) {
			// No preview, the notification still works
		}
		if (shot != null) {
			builder.setLargeIcon(shot);
			NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
			style.bigPicture(shot);
			style.bigLargeIcon((Bitmap) null);
			builder.setStyle(style);
		}
		try {
			// A denied notification permission is logged only, and the screenshot itself is kept.
			nm.notify(NOTIFICATION_ID, builder.build());
		} catch (SecurityException denied) {
			Log.w("Screenshot", "Notification not shown", denied);
		}
	}

	/** Android 10+: publishes the screenshot into the gallery through
	 *  MediaStore and copies the captured PNG byte-for-byte into the pending
	 *  entry, flipping PENDING off at the end. */
	public static Uri insertIntoMediaStore(Context ctx, File source, String name) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaColumns.DISPLAY_NAME, name);
		values.put(MediaColumns.MIME_TYPE, "image/png");
		values.put(MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/GLTool");
		// The entry stays pending, hidden from other apps, until the copy has finished.
		values.put(MediaColumns.IS_PENDING, 1);
		Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
		if (uri == null) throw new IOException("The media store gave no place for " + name);
		try {
			// try-with-resources keeps both streams closed even when the copy fails
			try (InputStream in = new FileInputStream(source); OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
				if (out == null) throw new IOException("Can't open " + uri);
				// Copies in 64 KiB chunks until read returns -1 at end of file.
				byte[] buffer = new byte[0x10000];
				for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			}

			// values is reused and cleared so the update changes only IS_PENDING.
			values.clear();
			values.put(MediaColumns.IS_PENDING, 0);
			ctx.getContentResolver().update(uri, values, null, null);
		} catch (IOException ioe) {
			// Remove the pending entry so no partial image is left behind
			ctx.getContentResolver().delete(uri, null, null);
			// The caller still sees the original failure after the entry is removed.
			throw ioe;
		}

		return uri;
	}
}
