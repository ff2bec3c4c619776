package app.profile;

import transport.LogSink;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import paging.SetupPage;
import results.ShellResult;

/** Client for the /gltool-setups API. */
public final class SetupClient {
    /**
     * A base address string from the LogSink constructor, or the created id when built by create.
     */
    public final Object endpoint;
    /**
     * The LogSink transport, or the delete token when built by create.
     */
    public final Object client;

    /** Also serves as the (id, delete token) pair returned by {@link #create}. */
    public SetupClient(Object endpoint, Serializable client) {
        this.endpoint = endpoint;
        this.client = client;
    }

    public SetupClient(LogSink client) {
        // The built-in default is used when no "setups" preference is stored.
        String endpoint = inc.trilokia.gfxtool.utils.MyApplication.appContext.getSharedPreferences("servers", android.content.Context.MODE_PRIVATE).getString("setups", "https://www.community-api.example/gltool-setups");
        this.endpoint = endpoint.startsWith("https://")
                ? endpoint.replaceAll("/+$", "")
                : "";
        this.client = client;
    }

    public JSONObject request(String method, String path, String json, Map<String, String> headers) {
        JSONObject body;
        int status;
        // Fails with status 0 and "offline" before any network call.
        if (((String) endpoint).isEmpty()) throw sneakyThrow(new ApiException(0, "offline", "", ""));
        try {
            ShellResult result = ((LogSink) client).send(method, endpoint + path, json, headers);
            status = result.status;
            try {
                // An empty or non-JSON body becomes an empty object, so the status check still
                // runs and the error code defaults to "server".
                body = result.body.isEmpty() ? new JSONObject() : new JSONObject(result.body);
            } catch (JSONException e) {
                body = new JSONObject();
            }
        } catch (IOException e) { throw sneakyThrow(new ApiException(0, "offline", "", "")); }
        // Only 200..299 succeeds. For example, a 500 reply without fields throws ApiException(500,
        // "server", "", "").
        if (status < 200 || status >= 300)
            throw sneakyThrow(new ApiException(status, body.optString("error", "server"),
                    body.optString("field", ""), body.optString("reason", "")));
        return body;
    }

    /** Fetches one page of setups matching the filters. */
    public SetupPage listSetups(String game, int scope, String model, String chip, String tier, String query,
                   int sort, boolean verified, String gameVersion, int page) {
        // scope is 1..4
        if (scope < 1 || scope > 4) throw new NullPointerException();
        // scope 1 maps to "phone", 2 to "chip", 3 to "similar" and 4 to "all". sort 2, 3 and 4 map
        // to "most", "pick" and "new", and any other sort value maps to "trend". A page below 1
        // becomes 1.
        StringBuilder q = new StringBuilder("/api/setups?game=").append(encode(game))
                .append("&scope=").append(scope == 2 ? "chip" : scope == 3 ? "similar"
                        : scope == 4 ? "all" : "phone")
                .append("&model=").append(encode(model))
                .append("&chip=").append(encode(chip))
                .append("&sort=").append(sort == 2 ? "most" : sort == 3 ? "pick" : sort == 4 ? "new" : "trend")
                .append("&page=").append(Math.max(1, page));
        // A null tier is left out, but an empty one is still sent.
        if (tier   != null) q.append("&tier=").append(encode(tier));
        if (verified)       q.append("&verified=1");
        if (gameVersion != null && !gameVersion.isEmpty())
            q.append("&version=").append(encode(gameVersion));
        if (query  != null && !query.trim().isEmpty())
            q.append("&q=").append(encode(query.trim()));
        JSONObject body = request("GET", q.toString(), null, Collections.emptyMap());
        List<ProfileData> setups = new ArrayList<>();
        JSONArray array = body.optJSONArray("setups");
        // At most 100 entries are read, and entries for which fromJson returns null are dropped.
        for (int i = 0; array != null && i < array.length() && i < 100; i++) {
            ProfileData setup = ProfileData.fromJson(array.optJSONObject(i));
            if (setup != null) setups.add(setup);
        }
        // isNull is true for a missing key as well as a JSON null, and both give 0.
        int next = body.isNull("next") ? 0 : body.optInt("next");
        // total is never below the number parsed: 12 setups with a reported total of 5 give 12.
        int total = Math.max(setups.size(), body.optInt("total"));
        return new SetupPage(setups, next, total);
    }

    public void sendAction(String id, String action, JsonBody body) {
        // The id is URL-encoded but action is appended as given.
        request("POST", "/api/setups/" + encode(id) + "/" + action, body.toString(), Collections.emptyMap());
    }

    /** Creates one setup; returns its id and delete token. */
    public SetupClient create(ProfileData setup, String author) throws ApiException {
        JSONObject body;
        try {
            // A JSON error while building the body is reported as ApiException "invalid" with
            // status 0.
            body = request("POST", "/api/setups", setup.toJson(author).toString(), Collections.emptyMap());
        } catch (JSONException e) {
            throw new ApiException(0, "invalid", "", "");
        }
        String id = body.optString("id"), token = body.optString("deleteToken");
        // The reply must carry exactly ten letters or digits as id and 32 lowercase hex digits as
        // token, or the call fails with "server".
        if (!id.matches("[A-Za-z0-9]{10}") || !token.matches("[0-9a-f]{32}")) {
            throw new ApiException(0, "server", "", "");
        }
        body.optString("author");
        return new SetupClient(id, token);
    }

    public static String encode(String s) {
        // Form encoding, so a space becomes "+". A null input encodes as the empty string.
        try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    public static final String[] tuningKeys = {"cpu_governor", "gpu_governor", "thermal_profile"};

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T erased the cast does no runtime check, and the method never returns normally. Its
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
