package app.cyvolio.ui;

import app.model.ServerConfig;

/**
 * Passes fetched data on only for the exact success message; any other message is ignored
 * silently.
 */
public class SettingsFetchCallback implements h.d_2<ServerConfig> {
    public final AppSearchFragment2 fragment;

    public SettingsFetchCallback(AppSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(h.b_2<ServerConfig> call, h.E<ServerConfig> response) {
        try {
            ServerConfig result = response.b;
            if (result.message.equals("Settings retrieved successfully")) {
                fragment.setResults(result.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(h.b_2<ServerConfig> call, Throwable t) {
        // Network failure opens the server dialog, as in the availability check.
        fragment.openServerDialog();
    }
}
