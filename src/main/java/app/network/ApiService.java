/*
 * Declares two Retrofit endpoints, a settings GET and a form-encoded POST of an email, both
 * returning ServerConfig.
 */
package app.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import app.model.ServerConfig;

public interface ApiService {
    @GET("api/settings")
    Call<ServerConfig> getSettings();

    @FormUrlEncoded
    @POST("api/appconfig")
    Call<ServerConfig> getAppConfig(@Field("email") String email);
}
