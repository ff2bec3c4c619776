/*
 * Builds a Retrofit ApiService when the view is created and asks it for the app config under the
 * stored user name, handing the answer to SettingsCheckCallback; fetchAppList and setResults then
 * fill the list, and openServerDialog offers the network and Wi-Fi settings. The list and search
 * bar stay invisible until setResults installs an adapter. That adapter is the state the search
 * listener reads, so filtering does nothing until results have arrived.
 */
package app.cyvolio.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.model.ServerConfig;
import app.network.ApiService;
import app.settings.AppPreferences;
import app.settings.DismissClickListener;
import app.ui.list.CloudConfigAdapter;

import inc.trilokia.gfxtool.free.R;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The old free app's cloud configs: checks that the server is open for this user
 * (SettingsCheckCallback), fetches the shared configs (SettingsFetchCallback) and lists them,
 * filtered as the user types.
 */
public class CloudConfigFragment extends Fragment implements SearchView.OnQueryTextListener {

    public ListView configList;
    public SearchView searchView;
    public ProgressBar progressBar;
    /**
     * Null until setResults runs; onQueryTextChange checks for that before filtering.
     */
    public CloudConfigAdapter adapter;
    public ApiService apiService;
    public AppPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        configList = view.findViewById(R.id.list_View);
        searchView = view.findViewById(R.id.search_bar);
        progressBar = view.findViewById(R.id.my_progressBar);
        // Hidden until setResults makes them visible, so no search can be typed before an adapter
        // exists.
        configList.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.INVISIBLE);
        searchView.setOnQueryTextListener(this);

        settings = new AppPreferences(getActivity());
        // Built each time the view is created; the base URL comes from a string resource and Gson
        // converts the responses.
        apiService = new Retrofit.Builder()
                .baseUrl(getString(R.string.free_cloud_config_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        // Runs asynchronously and the callback is given this fragment, which may have left its
        // activity by the time it answers; this is why setResults and openServerDialog check
        // getActivity first.
        apiService.getAppConfig(settings.getUserName()).enqueue(new SettingsCheckCallback(this));
        return view;
    }

    /** Fetches the shared configs; the answer goes to setResults. */
    public void fetchAppList() {
        // Asynchronous; SettingsFetchCallback gets this fragment so it can report back through
        // setResults.
        apiService.getSettings().enqueue(new SettingsFetchCallback(this));
    }

    /** Lists the fetched configs. */
    public void setResults(ArrayList<ServerConfig> results) {
        // A late answer after the fragment has detached is dropped without touching any view.
        if (getActivity() == null) return;
        // A new adapter replaces any earlier one, and its filter is the one onQueryTextChange
        // uses.
        adapter = new CloudConfigAdapter(getContext(), results);
        configList.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
        configList.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
    }

    /** The server could not be reached: offers the network and Wi-Fi settings. */
    public void openServerDialog() {
        if (getActivity() == null) return;
        progressBar.setVisibility(View.INVISIBLE);
        Dialog dialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.DialogSlideAnim));
        // The back key and outside taps cannot close it; only its three buttons have handlers.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_dialog);
        dialog.show();
        // getWindow may return null here; a failure only leaves the dialog's default background.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Button) dialog.findViewById(R.id.upositiveBtn)).setOnClickListener(new OpenNetworkSettingsClickListener(this, dialog));
        ((Button) dialog.findViewById(R.id.unegativeBtn)).setOnClickListener(new OpenWifiSettingsClickListener(this, dialog));
        ((ImageButton) dialog.findViewById(R.id.close)).setOnClickListener(new DismissClickListener(dialog));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView handle the submit itself, since filtering already runs on
        // every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            adapter.getFilter().filter(newText);
        }
        // True marks the change as handled even when there is no adapter yet.
        return true;
    }
}
