/*
 * Retrofit callback that hands the response's data to setResults when its message equals the
 * expected success text. A network failure opens the server dialog.
 */
package app.cyvolio.ui;

import app.model.ServerConfig;

public class SettingsFetchCallback implements retrofit2.Callback<ServerConfig> {
    public final CloudConfigFragment fragment;

    public SettingsFetchCallback(CloudConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<ServerConfig> call, retrofit2.Response<ServerConfig> response) {
        try {
            ServerConfig result = response.body();
            // Any other message does nothing. A missing body or message throws here and reaches
            // the catch below, which only prints it.
            if (result.message.equals("Settings retrieved successfully")) {
                fragment.setResults(result.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ServerConfig> call, Throwable t) {
        fragment.openServerDialog();
    }
}
