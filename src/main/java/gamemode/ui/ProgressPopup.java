/*
 * Builds a dialog listing the steps applied for one game, each row tagged with an order that later
 * events are compared against. The constructor resolves the app label and colors and inflates the
 * layout. It then adds rows for the header, an optional tuner level, enabled overlays, the side
 * panel, the trust setting and the match report, plus a closing row, and wires the dismiss
 * listener. postUpdate hands events to the main handler, where PopupUpdateTask reveals rows on the
 * schedule kept in nextTime and the auto-hide task closes the dialog.
 */
package gamemode.ui;

import app.color.ColorUtil;
import app.badge.ThemeHelper;
import app.blur.NamedThreadFactory;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import app.cyvolio.settings.PanelPrefs;
import app.ui.settings.TileRefreshTask;
import extensions.ExtensionController;
import inc.trilokia.gfxtool.R;
import overlay.OverlayController;
import overlays.Overlay;
import com.google.android.material.color.MaterialColors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen dialog listing the steps applied for a game, one row per step. Updates are posted to
 * the main handler through {@link #postUpdate} and go to the popup held in {@link #current}.
 */
public final class ProgressPopup {
	/**
	 * A single background thread, so tasks submitted here run one at a time in submission order.
	 */
	public static final ExecutorService executor;
	public static final Handler handler;
	/**
	 * The popup that updates go to; this code only clears it, from the dismiss listener, when it
	 * still refers to the closing popup.
	 */
	public static ProgressPopup current;

	public final Activity activity;
	public final String packageName;
	public final View root;
	public final LinearLayout rowContainer;
	public final CircularProgressIndicator progress;
	public final ImageView icon;
	public final View accentBar;
	public final TextView statusText;
	public final Dialog dialog;
	public final CharSequence appName;
	public final int accent;
	public final int muted;
	public final PopupRow headerRow;
	/**
	 * Set in the constructor when the tuner row is added.
	 */
	public boolean hasLevel;
	/**
	 * Uptime of the last scheduled row reveal; it starts at 0, so the first reveal is scheduled
	 * for the current time.
	 */
	public long nextTime;
	public final ArrayList rows = new ArrayList();
	public final ArrayList animators = new ArrayList();
	/**
	 * Set by event 4; after that the popup ignores updates.
	 */
	public boolean ended;
	public final PopupTask hideTask = new PopupTask(this, 0x0);
	public final androidx.lifecycle.LifecycleEventObserver tickTask = (source, lifecycleEvent) -> { if (lifecycleEvent == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) ProgressPopup.this.dialog.dismiss(); };
	public androidx.lifecycle.Lifecycle owner;

	public ProgressPopup(Activity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
		CharSequence label;
		try {
			PackageManager pm = activity.getPackageManager();
			// Falls back to the package name as the label when the app is not installed.
			label = pm.getApplicationInfo(packageName, 0x0).loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
			label = packageName;
		}
		this.appName = label;
		this.accent = ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968845);
		this.muted = MaterialColors.getColor(activity, inc.trilokia.gfxtool.R.attr.a2130969123, -7829368);
		// Inflated without a parent because it becomes the dialog's content further down.
		this.root = LayoutInflater.from(activity).inflate(2131558638, null);
		this.root.setBackgroundColor(
				ColorUtil.withAlpha(ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968859), 0xff));
		this.progress = root.findViewById(R.id.popup_progress);
		this.progress.setIndicatorColor(new int[]{this.accent});
		this.progress.setTrackColor(ColorUtil.withAlpha(this.accent, 0x22));
		this.icon = root.findViewById(R.id.popup_icon);
		this.accentBar = root.findViewById(R.id.popup_accent);
		this.accentBar.setBackgroundTintList(android.content.res.ColorStateList.valueOf(this.accent));
		this.statusText = root.findViewById(R.id.popup_status);
		((TextView) root.findViewById(R.id.popup_title)).setText(appName);
		root.setContentDescription(activity.getString(2132018048, new Object[]{appName}));
		this.rowContainer = root.findViewById(R.id.popup_rows);
		IconLoader.loadIcon(this.icon, packageName);
		PanelPrefs panelPrefs = new PanelPrefs(activity);
		// The header row starts with no summary; event 1 later fills in done and total counts.
		this.headerRow = addRow(0x1, 2131230946, activity.getText(2132018041), null);
		Context appContext = activity.getApplicationContext();
		ExtensionInfo ext = EntryRegistry.findEntry("ext_optimizer");
		SharedPreferences pkgSettings = appContext.getSharedPreferences("glt_tuner", 0x0);
		String pkg = this.packageName;
		// -1 marks a package with no stored level.
		int level = pkgSettings.getInt("level:" + pkg, -1);
		String[] tunerLabels = activity.getResources().getStringArray(2130903041);
		// The tuner row needs the optimizer entry to exist and be enabled, the stored level to
		// index the label array, and the package not to be paused; e.g. level 2 with three labels
		// shows the third label.
		if (ext != null
				&& new ExtensionController(activity).getInstallInfo(ext).state == app.cyvolio.entry.InstallState.INSTALLED
				&& level != -1
				&& level >= 0
				&& level < tunerLabels.length
				&& !pkgSettings.contains("paused:" + pkg)) {
			addRow(0x1, ext.iconRes, activity.getText(2132017566), tunerLabels[level]);
			this.hasLevel = true;
		}
		ExecutorService bg2 = executor;
		// Queued after the tuner check so it gets the final hasLevel value.
		bg2.execute(
				new TileRefreshTask(this, appContext, this.hasLevel, 0x3));
		ArrayList labels = new ArrayList();
		int firstOverlayIcon = 0x0;
		// Collects the labels of overlays switched on in the panel prefs and keeps the icon of the
		// first one with a non-zero icon resource.
		for (Overlay overview : OverlayController.getInstance(activity).loadOverlays()) {
			if (panelPrefs.isOverlayOn(overview.getId())) {
				labels.add(overview.getLabel(activity));
				if (firstOverlayIcon == 0) {
					firstOverlayIcon = overview.getIconRes();
				}
			}
		}
		// No overlay row when none is on.
		if (!labels.isEmpty()) {
			addRow(0x2, firstOverlayIcon, activity.getText(2132018038), joinNames(labels));
		}
		if (panelPrefs.isSidePanelEnabled()) {
			int styleRes = 0x0;
			// Styles 1 to 3 pick their own text; any other value uses the default style text.
			switch (panelPrefs.getSidePanelStyle()) {
				case 0x1:
					styleRes = 2132018418;
					break;
				case 0x2:
					styleRes = 2132018417;
					break;
				case 0x3:
					styleRes = 2132018411;
					break;
				default:
					styleRes = 2132018412;
					break;
			}
			addRow(0x2, 2131231028, activity.getText(2132018419),
					activity.getString(2132018049, new Object[]{activity.getString(styleRes)}));
		}
		int tuneState = "observe".equals(panelPrefs.getSenseiTrust()) ? 1 : "autopilot".equals(panelPrefs.getSenseiTrust()) ? 3 : 2;
		SharedPreferences prefs = panelPrefs.prefs;
		// The trust row is skipped only when the derived state equals 1; its summary depends on
		// sensei_voice, off by default.
		if (tuneState != 1) {
			addRow(0x2, 2131230943, activity.getText(2132018909),
					activity.getText(prefs.getBoolean("sensei_voice", false) ? 2132018047 : 2132018046));
		}
		// match_report defaults to true, so this row shows unless it was turned off.
		if (prefs.getBoolean("match_report", true)) {
			addRow(0x2, 2131231037, activity.getText(2132018044), activity.getText(2132018045));
		}
		// The closing row has order 3, the last stage, and no summary.
		addRow(0x3, 2131231033, activity.getString(2132018037, new Object[]{appName}), null);
		// The dialog is cancelable, so a back press also closes it and runs the dismiss cleanup.
		this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.dialog.setContentView(this.root);
		this.dialog.setCancelable(true);
		this.dialog.setOnDismissListener(
				new PopupDismissListener(this));
	}

	/**
	 * Shows at most two names and folds the rest into a count, e.g. A, B, C, D gives "A, B"
	 * formatted with 2; with two or fewer the joined names are returned as they are.
	 */
	public final String joinNames(ArrayList names) {
		String shown = TextUtils.join(", ", names.subList(0x0, java.lang.Math.min(0x2, names.size())));
		if (names.size() > 0x2) {
			shown = activity.getString(2132018042, shown, Integer.valueOf(names.size() - 0x2));
		}
		return shown;
	}

	public final PopupRow addRow(int order, int iconRes, CharSequence title, CharSequence summary) {
		// Inflated against the container for its layout params but attached by hand below, so the
		// rows list and the container keep the same order.
		View row = LayoutInflater.from(activity)
				.inflate(2131558639, this.rowContainer, false);
		PopupRow entry = new PopupRow(row, order);
		ImageView i = entry.icon;
		// Resource 0 keeps the layout's own image, and the tints below are still applied.
		if (iconRes != 0x0) {
			i.setImageResource(iconRes);
		}
		i.setImageTintList(android.content.res.ColorStateList.valueOf(this.muted));
		i.setBackgroundTintList(
				android.content.res.ColorStateList.valueOf(ColorUtil.withAlpha(this.accent, 0x1f)));
		((TextView) row.findViewById(R.id.popup_row_name)).setText(title);
		CharSequence msg = summary;
		ProgressPopup.setRowText(entry, msg);
		CircularProgressIndicator ti = (CircularProgressIndicator) entry.progress;
		int[] theme = new int[]{this.accent};
		ti.setIndicatorColor(theme);
		entry.badge.setImageTintList(android.content.res.ColorStateList.valueOf(this.accent));
		this.rowContainer.addView(row);
		this.rows.add(entry);
		return entry;
	}

	/**
	 * Writes the summary into the row and sets it to gone when the text is null or empty.
	 */
	public static void setRowText(PopupRow row, CharSequence text) {
		TextView title = row.title;
		title.setText(text);
		title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Callable from any thread, since the update is only posted; it applies to whichever popup is
	 * current when it runs on the main thread.
	 */
	public static void postUpdate(int event, int done, int total, String packageName) {
		handler.post(
				new PopupUpdateTask(event, done, total, packageName));
	}

	static {
		executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0x1));
		handler = new Handler(Looper.getMainLooper());
	}
}
