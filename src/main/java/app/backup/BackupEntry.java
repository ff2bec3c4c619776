/*
 * Holds one backup's metadata and converts it to and from the JSON that BackupManager stores as
 * <id>.json beside the archives.
 */
package app.backup;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupEntry {
    public String backupId = "";
    public String packageName = "";
    /**
     * Milliseconds since the epoch; createBackup derives backupId from this value.
     */
    public long createdAt;
    public int fileCount;
    public int lockedCount;
    public long byteCount;
    public boolean auto;
    public String gameVersion = "";

    // Файлы из приватного каталога данных приложения; их копирование требует root.
    public int privateFileCount;
    public long privateByteCount;

    /**
     * Not written to the JSON; listBackups rebuilds it from backupId after parsing.
     */
    public File archive;

    /**
     * Writes a format marker v = 1 and short keys; the archive path is left out because it follows
     * from the id.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("v", 1)
                .put("id", backupId)
                .put("package", packageName)
                .put("createdAt", createdAt)
                .put("files", fileCount)
                .put("bytes", byteCount)
                .put("auto", auto)
                .put("gameVersion", gameVersion)
                .put("privateFiles", privateFileCount)
                .put("privateBytes", privateByteCount)
                .put("locked", lockedCount);
    }

    /**
     * Absent keys become empty strings, 0 or false through the opt getters, v is not read, and a
     * negative locked count is raised to 0.
     */
    public static BackupEntry fromJson(JSONObject json) {
        BackupEntry entry = new BackupEntry();
        entry.backupId = json.optString("id");
        entry.packageName = json.optString("package");
        entry.createdAt = json.optLong("createdAt");
        entry.fileCount = json.optInt("files");
        entry.byteCount = json.optLong("bytes");
        entry.auto = json.optBoolean("auto");
        entry.gameVersion = json.optString("gameVersion");
        entry.privateFileCount = json.optInt("privateFiles");
        entry.privateByteCount = json.optLong("privateBytes");
        entry.lockedCount = Math.max(0, json.optInt("locked"));
        return entry;
    }
}
