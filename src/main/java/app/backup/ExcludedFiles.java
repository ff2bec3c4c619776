package app.backup;

import java.util.HashMap;
import java.util.List;

/**
 * Per-package sub-directories of a game's data directory that a backup or a settings share
 * searches instead of the whole directory. A package with no entry is searched whole; no package
 * has an entry yet.
 */
public final class ExcludedFiles {

    public static final HashMap<String, List<String>> byPackage = new HashMap<>();

    private ExcludedFiles() {
    }
}
