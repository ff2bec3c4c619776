/*
 * Holds shared helpers for promo images: a small drawable cache, a file download, and a step that
 * turns icon URLs into asset or web sources.
 */
package app.promo

import android.graphics.drawable.Drawable
import android.util.LruCache

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object PromoFeeds {

    /**
     * Holds up to 32 drawables keyed by string; the least recently used one is dropped first.
     */
    val cache = LruCache<String, Drawable>(32)

    @Throws(IOException::class)
    fun downloadToFile(file: File, url: String) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                error("HTTP ${connection.responseCode} from $url")
            }
            // Data goes to a .tmp sibling and is renamed only after the full copy, so file never
            // holds half a download. A failed rename throws IllegalStateException, not
            // IOException.
            val partial = File(file.path + ".tmp")
            connection.inputStream
                .use { input -> partial.outputStream().use { input.copyTo(it) } }
            check(partial.renameTo(file)) { "Couldn't keep $file" }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Null or blank input gives null. For example, "asset:/icons/a.png" becomes
     * AssetSource("icons/a.png"), while "asset:" alone gives null. Asset prefixes match
     * case-sensitively and web schemes match in any case; anything else returns null.
     */
    internal fun sourceFrom(url: String?): ImageSource? {
        val url = url?.trim().orEmpty()
        val asset = when {
            url.startsWith("asset:") -> url.removePrefix("asset:")
            url.startsWith("file:///android_asset/") -> url.removePrefix("file:///android_asset/")
            else -> null
        }
        if (asset != null) return asset.trimStart('/').takeIf { it.isNotBlank() }
            ?.let {
                AssetSource(
                    it
                )
            }
        if (url.startsWith("https://", ignoreCase = true))
            return WebSource(
                url
            )
        if (url.startsWith("http://", ignoreCase = true)) return WebSource(url)
        return null
    }

    /**
     * Lists the main icon before the fallback and collapses equal sources, so an identical pair
     * yields one entry.
     */
    fun getSources(app: PromoApp) = listOfNotNull(
        sourceFrom(app.iconUrl),
        sourceFrom(app.iconFallbackUrl)
    ).distinct()
}
