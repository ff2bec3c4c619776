/*
 * Creates, lists, shares, exports and restores backups of an app's folder under external
 * Android/data, plus its private /data/user folder when the shell is privileged. Finding,
 * archiving and extracting files are shell commands run through the PrivilegeManager behind shell.
 * Each backup is stored as an id-named .tar.gz, an optional .private.tar.gz and a .json in a
 * per-package folder of backupDir. Restores accept a plain tar.gz, a zip produced by writeBackup,
 * or a listed entry, and every path ends in restoreArchives, which first takes an automatic safety
 * backup. enableShellRoot sets useNsenter, which runAsRoot reads, and each root command here
 * follows a call to it.
 */
package app.backup;

import app.blur.ItemComparator;
import output.OutputSink;
import shell.ShellResult;

import adb.core.PrivilegeManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupManager {

    private static final String TAG = "Backup";

    public final Context context;
    /**
     * Its target is cast to PrivilegeManager at every use, and each shell command of this class
     * goes through that manager.
     */
    public final OutputSink shell;
    /**
     * Null when external storage is unavailable, since getExternalFilesDir can return null;
     * ensureBackupDir and listBackups check for this before use.
     */
    public final File backupDir;
    public final String dataRoot;
    // Whether root commands have to enter the init mount namespace through nsenter.
    public volatile boolean useNsenter = true;

    /**
     * Set by restoreArchives to private_needs_root or private_unreachable when a private archive
     * was given but not restored, and cleared at the start of each restore; volatile so another
     * thread can read it after the call.
     */
    public volatile String restoreNotice;

    /**
     * Keeps the application context rather than the given one; dataRoot resolves to <external
     * storage>/Android/data.
     */
    public BackupManager(Context context) {
        OutputSink androidFiles = new OutputSink(14, PrivilegeManager.getInstance(context));
        this.context = context.getApplicationContext();
        this.shell = androidFiles;
        this.backupDir = this.context.getExternalFilesDir("backups");
        this.dataRoot = new File(Environment.getExternalStorageDirectory(), "Android/data").getPath();
    }

    /**
     * Does no validation of its own, so the name must already have passed isValidPackageName.
     */
    public String pathFor(String packageName) { return dataRoot + "/" + packageName; }

    /**
     * Returns an empty list for an invalid name, a missing backupDir or a missing package folder.
     * Each file accepted by the filter is read whole and parsed, and it is kept only if it is
     * named <id>.json and <id>.tar.gz exists beside it. Unreadable or malformed files are logged
     * and skipped, so they never fail the listing.
     */
    public ArrayList listBackups(String packageName) {
        ArrayList result = new ArrayList();
        File backupDir = this.backupDir;
        if (backupDir == null || !BackupCommands.isValidPackageName(packageName)) {
            return result;
        }
        File packageDir = new File(backupDir, packageName);
        File[] files = packageDir.listFiles(new FileNameFilter(0));
        if (files == null) {
            return result;
        }
        int length = files.length;
        int index = 0;
        while (index < length) {
            File metadataFile = files[index];
            try {
                try (java.io.FileInputStream metadataIn = new java.io.FileInputStream(metadataFile)) {
                    byte[] buffer = new byte[4096];
                    java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
                    for (int n; (n = metadataIn.read(buffer)) > 0;) {
                        content.write(buffer, 0, n);
                    }
                    BackupEntry backupEntry = BackupEntry.fromJson(new JSONObject(content.toString("UTF-8")));
                    // The archive path is derived from the id, not stored in the JSON.
                    backupEntry.archive = new File(packageDir, backupEntry.backupId + ".tar.gz");
                    File privateArchive = new File(packageDir, backupEntry.backupId + ".private.tar.gz");
                    if (backupEntry.privateFileCount > 0) {
                        privateArchive.isFile();
                    }
                    if (backupEntry.archive.isFile()) {
                        if (metadataFile.getName().equals(backupEntry.backupId + ".json")) {
                            result.add(backupEntry);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, metadataFile.getName() + " is not readable", e);
            }
            index++;
        }
        // restoreArchives relies on this order when it keeps the first three automatic backups.
        Collections.sort(result, new ItemComparator(4));
        return result;
    }

    /**
     * Builds a small tar.gz of the package's external data for sharing and returns it. The caller
     * owns the returned file, while the temporary list file is always removed. Unlike
     * createBackup, it uses findFilesWithPatternsCommand with the package's ExcludedFiles list and
     * caps the result at 32 readable files.
     */
    public File shareBackup(String packageName) throws BackupException {
        File packageDir = ensureBackupDir(packageName);
        String dataPath = pathFor(packageName);
        if (!runCommand(BackupCommands.dirExistsCommand(dataPath)).isSuccess()) {
            throw new BackupException(2, dataPath);
        }
        // The hyphen can't occur in a base-36 id from createBackup, so share files never clash
        // with backup ids.
        String fileName = "share-" + System.currentTimeMillis();
        File fileListFile = new File(packageDir, fileName + ".list");
        File tarGzFile = new File(packageDir, fileName + ".tar.gz");
        try {
            List patterns = (List) ExcludedFiles.byPackage.get(packageName);
            if (patterns == null) {
                patterns = java.util.Collections.emptyList();
            }
            ShellResult findResult = runCommand(BackupCommands.findFilesWithPatternsCommand(dataPath, fileListFile.getPath(), patterns));
            ArrayList paths = BackupCommands.parseSafeEntries(findResult.output);
            if (paths == null || paths.isEmpty()) {
                throw new BackupException(3, null);
            }
            // When the shell is unprivileged, this also rewrites the list file in place, and the
            // tar below reads that file.
            List filtered = filterReadable(dataPath, fileListFile, paths);

            if (filtered.isEmpty()) {
                // Files were found but none was readable; the message carries how many were found,
                // e.g. 12 found and 0 readable gives LOCKED: 12.
                throw new BackupException(4, String.valueOf(paths.size()));
            }
            if (filtered.size() > 32) {
                throw new BackupException(5, String.valueOf(filtered.size()));
            }
            ShellResult result = runCommand(BackupCommands.tarCommand(dataPath, fileListFile.getPath(), tarGzFile.getPath()));
            // A zero-length archive counts as a failure even when tar exits successfully, and the
            // leftover file is removed before throwing.
            if (result.isSuccess() && tarGzFile.isFile() && tarGzFile.length() != 0) {
                return tarGzFile;
            }
            deleteFile(tarGzFile);
            throw new BackupException(8, result.toString());
        } finally {
            deleteFile(fileListFile);
        }
    }

    /**
     * Dispatches on the first two bytes: a zip is unpacked into temporary archives under the
     * package's backup folder, and anything else is restored as a tar.gz. The package name is
     * checked first, so a bad name reports UNSAFE_ARCHIVE rather than the SHELL_FAILED that
     * ensureBackupDir would give.
     */
    public BackupEntry restoreFromFile(File path, String packageName) throws BackupException {
        if (!BackupCommands.isValidPackageName(packageName)) {
            throw new BackupException(6, packageName);
        }
        if (!path.isFile()) {
            throw new BackupException(7, String.valueOf(path));
        }

        // A zip starts with the magic bytes 0x50 0x4B ("PK"); anything else is treated as a plain tar.gz.
        boolean isZip = false;
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            int readByte = in.read();
            if (readByte == 80 && in.read() == 75) {
                isZip = true;
            }
        } catch (IOException e) {
            // A header that can't be read falls through to the tar.gz path, which reports its own
            // failure.
            isZip = false;
        }

        if (!isZip) {
            return restoreFromTarGz(path, packageName);
        }
        File backupDir = ensureBackupDir(packageName);
        // The incoming- prefix with nanoTime names this import's temporary files; both are deleted
        // in the finally below whether or not the restore succeeds.
        String nanoTime = "incoming-" + System.nanoTime();
        File tarGzFile = new File(backupDir, nanoTime + ".tar.gz");
        File privateTarGzFile = new File(backupDir, nanoTime + ".private.tar.gz");
        try {
            boolean hasFilesArchive = false;
            try {
                java.util.zip.ZipInputStream zipInputStream = new java.util.zip.ZipInputStream(new java.io.FileInputStream(path));
                try {
                    boolean hasPrivateArchive = false;
                    while (true) {
                        try {
                            java.util.zip.ZipEntry nextEntry = zipInputStream.getNextEntry();
                            if (nextEntry == null) {
                                break;
                            }
                            // Only these two entry names are used, and any other entry, such as
                            // the backup.json written by writeBackup, is skipped. A repeated name
                            // overwrites the earlier copy.
                            if ("files.tar.gz".equals(nextEntry.getName())) {
                                try (FileOutputStream stream = new FileOutputStream(tarGzFile)) {
                                    copyStream(zipInputStream,stream);
                                }
                                hasFilesArchive = true;
                            } else if ("private.tar.gz".equals(nextEntry.getName())) {
                                try (FileOutputStream stream = new FileOutputStream(privateTarGzFile)) {
                                    copyStream(zipInputStream,stream);
                                }
                                hasPrivateArchive = true;
                            }
                        } catch (Throwable failure) {

                            // Closes the zip before rethrowing and keeps any close error as
                            // suppressed; an IOException from here becomes UNSAFE_ARCHIVE in the
                            // catch below.
                            try {
                                zipInputStream.close();
                            } catch (Throwable suppressed) {
                                failure.addSuppressed(suppressed);
                            }
                            throw failure;
                        }
                    }
                    zipInputStream.close();

                    // A zip without files.tar.gz is rejected even if it holds private.tar.gz.
                    if (!hasFilesArchive) {
                        throw new BackupException(7, "files.tar.gz");
                    }
                    // The private temporary file is passed only when the zip held that entry,
                    // since otherwise the file was never written.
                    return restoreArchives(packageName, tarGzFile, hasPrivateArchive ? privateTarGzFile : null);
                } catch (IOException e) {
                    throw new BackupException(6, e.toString());
                }
            } finally {
                deleteFile(tarGzFile);
                deleteFile(privateTarGzFile);
            }

        } catch (IOException e) {
            // Reached when the zip can't be opened, because that happens before the inner try.
            throw new BackupException(6, e.toString());
        }

    }

    /**
     * Copies the caller's file to an incoming- temporary inside the package's backup folder and
     * restores from that copy with no private archive. The copy is deleted afterwards, even on
     * failure. Unlike restoreFromFile, this method also rejects a null path.
     */
    public BackupEntry restoreFromTarGz(File path, String packageName) throws BackupException {
        if (!BackupCommands.isValidPackageName(packageName)) {
            throw new BackupException(6, packageName);
        }
        if (path == null || !path.isFile()) {
            throw new BackupException(7, String.valueOf(path));
        }
        File packageDir = ensureBackupDir(packageName);
        File incomingFile = new File(packageDir, "incoming-" + System.nanoTime() + ".tar.gz");
        try {
            copyFile(path, incomingFile);
            return restoreArchives(packageName, incomingFile, null);
        } finally {
            deleteFile(incomingFile);
        }
    }

    /**
     * Rebuilds the archive paths from the id instead of using entry.archive. The private archive
     * takes part only when the metadata counts private files and the file exists, the same test as
     * hasPrivateArchive.
     */
    public BackupEntry restoreFromEntry(BackupEntry entry) throws BackupException {
        if (!BackupCommands.isValidPackageName(entry.packageName)) {
            throw new BackupException(6, entry.packageName);
        }
        File archive = new File(ensureBackupDir(entry.packageName), entry.backupId + ".tar.gz");
        if (!archive.isFile()) {
            throw new BackupException(7, archive.getName());
        }
        File privArchive = new File(ensureBackupDir(entry.packageName), entry.backupId + ".private.tar.gz");
        return restoreArchives(entry.packageName, archive,
                entry.privateFileCount > 0 && privArchive.isFile() ? privArchive : null);
    }

    /**
     * Validates the archives, stops the app and takes a safety backup. It then extracts the public
     * archive into the external data folder and, when possible, the private one into /data/user.
     * Returns the safety backup, which is null when the app had nothing to save; restoreNotice
     * tells whether a given private archive was skipped.
     */
    public BackupEntry restoreArchives(String packageName, File archive, File privateArchive) throws BackupException {
        restoreNotice = null;

        // Listing first lets parseSafeEntries reject the archive before anything is extracted, and
        // a failed listing is treated the same as a rejected one.
        ShellResult result = runCommand("tar -tzf " + BackupCommands.shellQuote(archive.getPath()));
        ArrayList paths = result.isSuccess() ? BackupCommands.parseSafeEntries(result.output) : null;
        if (paths == null) {
            throw new BackupException(6, null);
        }

        // This call also chooses useNsenter for the runAsRoot call below; for an unprivileged
        // shell it is false, so the private archive is neither listed nor extracted.
        boolean privateReachable = privateArchive != null && enableShellRoot(userDataPath(packageName));
        if (privateReachable) {
            ShellResult privateListResult = runCommand("tar -tzf " + BackupCommands.shellQuote(privateArchive.getPath()));
            ArrayList privatePaths = privateListResult.isSuccess() ? BackupCommands.parseSafeEntries(privateListResult.output) : null;
            if (privatePaths == null) {
                throw new BackupException(6, "private");
            }
        }

        String dataDir = pathFor(packageName);
        if (!runCommand(BackupCommands.dirExistsCommand(dataDir)).isSuccess()) {
            throw new BackupException(2, dataDir);
        }
        // The app is stopped before its files are replaced; the command's result is not checked.
        runCommand("am force-stop " + packageName);

        BackupEntry safetyBackup = null;

        try {
            // An automatic backup that includes private data, taken before extraction so the
            // current state can be brought back.
            safetyBackup = createBackup(packageName, true, true);

            // Keeps the first three automatic backups in listBackups order, counting the one just
            // made, and deletes the rest, except one whose archive is the one about to be
            // extracted. For example, with five automatic backups the fourth and fifth are
            // deleted.
            ArrayList backups = listBackups(packageName);
            int autoCount = 0;

            int size = backups.size();
            for (int i = 0; i < size; ++i) {
                Object item = backups.get(i);
                BackupEntry backupEntry = (BackupEntry) item;
                if (backupEntry.auto) {
                    ++autoCount;
                    if (autoCount > 3 && !backupEntry.archive.equals(archive)) {
                        deleteArchives(backupEntry);
                    }
                }
            }
        } catch (BackupException e) {
            // NOTHING_FOUND means the app had no files to save, which does not block the restore;
            // any other failure aborts before extraction.
            if (e.code != 3) {
                throw e;
            }
        }

        // Extracts over the existing files, so files missing from the archive stay in place.
        ShellResult extractResult = runCommand("tar -xzf " + BackupCommands.shellQuote(archive.getPath()) +
                " -C " + BackupCommands.shellQuote(dataDir));
        if (!extractResult.isSuccess()) {
            throw new BackupException(8, extractResult.toString());
        }

        if (privateArchive != null) {
            String dataPath = userDataPath(packageName);
            // Not privileged gives private_needs_root, privileged but unreachable gives
            // private_unreachable, and only the remaining case extracts. A skipped private archive
            // never fails the restore.
            if (!((PrivilegeManager) shell.target).isPrivileged()) {
                restoreNotice = "private_needs_root";
            } else if (!privateReachable) {
                restoreNotice = "private_unreachable";
            } else {

                String quotedDataPath = BackupCommands.shellQuote(dataPath);
                StringBuilder command = new StringBuilder("tar -xzf ");
                command.append(BackupCommands.shellQuote(privateArchive.getPath()));
                command.append(" -C ");
                command.append(quotedDataPath);
                // After extraction, ownership is reset recursively to the uid and gid of the data
                // folder itself, and restorecon resets the SELinux labels. The && chain stops at
                // the first failing step, and the command then counts as failed.
                command.append(" && chown -R \"$(stat -c %u ");
                command.append(quotedDataPath);
                command.append("):$(stat -c %g ");
                command.append(quotedDataPath);
                command.append(")\" ");
                String text = command.append(quotedDataPath).append(" && restorecon -RFD ").append(quotedDataPath).toString();
                ShellResult restoreResult = runAsRoot(text);
                if (!restoreResult.isSuccess()) {
                    throw new BackupException(8, restoreResult.toString());
                }
            }
        }

        return safetyBackup;
    }

    /**
     * Deletes the three files of an entry by their id-based names; deleteFile ignores files that
     * are already gone.
     */
    public void deleteArchives(BackupEntry entry) {
        File packageDir = new File(backupDir, entry.packageName);
        deleteFile(new File(packageDir, entry.backupId + ".tar.gz"));
        deleteFile(new File(packageDir, entry.backupId + ".private.tar.gz"));
        deleteFile(new File(packageDir, entry.backupId + ".json"));
    }

    /**
     * Returns the package's folder under backupDir and creates it if needed. Here an invalid name
     * fails as SHELL_FAILED, while the restore methods check first and fail as UNSAFE_ARCHIVE.
     */
    public File ensureBackupDir(String packageName) throws BackupException {
        if (!BackupCommands.isValidPackageName(packageName)) {
            throw new BackupException(8, "Not a package name: " + packageName);
        }
        if (this.backupDir == null) {
            throw new BackupException(8, "No external storage");
        }
        File packageDir = new File(this.backupDir, packageName);
        if (packageDir.isDirectory() || packageDir.mkdirs()) {
            return packageDir;
        }
        throw new BackupException(8, "Can't create " + packageDir);
    }

    /**
     * Both tests are needed: the metadata may count private files whose archive is gone, and a
     * stray file does not count without the metadata.
     */
    public boolean hasPrivateArchive(BackupEntry entry) {
        return entry.privateFileCount > 0
                && new File(new File(backupDir, entry.packageName), entry.backupId + ".private.tar.gz").isFile();
    }

    /**
     * Writes a plain copy of the tar.gz when there is no private archive. Otherwise it writes a
     * zip holding backup.json, files.tar.gz and private.tar.gz, the layout restoreFromFile reads.
     * Closing the zip also closes outputStream, while the plain branch leaves it open.
     */
    public void writeBackup(BackupEntry entry, OutputStream outputStream) throws IOException {
        File packageDir = new File(this.backupDir, entry.packageName);
        File tarGzFile = new File(packageDir, entry.backupId + ".tar.gz");
        File privateArchive = new File(new File(this.backupDir, entry.packageName), entry.backupId + ".private.tar.gz");
        if (!tarGzFile.isFile()) {
            throw new IOException("archive missing");
        }
        if (!hasPrivateArchive(entry)) {
            try (FileInputStream in = new FileInputStream(tarGzFile)) {
                copyStream(in, outputStream);
            }
            return;
        }
        try (ZipOutputStream zip = new ZipOutputStream(outputStream)) {
            zip.putNextEntry(new ZipEntry("backup.json"));
            try {
                zip.write(entry.toJson().toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("files.tar.gz"));
            try (FileInputStream in = new FileInputStream(tarGzFile)) {
                copyStream(in, zip);
            }
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("private.tar.gz"));
            try (FileInputStream in = new FileInputStream(privateArchive)) {
                copyStream(in, zip);
            }
            zip.closeEntry();
        }
    }

    /**
     * Finds the package's external files, drops the unreadable ones and, if asked, gathers private
     * files through root. It archives each set with tar and writes <id>.json last, so listBackups
     * shows only backups whose metadata was written. Archives are removed on any later failure,
     * and the list file is removed on every path.
     */
    public BackupEntry createBackup(String packageName, boolean isAuto, boolean includePrivate) throws BackupException {
        File packageDir = ensureBackupDir(packageName);
        String gameDir = pathFor(packageName);
        if (!runCommand(BackupCommands.dirExistsCommand(gameDir)).isSuccess()) {
            throw new BackupException(2, gameDir);
        }
        BackupEntry entry = new BackupEntry();
        entry.createdAt = System.currentTimeMillis();
        // The id is createdAt in base 36, e.g. 1000 ms gives "rs".
        entry.backupId = Long.toString(entry.createdAt, 36);
        entry.packageName = packageName;
        entry.auto = isAuto;
        try {
            // A package that isn't installed is still backed up, with an empty gameVersion.
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            entry.gameVersion = versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException ignored) {
            entry.gameVersion = "";
        }
        File listFile = new File(packageDir, entry.backupId + ".list");
        File archiveFile = new File(packageDir, entry.backupId + ".tar.gz");
        File privateArchiveFile = new File(packageDir, entry.backupId + ".private.tar.gz");
        try {
            List excluded = (List) ExcludedFiles.byPackage.get(packageName);
            if (excluded == null) {
                excluded = java.util.Collections.emptyList();
            }
            ShellResult result = runCommand(BackupCommands.findFilesCommand(gameDir, listFile.getPath(), excluded));
            // Only null counts as nothing found here; an empty list goes on and is judged together
            // with the private list below.
            ArrayList files = BackupCommands.parseSafeEntries(result.output);
            if (files == null) {
                throw new BackupException(3, null);
            }
            List fileList = files.isEmpty() ? files : filterReadable(gameDir, listFile, files);
            // Counts the files that were found but not readable, e.g. 10 found and 7 readable
            // gives 3 locked.
            int lockedCount = files.size() - fileList.size();
            List privateFileList = java.util.Collections.emptyList();
            String userDataPath = userDataPath(packageName);
            // Private files are gathered only when asked for and when the shell can reach the
            // /data/user folder; otherwise the private list stays empty.
            if (includePrivate && enableShellRoot(userDataPath)) {
                ShellResult dataDirResult = runAsRoot(BackupCommands.findDataDirsCommand(userDataPath, listFile.getPath()));
                ArrayList privateFiles = BackupCommands.parseSafeEntries(dataDirResult.output);
                if (privateFiles != null) {
                    privateFileList = privateFiles;
                }
            }
            // Gives LOCKED when everything found was unreadable, otherwise NOTHING_FOUND.
            if (fileList.isEmpty() && privateFileList.isEmpty()) {
                throw new BackupException(lockedCount > 0 ? 4 : 3, lockedCount > 0 ? String.valueOf(lockedCount) : null);
            }
            // Each list is capped at 2000 on its own, but the message reports the sum, e.g. 2100
            // public and 5 private gives TOO_MANY_FILES: 2105.
            if (fileList.size() > 2000 || privateFileList.size() > 2000) {
                throw new BackupException(5, String.valueOf(fileList.size() + privateFileList.size()));
            }
            List patternList = (List) ExcludedFiles.byPackage.get(packageName);
            List excludePatterns = patternList != null ? patternList : java.util.Collections.emptyList();
            // findDataDirsCommand above was given the same list path, so the public list is built
            // and filtered again just before the public tar reads it.
            runCommand(BackupCommands.findFilesCommand(gameDir, listFile.getPath(), excludePatterns));
            filterReadable(gameDir, listFile, fileList);
            ShellResult tarResult = runCommand(BackupCommands.tarCommand(gameDir, listFile.getPath(), archiveFile.getPath()));
            if (!tarResult.isSuccess() || !archiveFile.isFile() || archiveFile.length() == 0) {
                deleteFile(archiveFile);
                throw new BackupException(8, tarResult.toString());
            }
            entry.fileCount = fileList.size();
            entry.lockedCount = lockedCount;
            // Byte counts are the sizes of the compressed archives.
            entry.byteCount = archiveFile.length();
            entry.archive = archiveFile;
            if (!privateFileList.isEmpty()) {
                // The shared list path is rebuilt for the private tree after the public tar has
                // used it.
                runAsRoot(BackupCommands.findDataDirsCommand(userDataPath, listFile.getPath()));
                ShellResult privateTarResult = runAsRoot(BackupCommands.tarCommandWithChmod(userDataPath, listFile.getPath(), privateArchiveFile.getPath()));
                // A failed private archive also removes the public one, so no half backup remains.
                if (!privateTarResult.isSuccess() || !privateArchiveFile.isFile() || privateArchiveFile.length() == 0) {
                    deleteFile(archiveFile);
                    deleteFile(privateArchiveFile);
                    throw new BackupException(8, privateTarResult.toString());
                }
                entry.privateFileCount = privateFileList.size();
                entry.privateByteCount = privateArchiveFile.length();
            }
            JSONObject metadata;
            try {
                // Metadata is written only after every archive exists, and that is what makes the
                // backup visible to listBackups.
                try (FileOutputStream out = new FileOutputStream(new File(packageDir, entry.backupId + ".json"))) {
                    metadata = entry.toJson();
                    out.write(metadata.toString().getBytes(StandardCharsets.UTF_8));
                }
                return entry;
            } catch (Exception e) {
                deleteFile(archiveFile);
                deleteFile(privateArchiveFile);
                throw new BackupException(8, e.toString());
            }
        } finally {
            deleteFile(listFile);
        }
    }

    // The Android user id is the uid divided by 100000.
    public static String userDataPath(String packageName) {
        // For example, uid 1010123 gives user 10 and the path /data/user/10/<package>.
        int userId = android.os.Process.myUid() / 100000;
        return "/data/user/" + userId + "/" + packageName;
    }

    /**
     * Returns whether a privileged shell can see dataPath, trying first inside pid 1's mount
     * namespace through nsenter and then directly, and records in useNsenter which one worked. An
     * unprivileged shell always gets false and leaves useNsenter unchanged.
     */
    public boolean enableShellRoot(String dataPath) throws BackupException {
        if (((PrivilegeManager) shell.target).isPrivileged()) {
            String basePath = BackupCommands.dirExistsCommand(dataPath);
            ShellResult nsenterResult = runCommand("nsenter -t 1 -m -- /system/bin/sh -c " + BackupCommands.shellQuote(basePath));
            if (nsenterResult.isSuccess()) {
                useNsenter = true;
                return true;
            }
            if (runCommand(basePath).isSuccess()) {
                useNsenter = false;
                return true;
            }
        }
        return false;
    }

    /**
     * A privileged shell gets the list back unchanged, and the list file is not touched. Otherwise
     * the result is read from the rewritten list file, not taken from the list argument, and
     * output that can't be parsed becomes an empty list.
     */
    public List filterReadable(String dataPath, File listFile, List list) throws BackupException {
        boolean privileged;
        privileged = ((PrivilegeManager) shell.target).isPrivileged();
        if (privileged) {
            return list;
        }

        String listPath = listFile.getPath();

        String listPathQ = BackupCommands.shellQuote(listPath);
        String tmpPathQ = BackupCommands.shellQuote(listPath + ".r");
        // Keeps only the listed files the shell can read, rewriting the list in place and printing it.
        StringBuilder b = new StringBuilder("cd ");
        b.append(BackupCommands.shellQuote(dataPath));
        b.append(" && while IFS= read -r f; do [ -r \"$f\" ] && printf '%s\\n' \"$f\"; done < ");
        b.append(listPathQ);
        b.append(" > ");
        b.append(tmpPathQ);
        // Using ; instead of && means the list is replaced even if the loop fails partway.
        b.append("; mv -f ");
        b.append(tmpPathQ);
        b.append(" ");
        b.append(listPathQ);
        b.append("; cat ");
        b.append(listPathQ);
        ArrayList readablePaths = BackupCommands.parseSafeEntries(runCommand(b.toString()).output);

        return readablePaths == null ? java.util.Collections.emptyList() : readablePaths;
    }

    /**
     * With useNsenter, the whole command is quoted as a single argument for sh inside pid 1's
     * mount namespace; otherwise it runs as it is.
     */
    public ShellResult runAsRoot(String command) throws BackupException {
        String wrapped = useNsenter
                ? "nsenter -t 1 -m -- /system/bin/sh -c " + BackupCommands.shellQuote(command)
                : command;
        return runCommand(wrapped);
    }

    /**
     * NO_SHELL covers a missing backend or a null result, and SHELL_FAILED covers an exception
     * from exec. A non-zero exit status is not an error here, so callers check isSuccess.
     */
    public ShellResult runCommand(String command) throws BackupException {
        ShellResult result;
        try {
            PrivilegeManager manager = (PrivilegeManager) shell.target;
            if (manager.hasBackend()) {
                result = manager.exec(command);
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new BackupException(8, e.toString());
        }
        if (result == null) {
            throw new BackupException(1, null);
        }
        return result;
    }

    /**
     * Neither stream is closed, because the callers own both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read;(read = in.read(buffer)) > 0;) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The destination is created or truncated, and any failure, a missing source included, becomes
     * SHELL_FAILED.
     */
    public static void copyFile(File source, File destination) throws BackupException {
        try (
                FileInputStream in = new FileInputStream(source);
                FileOutputStream out = new FileOutputStream(destination)
        ) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            throw new BackupException(8, e.toString());
        }
    }

    /**
     * Never throws: a file Java can't delete is retried with rm -f through the shell, and a
     * failure there is only logged. Unlike runCommand, a missing backend is skipped without error.
     */
    public void deleteFile(File target) {
        if (!target.exists() || target.delete()) {
            return;
        }
        try {
            String command = "rm -f " + BackupCommands.shellQuote(target.getPath());
            PrivilegeManager manager = (PrivilegeManager) shell.target;
            if (manager.hasBackend()) {
                manager.exec(command);
            }
        } catch (Exception e) {
            Log.w(TAG, target.getName() + " stays behind", e);
        }
    }
}
