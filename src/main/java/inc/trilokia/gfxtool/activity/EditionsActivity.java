/*
 * Builds the edition picker screen: a toolbar, a user-name field backed by TaskHolder, a one-line
 * hardware summary, a dark/light selector, a two-column editions grid, two import buttons and a
 * sound switch read from default preferences. onCreate wires each widget to a listener object
 * keyed by a small integer code, registers a document-open launcher, and queues EditionsLoadTask
 * on a single-thread executor that onDestroy shuts down. applyEditionStyle is a static helper that
 * paints a preview view from an Edition, or from the current theme when none is given.
 * isGatedEdition decides whether an edition falls outside the known set while the "editions"
 * feature is on. onResume re-reads the saved name so the field matches after returning to the
 * screen.
 */
package inc.trilokia.gfxtool.activity;

import app.blur.Backdrop;
import app.blur.BackgroundPattern;
import app.blur.Edition;
import app.blur.EditionStore;

import app.badge.DispatchClickListener;
import app.badge.BadgeDrawable;
import app.badge.BaseActivity;
import app.badge.EmblemPart;
import app.badge.MotionMode;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import app.chat.DispatchToggleListener;

import app.cyvolio.settings.TaskHolder;

import app.ads.EditionsUtils;

import callback.ActionCallback;

import app.trial.TrialUtils;

import app.ui.EditionsClickListener;
import app.ui.EditionsLoadTask;

import gamemode.ui.PackageListAdapter;
import gamemode.ui.SearchTextWatcher;

import app.render.text.HardwareInfo;
import app.render.text.RigCardRenderer;

import app.util4.FontResultListener;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.ui.EmblemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Edition picker: user name, device summary, default theme mode, editions grid, the two
 * action buttons and the edition sound toggle.
 */
public class EditionsActivity extends BaseActivity
{

    public static final int DEFAULT_VALUE = 0;

    public PackageListAdapter editionAdapter;
    public ActivityResultLauncher fontWallpaperLauncher;
	    /**
	     * One worker thread, so tasks queued here run one at a time, in submission order, off the
	     * main thread.
	     */
	    public final ExecutorService executor = Executors.newSingleThreadExecutor();
	    /**
	     * Bound to the main looper, so anything posted through it runs on the UI thread.
	     */
	    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Styles an edition preview: background drawable, emblem and label. Without an edition the
     * themed surface colors and the default label are used.
     */
    public static BadgeDrawable applyEditionStyle(Context context, View view, EmblemView emblemView,
                                                  TextView label, Edition edition,
                                                  BackgroundPattern fallbackPattern) {
        boolean dark = ThemeHelper.isDarkTheme(context);
        int backgroundColor;
        int textColor;
        // Without an edition, colors come from a ContextThemeWrapper built with the app's dark or
        // light theme plus the accent style applied on top, so the preview matches the app's own
        // surface colors.
        if (edition == null) {
            androidx.appcompat.view.ContextThemeWrapper themed = new androidx.appcompat.view.ContextThemeWrapper(context,
                    ThemeHelper.isDarkTheme(context) ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
            themed.getTheme().applyStyle(
                    ThemeHelper.getAccentStyle(context), true);
            backgroundColor = ThemeHelper.resolveColorAttr(themed, R.attr.colorSurface);
            textColor = ThemeHelper.resolveColorAttr(themed, R.attr.colorOnSurface);
        } else {
            backgroundColor = (dark ? edition.darkSurfaces : edition.lightSurfaces).background;
            textColor = edition.textColor;
            // A textColor of 0 means the edition sets none, so the onSurface color of the matching
            // dark or light surface set is used.
            if (textColor == 0) {
                textColor = (dark ? edition.darkSurfaces : edition.lightSurfaces).onSurface;
            }
        }
        BadgeDrawable background = new BadgeDrawable(context, backgroundColor);
        view.setBackground(background);
        Backdrop backdrop = edition == null ? null : Backdrop.resolve(edition, dark);
        background.setConfig(backdrop, edition == null ? null : edition.getEmblem(), 0.5F);
        // A resolved backdrop overrides every earlier text color choice with its ink color.
        if (backdrop != null) {
            textColor = backdrop.ink;
        }
        // The emblem view is shown only when both a backdrop and an emblem exist; otherwise it is
        // removed from layout with GONE.
        if (backdrop != null && edition.getEmblem() != null) {
            emblemView.setVisibility(View.VISIBLE);
            emblemView.setInk(backdrop.ink);
            emblemView.setStyle(EmblemPart.EDITION);
            emblemView.setData(edition.getEmblem(), backdrop.tint, backdrop.detail, dark);
            emblemView.setPace(MotionMode.STILL);
        } else {
            emblemView.setVisibility(View.GONE);
        }
        // A pattern is loaded only when there is no backdrop and no edition image; for a null
        // edition the caller's fallbackPattern is used.
        if (backdrop == null && (edition == null || !edition.hasImage())) {
            background.loadPattern(context, edition != null ? edition.pattern : fallbackPattern, edition, textColor);
        }
        label.setTextColor(textColor);
        // Edition previews return here after styled text with size argument 11; the default
        // preview falls through to a header with the default edition label.
        if (edition != null) {
            UiStyles.styleStyledText(label, edition, backdrop != null ? backdrop.source : null, textColor, 11.0F);
            return background;
        }
        UiStyles.styleHeader(textColor, label, context.getString(R.string.edition_default));
        return background;
    }

    /** True for an edition outside the free set (and not "auto") while the editions check applies. */
    public static boolean isGatedEdition(Context context, Edition edition) {
        // A null edition is never gated.
        if (edition != null) {
            String id = edition.id;
            if (!EditionStore.knownEditions.contains(id) && !"auto".equals(id)
                    && FontResultListener.isFeatureEnabled(context, "editions")) {
                return true;
            }
        }
        return false;
    }

		    @Override
		    public final void onCreate(Bundle savedInstanceState)
		    {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.activity_editions);

		        Toolbar toolbar = findViewById(R.id.toolbar);
		        setSupportActionBar(toolbar);
		        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		        toolbar.setNavigationOnClickListener(new EditionsClickListener(this, 0));

		        TaskHolder prefs = new TaskHolder(this, 0);

		        // --- User name. ---
		        TextInputEditText userNameInput = findViewById(R.id.userNameInput);
		        // "User" is the placeholder name, so it is not copied into the field and the field
		        // stays empty.
		        String savedName = prefs.getUserName();
		        if (!"User".equals(savedName)) {
		            userNameInput.setText(savedName);
		        }
		        // SearchTextWatcher with code 3 receives prefs, the same holder the name was read
		        // from.
		        userNameInput.addTextChangedListener(new SearchTextWatcher(3,prefs));

		        // --- Device summary. ---
		        TextView rigSummary = findViewById(R.id.rigSummary);
		        HardwareInfo hw = RigCardRenderer.readHardware(this);
		        // Each part is added only when the hardware reading has it: empty strings, a null
		        // chip or GPU and non-positive numbers are skipped, so the summary just gets
		        // shorter on devices that report less.
		        List<String> rigParts = new ArrayList<>();
		        if (!hw.model.isEmpty()) rigParts.add(hw.model);
		        if (hw.chip != null) rigParts.add(hw.chip);
		        if (hw.ramGb > 0) rigParts.add(getString(R.string.rig_ram_gb, hw.ramGb));
		        // Frequency is MHz shown as GHz with one decimal in the default locale, e.g. 2840
		        // MHz gives "2.8", or "2,8" in locales with a decimal comma.
		        if (hw.cpuMaxMhz > 0) rigParts.add(getString(R.string.rig_freq_ghz,
		                String.format(Locale.getDefault(), "%.1f", hw.cpuMaxMhz / 1000f)));
		        if (hw.cores > 0) rigParts.add(getString(R.string.rig_cores, hw.cores));
		        if (hw.gpu != null) rigParts.add(hw.gpu);
		        if (hw.screenWidth > 0 && hw.screenHeight > 0) rigParts.add(hw.screenWidth + "×" + hw.screenHeight);
		        if (!hw.androidVersion.isEmpty()) rigParts.add(getString(R.string.rig_api, hw.androidVersion));
		        // The OpenGL ES version comes from the activity manager's device configuration,
		        // not from a live GL context.
		        String glVersion = ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion(); if (!glVersion.isEmpty()) rigParts.add(getString(R.string.rig_gl, glVersion));
		        rigSummary.setText(RigCardRenderer.joinParts(rigParts));

		        findViewById(R.id.btnSavePreview).setOnClickListener(new EditionsClickListener(this, 1));


		        // --- Default theme mode (dark / light). ---
		        MaterialButtonToggleGroup themeSelector = findViewById(R.id.themeSelector);
		        // The initial check is set before the listener is added, so this programmatic
		        // selection does not reach DispatchToggleListener.
		        themeSelector.check(
		                ThemeHelper.isDarkTheme(this) ? R.id.btnDark : R.id.btnLight);
		        themeSelector.addOnButtonCheckedListener(new DispatchToggleListener(2,this));


				        // --- Editions grid. ---
				        RecyclerView editionGrid = findViewById(R.id.themeGrid);
				        // Two columns per row.
				        editionGrid.setLayoutManager(new GridLayoutManager(this, 2));
				        editionAdapter = new PackageListAdapter(this);
				        editionGrid.setAdapter(editionAdapter);

			        // --- Activity result launcher. ---
			        ActivityResultContracts.OpenDocument contract = new ActivityResultContracts.OpenDocument();
			        // Registered in onCreate because AndroidX refuses registration once the
			        // activity is started; the result goes to ActionCallback with code 16.
			        fontWallpaperLauncher = registerForActivityResult(contract, new ActionCallback(16, this));


			        //--- Action buttons ---
			        boolean editionEnabled = FontResultListener.isFeatureEnabled(this, "editions");

			        MaterialButton importTop = findViewById(R.id.btnImportFont);
			        MaterialButton import_btn = findViewById(R.id.btnImportFont2);
			        // With the editions feature on, both import buttons show the system icon;
			        // otherwise they keep the icon from the layout.
			        if (editionEnabled) {
			            importTop.setIconResource(R.drawable.ic_system);
			            import_btn.setIconResource(R.drawable.ic_system);
			        }
			        importTop.setOnClickListener(new EditionsClickListener(this, 2));

			        import_btn.setOnClickListener(new EditionsClickListener(this, 3));

			// EditionsLoadTask with code 1 is handed to EditionsUtils as a listener, separate from
			// the code 0 task run on the executor below.
			EditionsUtils.addListener(this, new EditionsLoadTask(this, 1));

			// The hadesIdInfo view appears only below API 30.
			findViewById(R.id.hadesIdInfo).setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? View.VISIBLE : View.GONE);

			// --- Edition sound toggle. ---
			{
			    View soundRow = findViewById(R.id.editionSoundRow);
			    ((TextView) soundRow.findViewById(R.id.t2)).setText(R.string.my_edition_sound);
			    TextView subtitle = soundRow.findViewById(R.id.sub);
			    subtitle.setText(R.string.my_edition_sound_desc);
			    subtitle.setVisibility(View.VISIBLE);
			    ((ImageView) soundRow.findViewById(R.id.icon)).setImageResource(R.drawable.ic_sound);
			    MaterialSwitch swSearchSound = soundRow.findViewById(R.id.stateSwitch);
			    swSearchSound.setVisibility(View.VISIBLE);
			    // The switch defaults to on when APP_EDITION_SOUND has never been saved.
			    swSearchSound.setChecked(TrialUtils.getDefaultPreferences(this).getBoolean("APP_EDITION_SOUND", true));
			    // The whole row is the click target; the switch is passed to the listener together
			    // with the activity.
			    soundRow.setOnClickListener(new DispatchClickListener(21, this, swSearchSound));
			}


			Runnable task = new EditionsLoadTask(this, 0);



			// Runs on the worker thread, not the main thread.
			executor.execute(task);
		    }

		    @Override
		    public final void onDestroy()
		    {
		        super.onDestroy();
		        // shutdown lets a task already queued finish but accepts no new ones.
		        executor.shutdown();
		    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-sync the user name field.
        TextInputEditText userNameInput = findViewById(R.id.userNameInput);
        TaskHolder prefs = new TaskHolder(this, 0);
        String saved = prefs.getUserName();
        // null and the "User" placeholder both map to an empty field, matching what onCreate
        // shows.
        if (saved == null || "User".equals(saved)) saved = "";
        // When the field already holds the saved name, ignoring surrounding spaces, setText is
        // skipped; calling it would move the cursor and fire the name watcher again.
        if (userNameInput.getText() != null
                && saved.equals(userNameInput.getText().toString().trim())) {
            return;
        }
        userNameInput.setText(saved);
    }

}
