package app.profile;

import org.json.JSONObject;

// POST body for setup actions.
public final class JsonBody extends JSONObject {
}
