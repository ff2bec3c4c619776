/*
 * Accepts file names by a rule picked with filterType: types 0, 1 and any unlisted value take
 * names ending in .json, 2 takes names starting with policy, 3 takes whole names like cpu7 or
 * cpu12, and 4 takes names starting with thermal_zone.
 */
package app.backup;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {

    public final int filterType;

    public FileNameFilter(int filterType) {
        this.filterType = filterType;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        return switch (filterType) {
            case 0 -> name.endsWith(".json");
            case 1 -> name.endsWith(".json");
            case 2 -> name.startsWith("policy");
            case 3 -> name.matches("cpu[0-9]+");
            case 4 -> name.startsWith("thermal_zone");
            default -> name.endsWith(".json");
        };
    }
}
