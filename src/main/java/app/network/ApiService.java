package app.network;

import h.Call;
import h.b.Field;
import h.b.FormUrlEncoded;
import h.b.GET;
import h.b.POST;

import app.model.ServerConfig;

/**
 * Both calls return the same ServerConfig shape, so callers read message, preferences and data
 * alike.
 */
public interface ApiService {
    @GET("api/settings")
    Call<ServerConfig> getSettings();

    /**
     * Sends email as a form field, so the call needs the form-encoded body.
     */
    @FormUrlEncoded
    @POST("api/appconfig")
    Call<ServerConfig> getAppConfig(@Field("email") String email);
}
