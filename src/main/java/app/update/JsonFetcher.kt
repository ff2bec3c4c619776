/*
 * Downloads a URL's body as UTF-8 text over HttpURLConnection, with ten-second connect and read
 * timeouts and caching off. It catches every Throwable, so callers see only text or null.
 */
package app.update

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets

internal class JsonFetcher(private val url: String) {

    // Returns the response body, or null on any failure.
    fun fetch(): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.useCaches = false
            BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
        } catch (e: Throwable) {
            null
        } finally {
            // This runs on both paths, and the null check covers a failure inside URL or
            // openConnection before the assignment.
            connection?.disconnect()
        }
    }
}
