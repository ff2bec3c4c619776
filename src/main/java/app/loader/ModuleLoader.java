/*
 * Declares two version lookups that take a Context; getVersion adds a createCachedData flag.
 */
package app.loader;

import android.content.Context;

public interface ModuleLoader {
    int getLatestVersion(Context context);
    int getVersion(Context context, boolean createCachedData);
}
