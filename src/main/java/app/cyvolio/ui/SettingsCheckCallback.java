package app.cyvolio.ui;

import app.model.ServerConfig;

/**
 * Server availability check: a message of exactly "true" leads to the app list fetch, anything
 * else to the server dialog.
 */
public class SettingsCheckCallback implements h.d_2<ServerConfig> {
    public final AppSearchFragment2 fragment;

    public SettingsCheckCallback(AppSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(h.b_2<ServerConfig> call, h.E<ServerConfig> response) {
        try {
            ServerConfig result = response.b;
            if (result.message.equals("true")) {
                fragment.fetchAppList();
            } else {
                fragment.openServerDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(h.b_2<ServerConfig> call, Throwable t) {
        fragment.openServerDialog();
    }
}
