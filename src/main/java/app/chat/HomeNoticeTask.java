/*
 * Runs one HomeFragment job chosen by mode. Modes 0, 1 and 3 are small UI updates. Mode 2 does
 * blocking network I/O: it probes the notice URL from the "servers" preferences, downloads and
 * parses the JSON, and stores the addon count and notice code in the fragment's profile
 * preferences. It then copies the notice fields into static AppUtils fields and posts a mode 4
 * instance to the fragment's main handler. That default branch reads the static fields back and
 * shows the notice dialog. APP_INFORMATION_FLAG connects the two steps: mode 2 clears it when a
 * higher code arrives, and the dialog sets it once shown.
 */
package app.chat;

import app.badge.BadgeDrawable;
import app.badge.ThemeHelper;
import app.cyvolio.entry.ClickDispatcher;
import app.cyvolio.settings.TaskHolder;
import app.util4.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;


import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Background or delayed task launched from HomeFragment.
public final class HomeNoticeTask implements Runnable {
    public final HomeFragment fragment;
    public final int mode;

    public HomeNoticeTask(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        HomeFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                // The drawable may not exist yet; in that case nothing happens.
                BadgeDrawable badgeDrawable = fragment.backgroundDrawable;
                if (badgeDrawable != null) {
                    badgeDrawable.setAnimating(false);
                    break;
                }
                break;
            case 1:
                fragment.updateStatusText();
                break;
            case 2:
                // The probe opens the stream and closes it at once, only to test reachability. Any
                // exception, including a timeout, ends the task before the real fetch.
                boolean noticeReachable = true;

                // Quick reachability probe before fetching the notice payload.
                try {
                    // The URL comes from the "notice" key of the "servers" preferences, with a
                    // built-in fallback. The connect timeout is 3.5 s and the read timeout is 30
                    // s.
                    HttpURLConnection connection = (HttpURLConnection) new URL(fragment.requireContext().getSharedPreferences("servers", Context.MODE_PRIVATE).getString("notice", "https://notices.example/addon.json")).openConnection();
                    connection.setConnectTimeout(3500);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception error) {
                    noticeReachable = false;
                    Log.d("HomeFragment", "Notice server not reachable: " + error.getMessage());
                }
                if (!noticeReachable) {
                    break;
                }

                String json;
                try {
                    // A second connection repeats the request and reads the whole body as text.
                    // Reader and connection are closed in finally blocks even when reading fails.
                    HttpURLConnection connection = (HttpURLConnection) new URL(fragment.requireContext().getSharedPreferences("servers", Context.MODE_PRIVATE).getString("notice", "https://notices.example/addon.json")).openConnection();
                    connection.setRequestMethod("GET");
                    // This request uses the same timeouts as the probe.
                    connection.setConnectTimeout(3500);
                    connection.setReadTimeout(30000);
                    try {
                        java.io.InputStreamReader reader = new java.io.InputStreamReader(new BufferedInputStream(connection.getInputStream()));
                        try {
                            json = kotlin.io.TextStreamsKt.readText(reader);
                        } finally {
                            reader.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (MalformedURLException error) {
                    Log.e("e", "MalformedURLException: " + error.getMessage());
                    json = null;
                } catch (ProtocolException error) {
                    Log.e("e", "ProtocolException: " + error.getMessage());
                    json = null;
                } catch (IOException error) {
                    Log.e("e", "IOException: " + error.getMessage());
                    json = null;
                } catch (Exception error) {
                    Log.e("e", "Exception: " + error.getMessage());
                    json = null;
                }
                if (json == null) {
                    Log.e("HomeFragment", "Couldn't get json from server.");
                    break;
                }
                try {
                    JSONObject root = new JSONObject(json);
                    TaskHolder profileInfo = fragment.profileInfo;
                    // A missing "addons" array gives a count of 0. Otherwise the count is its
                    // length, so "addons": [a, b, c] stores 3.
                    JSONArray addons = root.optJSONArray("addons");
                    int addonCount = 0;
                    if (addons != null) {
                        addonCount = root.getJSONArray("addons").length();
                    }

                    // profileInfo.secondary is used as the SharedPreferences.Editor and primary as
                    // the SharedPreferences it edits. commit writes synchronously here; the later
                    // writes use apply.
                    SharedPreferences.Editor countEditor = (SharedPreferences.Editor) profileInfo.secondary;
                    countEditor.putInt("NUM_OF_ADDONS", addonCount);
                    countEditor.commit();
                    // getJSONObject throws when "extra" is missing, which ends the task.
                    // NUM_OF_ADDONS has already been committed by then.
                    JSONObject extra = root.getJSONObject("extra");
                    int code = extra.getInt("code");
                    int savedCode = ((SharedPreferences) fragment.profileInfo.primary).getInt("CODE", 0);
                    // Example: stored CODE 4 and incoming 5 clears the flag, so the dialog can
                    // show again. An incoming 4 leaves the flag as it was, so a notice already
                    // shown stays hidden.
                    if (code > savedCode) {
                        SharedPreferences.Editor flagEditor = (SharedPreferences.Editor) fragment.profileInfo.secondary;
                        flagEditor.putBoolean("APP_INFORMATION_FLAG", false);
                        flagEditor.apply();
                    }

                    // These statics are read back by the default branch. If a later getter throws,
                    // the fields set before it keep their new values.
                    AppUtils.defaultCategory = extra.getString("title");
                    AppUtils.emptyText = extra.getString("message");
                    TaskHolder codePrefs = fragment.profileInfo;
                    int newCode = extra.getInt("code");
                    SharedPreferences.Editor codeEditor = (SharedPreferences.Editor) codePrefs.secondary;
                    // CODE is overwritten by whatever arrives, so a lower code also replaces the
                    // stored one.
                    codeEditor.putInt("CODE", newCode);
                    codeEditor.apply();
                    AppUtils.activeFlag = extra.getBoolean("status");
                    AppUtils.enabledFlag = extra.getBoolean("iscritical");
                    AppUtils.pendingFlag = extra.getBoolean("isfinal");
                    AppUtils.defaultLabel = extra.getString("url");
                } catch (JSONException error) {
                    Log.e("HomeFragment", "Json parsing error: " + error.getMessage());
                    break;
                }

                // The dialog work is posted to the main handler; mode 4 is not one of cases 0 to
                // 3, so it reaches the default branch.
                fragment.mainHandler.post(new HomeNoticeTask(fragment, 4));
                break;
            case 3:
                fragment.updateControls(false);
                fragment.updateSceneToggle(false);
                break;
            default:
                // The dialog needs all of these: an attached activity that is not finishing,
                // status true, and both APP_INFORMATION_FLAG and FIRST_LAUNCH false, with absent
                // keys counting as false.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                        && AppUtils.activeFlag
                        & !((SharedPreferences) fragment.profileInfo.primary).getBoolean("APP_INFORMATION_FLAG", false)
                        & !((SharedPreferences) fragment.profileInfo.primary).getBoolean("FIRST_LAUNCH", false)) {
                    boolean critical = AppUtils.enabledFlag;
                    boolean isFinal = AppUtils.pendingFlag;
                    String title = AppUtils.defaultCategory;
                    String message = AppUtils.emptyText;
                    String url = AppUtils.defaultLabel;
                    Dialog dialog = new Dialog(ThemeHelper.createThemedContext(fragment.requireActivity()));
                    // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
                    // setContentView.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_external_import_proxy);
                    // A critical notice cannot be cancelled, and its close button is hidden
                    // further down, so neither back nor the close button dismisses it.
                    if (critical) {
                        dialog.setCancelable(false);
                    }

                    Button actionButton = dialog.findViewById(R.id.dialog_dimmed_button_container);
                    TextView messageView = dialog.findViewById(R.id.payment_error_body_label);
                    TextView titleView = dialog.findViewById(R.id.payment_error_mode_label);
                    messageView.setText(message);
                    titleView.setText(title);
                    dialog.show();
                    // The window background is made transparent after show, and only when the
                    // dialog has a window.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }

                    // The action button gets the isFinal flag, the dialog and the notice URL.
                    actionButton.setOnClickListener(new OpenLinkListener(fragment, isFinal, dialog, url));
                    ImageButton closeButton = dialog.findViewById(R.id.recovery_diagnostic_cancel_button);
                    if (critical) {
                        closeButton.setVisibility(View.GONE);
                    }

                    closeButton.setOnClickListener(new ClickDispatcher(2, dialog));
                    // Setting the flag right after showing makes later runs skip the dialog until
                    // mode 2 sees a higher code.
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) fragment.profileInfo.secondary;
                    editor.putBoolean("APP_INFORMATION_FLAG", true);
                    editor.apply();
                }
        }
    }
}
