package app.drarenor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/** A {@code FilenameFilter} that matches a compiled {@link Pattern} against the file name. */
public final class PatternFileFilter implements FilenameFilter {
    public final Pattern pattern;

    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // matches() requires the whole file name to fit the pattern, so a pattern matching only
        // part of the name is not enough.
        return pattern.matcher(name).matches();
    }
}
