/*
 * Feeds a list view with app rows (label, package name, icon) and lets the user pick one app
 * through a confirmation dialog. getView binds each row and gives its select button an
 * AppSelectListener, which calls showAuthorityDialog with that row's package name. The dialog's
 * buttons hand off to AppSelectedClickListener, NotSelectedClickListener and CancelDialogListener.
 * AppFilter narrows the rows by a case-insensitive text match. It always searches the full list
 * held in filteredApps and swaps the matches into apps, which getCount, getItem and getView read.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model.AppInfo;
import app.settings.AppPreferences;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter implements Filterable {

    public LayoutInflater inflater;
    /**
     * Rows currently shown; publishResults replaces this reference with each filter result, so
     * every position used by this adapter indexes into it.
     */
    public ArrayList<AppInfo> apps;
    public Context context;
    /**
     * Despite its name, holds the complete list set in the constructor; the filter always searches
     * it, so clearing the query brings back every row.
     */
    public ArrayList<AppInfo> filteredApps;
    public AppFilter filter;
    /**
     * Assigned anew on each getView call and read later by AppSelectedClickListener, so it is set
     * only once at least one row has been bound.
     */
    public AppPreferences appStore;

    /**
     * Both lists start as the same reference as myApps, since the constructor assigns rather than
     * copies.
     */
    public AppListAdapter(Context Cont, ArrayList<AppInfo> myApps) {
        this.context = Cont;
        this.apps = myApps;
        this.filteredApps = myApps;
        inflater = LayoutInflater.from(Cont);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so they change when filtering drops rows.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AppViewHolder appViewHolder;

        // A recycled row already carries its holder in its tag, so view lookups happen only when a
        // new row is inflated.
        if (convertView != null) {
            appViewHolder = (AppViewHolder) convertView.getTag();
        } else {
            v = inflater.inflate(R.layout.app_row, parent, false);
            appViewHolder = new AppViewHolder(v);
            v.setTag(appViewHolder);
        }
        appStore = new AppPreferences(MyApplication.appContext);
        // Listeners are set on every bind, recycled or not, so a reused row never keeps the select
        // listener of the position it showed before.
        appViewHolder.card.setOnClickListener(new AppRowClickListener(this));
        appViewHolder.name.setText(apps.get(position).label);
        appViewHolder.packageName.setText(apps.get(position).packageName);
        appViewHolder.icon.setImageDrawable(apps.get(position).icon);
        // The listener captures only the position and reads apps at click time, so it resolves
        // against whatever list apps holds then.
        appViewHolder.selectButton.setOnClickListener(new AppSelectListener(this, position));

        return v;
    }

    /**
     * Shows a non-cancelable, untitled confirmation dialog themed with DialogSlideAnim;
     * packageName goes only to the positive button's listener, which stores it.
     */
    public final void showAuthorityDialog(String packageName) {
        final Dialog dialog = new Dialog(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.authority_dialog);
        Button uNegativeBtn = dialog.findViewById(R.id.unegativeBtn);
        Button uPositiveBtn = dialog.findViewById(R.id.upositiveBtn);
        dialog.show();
        // The transparent background is applied after show; any exception from it is printed and
        // the dialog stays up with its default background.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each of the three buttons dismisses the dialog through its listener, and these buttons
        // are the way out, since back-press cancelling is turned off.
        uNegativeBtn.setOnClickListener(new NotSelectedClickListener(this, dialog));
        uPositiveBtn.setOnClickListener(new AppSelectedClickListener(this, packageName, dialog));
        ImageButton close=dialog.findViewById(R.id.close);
        close.setOnClickListener(new CancelDialogListener(this,dialog));
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so repeated calls return the same filter.
        if(filter == null) {
            filter = new AppFilter();
        }
        return filter;
    }

    static class AppViewHolder {
        public TextView name;
        public CardView card;
        public Button selectButton;
        public TextView packageName;
        public ImageView icon;
        AppViewHolder(View itemView) {
            card = itemView.findViewById(R.id.app_row);
            RelativeLayout layout = itemView.findViewById(R.id.approwlayout);
            name =  itemView.findViewById(R.id.app_name);
            packageName = itemView.findViewById(R.id.apk_pkg);
            icon =  itemView.findViewById(R.id.app_icon);
            selectButton = itemView.findViewById(R.id.btn_select_app);

        }
    }
    public class AppFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AppInfo> tempList = new ArrayList<>();
                // Keeps a row when either its label or its package name contains the query,
                // ignoring case; e.g. query "MAP" keeps a row labelled "Maps". Matches keep the
                // order of the full list.
                for (int i = 0; ((i < filteredApps.size())); i++) {
                    if (filteredApps.get(i).label.toLowerCase().contains(constraint.toString().toLowerCase()) || filteredApps.get(i).packageName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(filteredApps.get(i));
                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                synchronized (this) {
                    results.count = filteredApps.size();
                    results.values = filteredApps;
                }
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint,
                                      FilterResults results) {

            try {
                // For an empty query this makes apps the same list object as filteredApps again.
                apps = (ArrayList<AppInfo>) results.values;
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppListAdapter.this.notifyDataSetChanged();
        }
    }




}
