/*
 * Retrofit callback for a server check. A body whose message is exactly "true" leads to
 * fetchAppList. Any other outcome, including a null body or a network failure, opens the server
 * dialog.
 */
package app.cyvolio.ui;

import app.model.ServerConfig;

public class SettingsCheckCallback implements retrofit2.Callback<ServerConfig> {
    public final CloudConfigFragment fragment;

    public SettingsCheckCallback(CloudConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<ServerConfig> call, retrofit2.Response<ServerConfig> response) {
        try {
            ServerConfig result = response.body();
            // The null check comes first, so an empty body goes to the dialog instead of throwing.
            if (result != null && "true".equals(result.message)) {
                fragment.fetchAppList();
            } else {
                fragment.openServerDialog();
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
