/*
 * Feeds a list view with shared settings configs, one card per ServerConfig, and filters them by
 * text. getView parses each config's preferences JSON three separate times, for "BG2", "API" and
 * "VER", to build the graphics label, the Android version line and the app version. A missing key
 * or unparsable JSON only leaves that field at its default. The import button opens the pro dialog
 * through ProDialogClickListener. filteredConfigs keeps the full list that the filter searches,
 * while cloudConfigs holds the rows shown.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model.ServerConfig;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigAdapter extends BaseAdapter implements Filterable {

    public LayoutInflater inflater;
    /**
     * Rows currently shown; getCount, getItem and getView read it, and publishResults swaps it for
     * each filter result.
     */
    public ArrayList<ServerConfig> cloudConfigs;
    /**
     * Full list from the constructor, the same reference as cloudConfigs at first; the filter
     * always searches it.
     */
    public ArrayList<ServerConfig> filteredConfigs;
    public CloudConfigFilter filter;

    /**
     * Only the inflater is kept from Cont; no Context is stored on the adapter.
     */
    public CloudConfigAdapter(Context Cont, ArrayList<ServerConfig> configs) {
        this.cloudConfigs = configs;
        this.filteredConfigs = configs;
        inflater = LayoutInflater.from(Cont);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return cloudConfigs.get(position);
    }

    @Override
    public int getCount() {
        return cloudConfigs.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        CloudConfigViewHolder cloudConfigViewHolder;

        // A recycled row carries its holder in its tag, so findViewById runs only for newly
        // inflated rows.
        if (convertView != null) {
            cloudConfigViewHolder = (CloudConfigViewHolder) convertView.getTag();
        } else {
            v = inflater.inflate(R.layout.cloud_config_row, parent, false);
            cloudConfigViewHolder = new CloudConfigViewHolder(v);
            v.setTag(cloudConfigViewHolder);
        }
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        cloudConfigViewHolder.card.setOnClickListener(new CardClickListener(this));
        String json;
        // Starts at 0 so that null JSON, a missing BG2 key or a non-integer value all fall through
        // to the Smooth label.
        int gfxLevel = 0;
        ServerConfig config = cloudConfigs.get(position);
        json = config.preferences;
        if (json != null) {
            try {
                // Writes the raw "BG2" value back into the config object; parseInt throws
                // NumberFormatException, which this catch also handles, if the value is not an
                // integer.
                config.gfxType = new JSONObject(json).getString("BG2");
                gfxLevel = Integer.parseInt(config.gfxType);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String gfxLabel;
        // Example: BG2 "3" gives "HD Graphics : " followed by the capitalized sharer name; "2"
        // gives Balanced, "4" HDR, and 0, 1 or any other value Smooth.
        if (gfxLevel == 2) {
            gfxLabel = "Balanced Graphics : ";
        } else if (gfxLevel == 3) {
            gfxLabel = "HD Graphics : ";
        } else if (gfxLevel == 4) {
            gfxLabel = "HDR Graphics : ";
        } else {
            gfxLabel = "Smooth Graphics : ";
        }
        cloudConfigViewHolder.graphicsType.setText(new StringBuilder().append(gfxLabel).append(this.cloudConfigs.get(position).getCapitalizedSharedBy()).toString());
        cloudConfigViewHolder.gameName.setText(cloudConfigs.get(position).getApp());
        cloudConfigViewHolder.packageName.setText(cloudConfigs.get(position).getPackage());
        // With an "API" value of e.g. "29" the line reads "Android 29"; without one it stays
        // "Android ".
        StringBuilder osVersionBuilder = new StringBuilder("Android ");
        String api = null;
        json = cloudConfigs.get(position).preferences;
        if (json != null) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(json);
                api = jsonObject.getString("API");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Receives the "Android " builder, the API string (empty when absent) and the target view.
        cloudConfigViewHolder.osVersion.setText(osVersionBuilder.append(api == null ? "" : api).toString());
        cloudConfigViewHolder.model.setText(cloudConfigs.get(position).getModel());
        cloudConfigViewHolder.manufacturer.setText(cloudConfigs.get(position).getManufacturer());
        cloudConfigViewHolder.sharedBy.setText(cloudConfigs.get(position).getCapitalizedSharedBy());
        // ver stays null when the JSON or the key is missing; TextView shows null text as empty,
        // so the field goes blank.
        String ver = null;
        json = cloudConfigs.get(position).preferences;
        if (json != null) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(json);
                ver = jsonObject.getString("VER");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cloudConfigViewHolder.appVersion.setText(ver);
        // The listener receives this adapter but builds its dialog from the clicked view's
        // context.
        cloudConfigViewHolder.importButton.setOnClickListener(new ProDialogClickListener(this));

        return v;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same filter.
        if(filter == null) {
            filter = new CloudConfigFilter();
        }
        return filter;
    }

    /**
     * Looks up each row view once per inflated row; getView then only sets text and listeners.
     */
    static class CloudConfigViewHolder {
        public CardView card;
        public TextView gameName;
        public TextView packageName;
        public TextView graphicsType;
        public TextView model;
        public TextView manufacturer;
        public TextView osVersion;
        public TextView appVersion;
        public TextView sharedBy;
        public Button importButton;
        CloudConfigViewHolder(View itemView) {
            card = itemView.findViewById(R.id.cloud_config);
            gameName =  itemView.findViewById(R.id.tv_game_name);
            packageName = itemView.findViewById(R.id.tv_package_name);
            graphicsType =  itemView.findViewById(R.id.tv_graphics_type);
            model = itemView.findViewById(R.id.tv_model);
            manufacturer = itemView.findViewById(R.id.tv_manufuturere);
            osVersion = itemView.findViewById(R.id.tv_os_version);
            importButton = itemView.findViewById(R.id.btn_import_settings);
            appVersion = itemView.findViewById(R.id.tv_app_version);
            sharedBy = itemView.findViewById(R.id.tv_sharedBy);
        }
    }
    public class CloudConfigFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ServerConfig> tempList = new ArrayList<>();
                for (int i = 0; ((i < filteredConfigs.size())); i++) {
                    // Case-insensitive substring match over five fields: app name, package, model,
                    // manufacturer and sharer name. A match on any one keeps the config; e.g.
                    // query "pixel" keeps a config whose model contains "Pixel".
                    if (filteredConfigs.get(i).getApp().toLowerCase().contains(constraint.toString().toLowerCase()) || filteredConfigs.get(i).getPackage().toLowerCase().contains(constraint.toString().toLowerCase()) || filteredConfigs.get(i).getModel().toLowerCase().contains(constraint.toString().toLowerCase())  || filteredConfigs.get(i).getManufacturer().toLowerCase().contains(constraint.toString().toLowerCase()) || filteredConfigs.get(i).getCapitalizedSharedBy().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(filteredConfigs.get(i));
                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                synchronized (this) {
                    results.count = filteredConfigs.size();
                    results.values = filteredConfigs;
                }
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // After an empty query this makes cloudConfigs the same list object as filteredConfigs
            // again.
            cloudConfigs = (ArrayList<ServerConfig>) results.values;
            CloudConfigAdapter.this.notifyDataSetChanged();
        }
    }




}
