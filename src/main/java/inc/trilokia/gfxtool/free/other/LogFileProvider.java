package inc.trilokia.gfxtool.free.other;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Gives access to files in the cache directory through content://
 */
public class LogFileProvider extends ContentProvider {
	public String logTag = "LogFileProvider - openFile";
	public UriMatcher uriMatcher;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The matcher is built here rather than at field init so it exists before any openFile
		// call; "*" matches exactly one path segment, so nested paths fall to the default branch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("inc.trilokia.gfxtool.free.other.LogFileProvider", "*", 1);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Log.v(logTag, "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

		switch (uriMatcher.match(uri)) {
			case 1:
				// The desired file name is specified by the last segment of the
				// path
				// Take this and build the path to the file
				File cacheDir = getContext().getCacheDir();
				String fileLocation = cacheDir + File.separator + uri.getLastPathSegment();
				File file = new File(fileLocation);
				// Resolving both paths canonically rejects segments like ".." or symlinks that
				// would leave the cache directory.
				if (!isInsideDirectory(cacheDir, file)) {
					Log.v(logTag, "Unsupported uri: '" + uri + "'.");
					throw new FileNotFoundException("Unsupported uri: " + uri.toString());
				}
				// Create & return a ParcelFileDescriptor pointing to the file
				// Note: I don't care what mode they ask for - they're only getting
				// read only
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			default:
				Log.v(logTag, "Unsupported uri: '" + uri + "'.");
				throw new FileNotFoundException("Unsupported uri: " + uri.toString());
		}
	}

	private static boolean isInsideDirectory(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "cache2" from passing as a prefix of
			// "cache".
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If either path cannot be resolved, access is refused.
			return false;
		}
	}
}
