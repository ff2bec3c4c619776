/*
 * Shows the launchable installed apps in a searchable list. onCreateView inflates the layout,
 * hides the list and search bar, and posts a SearchDelayRunnable that fires two seconds later.
 * That runnable calls loadApps, which fills apps from the PackageManager, hides the progress bar,
 * shows the list and search bar, and attaches a new adapter. After that, each change to the search
 * text is passed to the adapter's AppFilter. settings is created in onCreate, which the fragment
 * lifecycle runs before onCreateView, so it exists by the time loading reads the target package.
 */
package app.cyvolio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.model.AppInfo;
import app.settings.AppPreferences;
import app.ui.list.AppListAdapter;

import inc.trilokia.gfxtool.free.R;

import java.util.ArrayList;
import java.util.List;

public class AppSearchFragment extends Fragment implements SearchView.OnQueryTextListener {
    static Boolean applyStatus = false;

    public String selectedPackage;

    /**
     * Rebuilt by loadInstalledApps; an app whose package equals the stored target package is
     * inserted at index 0.
     */
    public ArrayList<AppInfo> apps;
    public ListView appList;
    public AppListAdapter adapter;

    public SearchView searchView;
    public ProgressBar progressBar;
    public AppPreferences settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The search bar is made visible only after loadInstalledApps has set adapter. The filter
        // is created on the first keystroke and reused for later queries.
        if (adapter.filter == null) {
            adapter.filter = adapter.new AppFilter();
        }

        adapter.filter.filter(newText);

        // True tells the SearchView that this listener handled the change.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Starts from an empty list on every call. Only packages with a launch intent are kept, so
     * installed packages without a launcher entry drop out.
     */
    public final void loadInstalledApps() {
        apps = new ArrayList<>();
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                Intent mainIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                if (mainIntent != null) {
                    String appName = String.valueOf(packageManager.getApplicationLabel(packageInfo));

                    // An empty label falls back to the package name, so every row has some text.
                    if(appName.isEmpty())
                        appName = packageInfo.packageName;

                    Drawable appIcon = packageManager.getApplicationIcon(packageInfo);

                    // Overwritten for each kept app, so after the loop it holds the last package
                    // kept, not the target.
                    selectedPackage = packageInfo.packageName;

                    // the current target app goes to the top of the list
                    if (settings.getTargetPkg().equals(selectedPackage))
                        apps.add(0, new AppInfo(appName, appIcon, selectedPackage));
                    else
                        apps.add(new AppInfo(appName, appIcon, selectedPackage));
                }
            }
        } catch (Exception e){

            // Any exception ends the scan early, for example if getActivity returns null. The
            // steps below still run and show whatever was collected.
            e.printStackTrace();
        }

        // Runs after both success and failure, so the progress bar always gives way to the list.
        progressBar.setVisibility(View.INVISIBLE);
        appList.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        adapter = new AppListAdapter(getContext(), apps);
        appList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        appList = (ListView) view.findViewById(R.id.list_View);
        searchView = (SearchView) view.findViewById(R.id.search_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.my_progressBar);

        appList.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.INVISIBLE);

        // The query text inside the SearchView's inner text field is centred when that field is
        // found.
        EditText et = (EditText)searchView.findViewById(R.id.search_src_text);

        if (et != null)
            et.setGravity(Gravity.CENTER);

        searchView.setOnQueryTextListener(this);

        // The Handler is created on the thread that runs onCreateView, so the delayed load runs
        // there and can touch the views.
        final Handler handler = new Handler();

        // the installed apps are loaded after a short delay
        handler.postDelayed(new SearchDelayRunnable(this), 2000);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        setHasOptionsMenu(true);
        settings = new AppPreferences(getActivity());

        applyStatus = true;
    }

    /**
     * Static entry point that SearchDelayRunnable calls to start loading.
     */
    public static void loadApps(AppSearchFragment fragment) {
        fragment.loadInstalledApps();
    }
}
