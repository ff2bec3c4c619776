/*
 * Builds and checks zip archives of the app's setup: shared preferences as typed JSON, the listed
 * SQLite databases after a WAL checkpoint, files under the listed data directories, and a
 * setup.json manifest written last. createBackup writes the archive under backupDir, and
 * findBackup and stageRestore both pass an archive through readManifest before using it.
 * readManifest holds the archive to the same name rules (isSafeEntry, isPrefsName, isAllowedFile)
 * that createBackup applies when writing, and to size limits, so the app's own backups pass it.
 * restorePrefs, prefsFromJson and extractEntry are helpers for writing archive contents back into
 * place.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.TaggedValue;
import app.cyvolio.settings.PanelPrefs;
import apk.signing.ApkSignatureHelper;

public final class SetupBackup
{
	private static final String TAG = "SetupBackup";
	/**
	 * readManifest rejects any manifest whose "kind" differs from this value.
	 */
	private static final String BACKUP_KIND = "gltool-setup";
	/**
	 * Highest manifest format readManifest accepts; createBackup always writes this value.
	 */
	private static final int BACKUP_FORMAT = 1;
	private static final String SETUP_MANIFEST = "setup.json";
	/**
	 * File name under getFilesDir where stageRestore leaves an archive that has passed
	 * readManifest.
	 */
	private static final String RESTORE_PENDING = "setup_restore_pending.zip";

	public final Context context;
	/**
	 * Shared by createBackup and findBackup; archives are named <id>.zip inside it.
	 */
	public final File backupDir;

	public SetupBackup(Context context)
	{
		// Keeping the application context means this object does not hold a shorter-lived context
		// alive.
		this.context = context.getApplicationContext();
		this.backupDir = new File(this.context.getFilesDir(), "setup_backups");
	}

	/**
	 * isPrefsName accepts these exact names, besides any name starting with glt_.
	 */
	@NonNull public static final String[] preferenceNames = {"inc.trilokia.cyvolio_preferences", "inc.trilokia.cyvolio.free_preferences",
			"inc.trilokia.gfxtool_preferences", "advisor", "GENERIC_PREFERENCES", "APP_REVIEW"};
	@NonNull public static final String[] appPreferenceNames = {"inc.trilokia.cyvolio_preferences", "inc.trilokia.cyvolio.free_preferences",
			"inc.trilokia.gfxtool_preferences"};
	/**
	 * Each name may appear in an archive as databases/<name> and databases/<name>-wal.
	 */
	@NonNull public static final String[] databaseNames = {"glt-core", "user-database"};
	/**
	 * Top-level paths under getFilesDir; each may be a directory, taken recursively, or a single
	 * file such as sensei.json.
	 */
	@NonNull public static final String[] dataDirNames = {
			"reports", "benchmarks", "editions",
			"crosshair",
			"sensi", "sensei.json"
	};
	/**
	 * Paths under the allowed directories that are never written to or accepted from an archive.
	 */
	@NonNull public static final String[] excludedFiles = {"sensi/codes.json"};
	@NonNull public static final String[] ignoredFiles = {"sensei.json"};

	/**
	 * First rejects names that are absolute, use backslashes or NUL, or hold "." or ".." segments,
	 * then accepts only four layouts: the manifest, prefs/<name>.json, databases/<db> or <db>-wal,
	 * and files/<allowed path>. Anything else, such as databases/glt-core-shm, returns false.
	 */
	public static boolean isSafeEntry(@Nullable String name)
	{
		if (name == null
				|| name.isEmpty()
				|| name.startsWith("/")
				|| name.contains("\\")
				|| name.contains("\0")
				|| name.equals("..")
				|| name.startsWith("../")
				|| name.contains("/../")
				|| name.endsWith("/..")
				|| name.contains("/./"))
			return false;

		if (SETUP_MANIFEST.equals(name))
			return true;

		if (name.startsWith("prefs/") && name.endsWith(".json"))
		{
			// Strips "prefs/" (6 characters) and ".json" (5 characters), so prefs/glt_core.json
			// gives glt_core.
			final String prefsName = name.substring(6, name.length() - 5);
			// A nested name like prefs/a/b.json keeps a slash and is rejected.
			return !prefsName.contains("/") && isPrefsName(prefsName);
		}

		if (name.startsWith("databases/"))
		{
			// 10 is the length of "databases/"; only the main file and its -wal match, never -shm
			// or a journal.
			final String dbName = name.substring(10);
			for (final String databaseName : databaseNames)
			{
				if (dbName.equals(databaseName) || dbName.equals(databaseName + "-wal"))
					return true;
			}

			return false;
		}

		if (name.startsWith("files/"))
			return isAllowedFile(name.substring(6));

		return false;
	}

	/**
	 * Null, empty, longer than 80 characters, or any character outside letters, digits,
	 * underscore, dot and hyphen gives false; otherwise the name must start with glt_ or equal a
	 * listed name.
	 */
	public static boolean isPrefsName(@Nullable String name)
	{
		if (name == null || !name.matches("[A-Za-z0-9_.\\-]{1,80}"))
			return false;

		if (name.startsWith("glt_"))
			return true;

		for (final String preferenceName : preferenceNames)
		{
			if (preferenceName.equals(name))
				return true;
		}

		return false;
	}

	/**
	 * Matches a whole name or the name followed by a slash, so reports/a.txt matches "reports" but
	 * reports2/a.txt does not.
	 */
	public static boolean startsWithAny(@NonNull String path, @NonNull String[] names)
	{
		for (final String name : names)
		{
			if (path.equals(name) || path.startsWith(name + '/'))
				return true;
		}

		return false;
	}

	/**
	 * The path is relative to getFilesDir and may contain spaces and slashes, up to 200
	 * characters. Example: sensi/my_codes.json passes, sensi/codes.json fails on excludedFiles,
	 * and other/x.txt fails as it is under no data directory.
	 */
	public static boolean isAllowedFile(@Nullable String path)
	{
		if (path == null || path.isEmpty() || path.endsWith("/"))
			return false;

		if (!path.matches("[A-Za-z0-9_.\\- /]{1,200}"))
			return false;

		if (!startsWithAny(path, dataDirNames))
			return false;

		return !startsWithAny(path, excludedFiles);
	}

	/**
	 * The archive is written as <id>.tmp and renamed to <id>.zip only once complete, so a failed
	 * run leaves no .zip. The id is the creation time in base 36 (1000 ms would give "rs"), which
	 * fits findBackup's id pattern.
	 */
	@NonNull public final TaggedValue createBackup() throws IOException
	{
		if (!backupDir.isDirectory() && !backupDir.mkdirs())
			throw new IOException("can't create " + backupDir);

		final long createdAt = System.currentTimeMillis();
		final String id = Long.toString(createdAt, 36);
		final File tmpFile = new File(backupDir, id + ".tmp");
		final File outFile = new File(backupDir, id + ".zip");
		final Context ctx = this.context;
		int nbCodes = 0;

		// Counts the entries of this JSON array for the manifest; a missing file, a read or parse
		// failure, or a file over 16 MiB gives 0.
		final File userCodes = new File(ctx.getFilesDir(), "sensi/my_codes.json");
		if (userCodes.isFile())
		{
			try (FileInputStream fis = new FileInputStream(userCodes)) {
				nbCodes = new JSONArray(new String(readLimited(fis, 16L * 1024 * 1024), StandardCharsets.UTF_8)).length();
			} catch (Exception ignore) {
				nbCodes = 0;
			}
		}

		final JSONArray prefsNames = new JSONArray();
		final JSONArray dbNames = new JSONArray();
		final int nbFiles;

		// Entries are written in order preferences, databases, files, then the manifest, whose
		// counts depend on the earlier steps.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmpFile)))
		{
			// preferences
			final String[] sharedPrefsFiles = new File(ctx.getApplicationInfo().dataDir, "shared_prefs").list();

			if (sharedPrefsFiles != null)
			{
				for (final String fileName : sharedPrefsFiles)
				{
					if (!fileName.endsWith(".xml"))
						continue;

					// Drops the 4-character ".xml" suffix to get the preferences name.
					final String name = fileName.substring(0, fileName.length() - 4);

					if (!isPrefsName(name))
						continue;

					// Values are read through the SharedPreferences API rather than by copying
					// XML, so they can be stored with prefsToJson's type codes.
					Map<String, ?> values = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();

					// leave out the keys listed in PanelPrefs.flagKeys
					if (name.equals("glt_core"))
					{
						// Works on a copy because the map returned by getAll must not be modified.
						final LinkedHashMap<String, Object> filtered = new LinkedHashMap<>(values);
						filtered.keySet().removeAll(PanelPrefs.flagKeys);
						values = filtered;
					}

					final String entryName = "prefs/" + name + ".json";
					final byte[] bytes = prefsToJson(values).toString().getBytes(StandardCharsets.UTF_8);

					zos.putNextEntry(new ZipEntry(entryName));
					zos.write(bytes);
					zos.closeEntry();

					// Only names that actually produced an entry are listed in the manifest's
					// prefs array.
					prefsNames.put(name);
				}
			}

			// databases
			for (final String dbName : databaseNames)
			{
				final File dbFile = ctx.getDatabasePath(dbName);
				if (!dbFile.isFile())
					continue;

				// TRUNCATE folds the WAL into the main file, so the copy holds committed data and
				// the WAL is usually empty and skipped below.
				checkpointDatabase(dbFile);
				// Databases whose file or WAL is over 16 MiB are skipped, like large data files,
				// so the archive stays within readManifest's per-entry limit.
				if (dbFile.length() > 16L * 1024 * 1024 || new File(dbFile.getPath() + "-wal").length() > 16L * 1024 * 1024)
					continue;
				addFileEntry(zos, "databases/" + dbName, dbFile);

				final File walFile = new File(dbFile.getPath() + "-wal");
				if (walFile.isFile() && walFile.length() > 0)
					addFileEntry(zos, "databases/" + dbName + "-wal", walFile);

				// Databases that are missing or skipped for size are left out of the manifest's
				// databases array.
				dbNames.put(dbName);
			}

			// files
			final File filesRootDir = ctx.getFilesDir();
			int filesCount = 0;
			for (final String dataDirName : dataDirNames)
			{
				for (final File f : listFilesRecursive(new File(filesRootDir, dataDirName)))
				{
					// Gives a slash-separated path relative to getFilesDir, for example
					// reports/a.txt, which is checked with the same rule isSafeEntry applies when
					// reading.
					final String relativePath = filesRootDir.toURI().relativize(f.toURI()).getPath();

					// The 16 MiB cap matches readManifest's per-entry limit.
					if (!isAllowedFile(relativePath) || f.length() > 16L * 1024 * 1024)
						continue;

					addFileEntry(zos, "files/" + relativePath, f);
					filesCount++;
				}
			}

			nbFiles = filesCount;

			final JSONObject manifest = new JSONObject().put("format", BACKUP_FORMAT)
					.put("kind", BACKUP_KIND).put("createdAt", createdAt);

			String versionName;
			try {
				// Any failure to read the version leaves an empty string in the manifest.
				versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (Exception e) {
				versionName = "";
			}

			final byte[] bytes = manifest.put("app", versionName != null ? versionName : "")
					.put("phone", ApkSignatureHelper.getDeviceIdHash(ctx))
					.put("model", Build.MODEL).put("android", Build.VERSION.SDK_INT)
					.put("codes", nbCodes).put("prefs", prefsNames).put("databases", dbNames)
					.put("files", nbFiles).toString().getBytes(StandardCharsets.UTF_8);

			zos.putNextEntry(new ZipEntry(SETUP_MANIFEST));
			zos.write(bytes);
			zos.closeEntry();
		}
		catch (final JSONException e)
		{
			// In both failure paths the temporary file is deleted before rethrowing, and JSON
			// errors surface as IOException.
			tmpFile.delete();
			throw new IOException(e);
		}
		catch (final IOException e)
		{
			tmpFile.delete();
			throw e;
		}

		// The zip stream is closed by the time this runs, so the renamed file is a finished
		// archive.
		if (!tmpFile.renameTo(outFile))
		{
			tmpFile.delete();
			throw new IOException("can't keep " + outFile);
		}

		// The returned TaggedValue carries the id, the code count and the archive file.
		final TaggedValue backup = new TaggedValue(6);
		backup.x = id;
		outFile.length();
		backup.z = nbCodes;
		backup.y = outFile;
		return backup;
	}

	@Nullable public final TaggedValue findBackup(@Nullable String id)
	{
		// Allowing only 1 to 16 lowercase base-36 characters keeps the id from forming a path
		// outside backupDir.
		if (id == null || !id.matches("[0-9a-z]{1,16}"))
			return null;

		final File file = new File(backupDir, id + ".zip");
		if (!file.isFile())
			return null;

		final String fileName = file.getName();
		// Equal to id, since the file was built as id + ".zip".
		final String backupId = fileName.substring(0, fileName.length() - 4);
		try
		{
			final JSONObject manifest = readManifest(file);
			final TaggedValue backup = new TaggedValue(6);
			backup.x = backupId;
			manifest.optLong("createdAt");
			// A missing or negative "codes" value becomes 0.
			backup.z = Math.max(0, manifest.optInt("codes"));
			file.length();
			backup.y = file;
			return backup;
		}
		catch (final IOException e)
		{
			// Any archive failing readManifest is logged and reported as absent rather than
			// thrown.
			Log.w(TAG, fileName + " is not a setup", e);
			return null;
		}
	}

	public final void stageRestore(@NonNull File zipFile) throws IOException
	{
		// Validation happens before copying, so an archive that fails readManifest throws here and
		// nothing is staged.
		readManifest(zipFile);
		final Context ctx = this.context;
		final File pendingFile = new File(ctx.getFilesDir(), RESTORE_PENDING);
		final File tmpFile = new File(ctx.getFilesDir(), RESTORE_PENDING + ".tmp");

		try (FileInputStream fis = new FileInputStream(zipFile);
			FileOutputStream fos = new FileOutputStream(tmpFile))
		{
			final byte[] buf = new byte[8192];
			int len;
			while ((len = fis.read(buf)) > 0)
				fos.write(buf, 0, len);
		}

		// Copying to a temporary name and renaming means the pending name only ever refers to a
		// full copy.
		if (!tmpFile.renameTo(pendingFile))
		{
			tmpFile.delete();
			throw new IOException("can't stage");
		}
	}

	/**
	 * Streams every entry and throws on more than 5000 entries, any name failing isSafeEntry, any
	 * directory entry, a manifest over 64 KiB, another entry over 16 MiB, or more than 128 MiB in
	 * total. The manifest must then have kind gltool-setup and a format from 1 to BACKUP_FORMAT.
	 * If setup.json appears twice, the later one is used.
	 */
	@NonNull
	public static JSONObject readManifest(@NonNull File zipFile) throws IOException
	{
		JSONObject manifest = null;
		long totalSize = 0;
		int nbEntries = 0;

		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile)))
		{
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null)
			{
				if (++nbEntries > 5000)
					throw new IOException("too many entries");

				final String name = entry.getName();
				if (!isSafeEntry(name) || entry.isDirectory())
					throw new IOException("not a setup entry: " + name);

				// Only the manifest is kept in memory; other entries are read and discarded.
				final byte[] data = SETUP_MANIFEST.equals(name) ? readLimited(zis, 64L * 1024) : null;
				final long size;
				if (data == null)
				{
					// skip the entry while counting its size
					final byte[] buf = new byte[8192];
					long entrySize = 0;
					int len;
					// Sizes are counted from the bytes actually decompressed, not from the entry
					// header.
					while ((len = zis.read(buf)) > 0)
					{
						entrySize += len;
						if (entrySize > 16L * 1024 * 1024)
							throw new IOException("entry too big");
					}
					size = entrySize;
				}
				else
				{
					size = data.length;
				}

				totalSize += size;
				if (totalSize > 128L * 1024 * 1024)
					throw new IOException("too big");

				if (data != null)
				{
					try
					{
						manifest = new JSONObject(new String(data, StandardCharsets.UTF_8));
					}
					catch (final JSONException e)
					{
						throw new IOException("unreadable manifest", e);
					}
				}
			}
		}

		// optString gives an empty string when "kind" is missing, so such a manifest is rejected.
		if (manifest == null || !BACKUP_KIND.equals(manifest.optString("kind")))
			throw new IOException("no setup manifest");

		// A missing format defaults to 0 and is rejected, as is any value above BACKUP_FORMAT.
		final int format = manifest.optInt("format", 0);
		if (format <= 0 || format > BACKUP_FORMAT)
			throw new IOException("format " + format);

		return manifest;
	}

	/**
	 * Replaces the whole file with the given values, except that each key in keptKeys keeps its
	 * current value, or stays absent if it has none now. Example: keptKeys {a}, current a=1,
	 * backup a=2 and b=3 gives a=1 and b=3. Values of other types are dropped, and commit writes
	 * synchronously before returning.
	 */
	public static void restorePrefs(@NonNull SharedPreferences preferences, @NonNull LinkedHashMap<String, ?> values,
			@NonNull Set<String> keptKeys)
	{
		// Read before clearing, since the kept values are taken from this snapshot.
		final Map<String, ?> currentValues = preferences.getAll();
		final SharedPreferences.Editor editor = preferences.edit().clear();

		final Map<String, Object> targetValues = new LinkedHashMap<>(values);
		targetValues.keySet().removeAll(keptKeys);

		final Map<String, Object> restoredValues = new LinkedHashMap<>(targetValues);
		for (final String key : keptKeys)
		{
			if (currentValues.containsKey(key))
				restoredValues.put(key, currentValues.get(key));
		}

		for (Map.Entry<String, Object> entry : restoredValues.entrySet())
		{
			final Object target = entry.getValue();
			if (target instanceof Boolean)
				editor.putBoolean(entry.getKey(), (Boolean) target);
			else if (target instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) target);
			else if (target instanceof Long)
				editor.putLong(entry.getKey(), (Long) target);
			else if (target instanceof Float)
				editor.putFloat(entry.getKey(), (Float) target);
			else if (target instanceof String)
				editor.putString(entry.getKey(), (String) target);
			else if (target instanceof Set)
				editor.putStringSet(entry.getKey(), (Set<String>) target);
		}

		editor.commit();
	}

	public static void checkpointDatabase(@NonNull File dbFile)
	{
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null))
		{
			cursor.moveToFirst();
		}
		catch (final Exception e)
		{
			Log.w(TAG, "checkpoint of " + dbFile.getName(), e);
		}
	}

	@NonNull
	public static LinkedHashMap<String, Object> prefsFromJson(@NonNull JSONObject json)
	{
		final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		final JSONArray keys = json.names();
		for (int i = 0; keys != null && i < keys.length(); i++)
		{
			final String key = keys.optString(i);
			final JSONArray typedValue = json.optJSONArray(key);
			if (typedValue == null || typedValue.length() != 2)
				continue;

			try
			{
				// each value is stored as [type, value]
				switch (typedValue.getString(0))
				{
					case "S":
					{
						final HashSet<String> set = new HashSet<>();
						final JSONArray items = typedValue.getJSONArray(1);
						for (int j = 0; j < items.length(); j++)
							set.add(items.getString(j));
						values.put(key, set);
						break;
					}
					case "b":
						values.put(key, typedValue.getBoolean(1));
						break;
					case "f":
						// Floats are stored as their String.valueOf text and parsed back here.
						values.put(key, Float.parseFloat(typedValue.getString(1)));
						break;
					case "i":
						values.put(key, typedValue.getInt(1));
						break;
					case "l":
						values.put(key, typedValue.getLong(1));
						break;
					case "s":
						values.put(key, typedValue.getString(1));
						break;
				}
			}
			catch (final JSONException | NumberFormatException ignore) {}
		}

		return values;
	}

	@NonNull
	public static JSONObject prefsToJson(@NonNull Map<String, ?> values)
	{
		final JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> entry : values.entrySet())
		{
			final Object value = entry.getValue();
			try
			{
				if (value instanceof Boolean)
					json.put(entry.getKey(), new JSONArray().put("b").put(value));
				else if (value instanceof Integer)
					json.put(entry.getKey(), new JSONArray().put("i").put(value));
				else if (value instanceof Long)
					json.put(entry.getKey(), new JSONArray().put("l").put(value));
				else if (value instanceof Float)
					json.put(entry.getKey(), new JSONArray().put("f").put(String.valueOf(value)));
				else if (value instanceof String)
					json.put(entry.getKey(), new JSONArray().put("s").put(value));
				else if (value instanceof Set)
				{
					final JSONArray items = new JSONArray();
					for (Object item : (Set<?>) value)
						items.put(String.valueOf(item));
					json.put(entry.getKey(), new JSONArray().put("S").put(items));
				}
			}
			catch (final JSONException ignore) {}
		}

		return json;
	}

	/**
	 * Copies the whole file into one entry with no size check; createBackup checks sizes before
	 * calling it.
	 */
	public static void addFileEntry(@NonNull ZipOutputStream zos, @NonNull String entryName, @NonNull File file) throws IOException
	{
		zos.putNextEntry(new ZipEntry(entryName));
		try (FileInputStream fis = new FileInputStream(file))
		{
			final byte[] buf = new byte[8192];
			int len;
			while ((len = fis.read(buf)) > 0)
				zos.write(buf, 0, len);
		}
		zos.closeEntry();
	}

	@NonNull
	public static byte[] readLimited(@NonNull InputStream is, long maxSize) throws IOException
	{
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) > 0)
		{
			if (bos.size() + len > maxSize)
				throw new IOException("too big");
			bos.write(buf, 0, len);
		}

		return bos.toByteArray();
	}

	@NonNull
	public static ArrayList<File> listFilesRecursive(@NonNull File file)
	{
		final ArrayList<File> result = new ArrayList<>();
		if (file.isFile())
		{
			result.add(file);
			return result;
		}

		final File[] children = file.listFiles();
		if (children != null)
		{
			for (final File child : children)
				result.addAll(listFilesRecursive(child));
		}

		return result;
	}

	public static void extractEntry(@NonNull ZipInputStream zis, @NonNull File target) throws IOException
	{
		final File parent = target.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
			throw new IOException("can't create " + parent);

		final File tmpFile = new File(target.getPath() + ".restoring");
		try (FileOutputStream fos = new FileOutputStream(tmpFile))
		{
			final byte[] buf = new byte[8192];
			long remaining = 16L * 1024 * 1024;
			int len;
			while ((len = zis.read(buf)) > 0)
			{
				remaining -= len;
				if (remaining < 0)
					throw new IOException("too big");
				fos.write(buf, 0, len);
			}
		}

		if (!tmpFile.renameTo(target))
		{
			tmpFile.delete();
			throw new IOException("can't write " + target);
		}
	}
}
