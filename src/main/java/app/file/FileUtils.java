/*
 * Deletes and replaces files, turning false results from java.io.File into IOExceptions;
 * deleteFile and replaceFile rethrow them undeclared through sneakyThrow, while deleteRecursively
 * declares them.
 */
package app.file;

import app.layout.LayoutHelpers;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    public final void deleteFile(File file) {
        try {
            // A false result counts as failure only if the file still exists, so deleting a file
            // that is already missing succeeds.
            if (!file.delete() && file.exists()) {
                throw new IOException(LayoutHelpers.appendFile(file, "failed to delete "));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void deleteRecursively(File file) throws IOException {
        // listFiles is null for non-directories and unreadable ones; children are removed depth
        // first, and the directory itself remains.
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            throw new IOException(LayoutHelpers.appendFile(file, "not a readable directory: "));
        }
        for (File childFile : listFiles) {
            if (childFile.isDirectory()) {
                deleteRecursively(childFile);
            }
            if (!childFile.delete()) {
                throw new IOException(LayoutHelpers.appendFile(childFile, "failed to delete "));
            }
        }
    }

    public final void replaceFile(File source, File target) {
        try {
            // The target is deleted first; if renameTo then fails, it stays deleted.
            deleteFile(target);
            if (!source.renameTo(target)) {
                throw new IOException("failed to rename " + source + " to " + target);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
