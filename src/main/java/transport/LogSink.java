/*
 * Opens one connection per call, applies the caller's headers, and when a JSON body is given
 * writes it as UTF-8 with a JSON content type. It then reads the status, drains the matching
 * stream (the error stream for 400 and above) into memory, and returns the status with the body
 * decoded as UTF-8. The connection is disconnected in finally whether the call returns or throws.
 */
package transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import results.ShellResult;

/** The HTTP transport of the community-setups client: one request, its status and body. */
public class LogSink {
    /** Sends a request with an optional JSON body; any status is returned, a failed connection throws. */
    public ShellResult send(String method, String url, String json, Map<String, String> headers) throws IOException {
        // A malformed url throws MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // headers must not be null; they are set before Content-Type, so a caller's
            // Content-Type is replaced when a JSON body is sent.
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            if (json != null) {
                // Output must be enabled before getOutputStream can be used for the body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream ends the request body before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request and waits for the status; a failed connection throws here.
            int status = connection.getResponseCode();
            // For 4xx and 5xx getInputStream throws, so the error stream is read; it can be null
            // when there is no body, hence the check below.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
            }
            // Example: a 404 with no error stream returns status 404 and body "".
            return new ShellResult(status, body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
