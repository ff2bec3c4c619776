/*
 * Opens an append-mode output stream for a path, first creating the parent directory chain when
 * the file itself does not yet exist. The shared option arrays are merged on each call. A parent
 * directory that is a symbolic link is resolved one level before its existence is checked.
 * noOptions is assigned in the static initializer and serves as both the empty fallback and the
 * array type passed to toArray.
 */
package app.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public abstract class FileOutput {
    public static final OpenOption[] writeOptions = { StandardOpenOption.CREATE, StandardOpenOption.APPEND };
    public static final LinkOption[] linkOptions = {};
    public static final OpenOption[] noOptions;

    public static OutputStream openOutput(Path path) throws IOException {
        LinkOption[] options = linkOptions;
        OpenOption[] opens = writeOptions;
        Objects.requireNonNull(path, "path");

        // linkOptions is empty, so Files.exists follows symlinks here, and only a missing target
        // enters the directory-creation branch.
        if (!(options != null ? Files.exists(path, options) : Files.exists(path))) {
            // With an empty array, first is null, so the NOFOLLOW_LINKS test below passes and
            // symlink resolution runs.
            LinkOption first = (options != null && options.length > 0) ? options[0] : null;
            FileAttribute<?>[] reserved = new FileAttribute[0];

            Path resolvedRoot = path.getParent();
            if (first != LinkOption.NOFOLLOW_LINKS && resolvedRoot != null) {
                if (Files.isSymbolicLink(resolvedRoot)) {
                    // resolveSibling reads a relative link target against the link's own parent,
                    // while an absolute target replaces the path outright; only one level of link
                    // is resolved.
                    resolvedRoot = resolvedRoot.resolveSibling(Files.readSymbolicLink(resolvedRoot));
                }
            }

            if (resolvedRoot != null && (first == null ? !Files.exists(resolvedRoot) : !Files.exists(resolvedRoot, first))) {
                // createDirectories also creates missing ancestors and does not fail when the
                // directory already exists.
                Files.createDirectories(resolvedRoot, reserved);
            }
        }

        ArrayList<OpenOption> merged = new ArrayList<>(Arrays.asList(opens != null ? opens : noOptions));
        // LinkOption implements OpenOption, so both kinds share one list: CREATE, APPEND, then the
        // (empty) link options.
        merged.addAll(Arrays.asList(options));
        // CREATE with APPEND makes a missing file and otherwise writes at its end, never
        // truncating existing content.
        return Files.newOutputStream(path, merged.toArray(noOptions));
    }

    static {
        PlatformCompat.touchNoFollowLinks();
        noOptions = new OpenOption[0];
    }
}
