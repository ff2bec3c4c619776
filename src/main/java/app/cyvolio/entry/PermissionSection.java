/*
 * Builds and keeps up to date one permission screen. The constructor styles a
 * ScreenPreviewDrawable header, layered over an edition backdrop badge when one exists, and
 * registers two activity-result launchers; create() also moves the root into a split pane on
 * tablets. addItem stores a PermissionRequest in items, binds its row and recomputes the summary
 * row. refresh() recolours the optional toggle header set by setHeader, then re-runs bindItem on
 * every row and updateExpandRow. requestPermission picks between two alert actions using a stored
 * asked_ flag, and showMessage overlays text on the card frame.
 */
package app.cyvolio.entry;

import inc.trilokia.gfxtool.R;
import app.badge.AnimationHelper;
import app.badge.DispatchClickListener;
import app.badge.BadgeDrawable;
import app.badge.ScreenPreviewDrawable;
import app.badge.SwitchTask;
import app.badge.ThemeConfig;
import app.badge.ThemeHelper;
import app.badge.UiStyles;

import app.blur.Backdrop;
import app.blur.Edition;
import app.blur.EditionStore;
import app.blur.HeroCard;

import app.callbacks.ScreenLoader;

import app.layout.LayoutHelpers;

import app.tasks.DeferredAction;

import androidx.core.view.ViewCompat;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Shared logic for a permission screen: a toggle header, an expandable checklist of permissions and a message
 * shown over the header's {@link ScreenPreviewDrawable}.
 */
public final class PermissionSection {

    public final AppCompatActivity activity;
    public final View root;
    public final CharSequence title;
    public final ScreenPreviewDrawable headerDrawable;
    /**
     * Read by updateExpandRow to keep the rows shown and to rotate the chevron; nothing in this
     * class changes it.
     */
    public boolean expanded;
    public final ActivityResultLauncher permissionLauncher;
    public final ActivityResultLauncher settingsLauncher;

    // Permission rows in the order they were added.
    public final ArrayList items = new ArrayList<>();

    /**
     * Null until setHeader is called, and refresh() skips the header styling while it is null.
     */
    public Enabled toggleState;

    public final LinearLayout container;
    public final FrameLayout cardFrame;
    /**
     * Set only by create() on tablets, to the pane that now holds root.
     */
    public LinearLayout wrapper;
    /**
     * Created lazily by showMessage on its first non-null title and reused after that.
     */
    public View messageView;
    /**
     * Inflated once by updateExpandRow and kept at index 0 of container, above the rows.
     */
    public View expandRow;
    /**
     * Removed from container by the first addItem call.
     */
    public View statusView;

    /**
     * Must run before the activity reaches STARTED, because registerForActivityResult throws once
     * the lifecycle is past that point; create() wraps this and adds the tablet layout.
     */
    public PermissionSection(AppCompatActivity activity, View root, int accentHueId, CharSequence defaultTitle, CharSequence defaultSubtitle) {
        this.activity = activity;
        this.root = root;
        this.title = defaultTitle;

        cardFrame = root.findViewById(R.id.card_frame);
        container = root.findViewById(R.id.exception_list);

        headerDrawable = new ScreenPreviewDrawable(activity, accentHueId);
        Drawable background = headerDrawable;
        float density = activity.getResources().getDisplayMetrics().density;
        // Default corner radii in pixels are 16dp and 18dp, so 32px and 36px at density 2.
        // onBoundsChange re-runs the geometry with the current bounds so the new radii apply
        // without waiting for a resize.
        headerDrawable.leftRadius = 16 * density;
        headerDrawable.rightRadius = 18 * density;
        headerDrawable.onBoundsChange(headerDrawable.getBounds());
        headerDrawable.invalidateSelf();
        // OR-ing in 0xFF000000 forces full opacity, so 0x80336699 becomes 0xFF336699.
        headerDrawable.baseColor = ThemeHelper.resolveColorAttr(activity,
                com.google.android.material.R.attr.colorPrimary) | 0xFF000000;
        headerDrawable.applyTheme();
        boolean dark = ThemeHelper.isDarkTheme(activity);
        // The drawable's darkTheme flag holds the inverse of the app theme, and showMessage later
        // reads this flag to pick its text colours.
        headerDrawable.darkTheme = !dark;
        headerDrawable.applyTheme();

        // An edition backdrop, when there is one, supplies the preview's colours and corner shape.
        Edition hero = EditionStore.currentEdition(activity);
        // When there is no edition, or resolve returns null, the plain header drawable becomes the
        // background.
        Backdrop backdrop = hero == null ? null : Backdrop.resolve(hero, dark);
        if (backdrop != null) {
            HeroCard additionalHero = backdrop.source;
            float[] additionalWings = additionalHero.cutCorners;
            BadgeDrawable backdropBadge = new BadgeDrawable(activity, backdrop.tint);
            // The badge is scaled by 0.75 and shifted 48 down, and its geometry is then rebuilt
            // for its current bounds.
            backdropBadge.setConfig(backdrop, null, 0.75f);
            backdropBadge.offsetY = 48f;
            backdropBadge.rebuildGeometry(backdropBadge.getBounds());
            backdropBadge.invalidateSelf();
            headerDrawable.baseColor = backdrop.detail | 0xFF000000;
            headerDrawable.applyTheme();
            headerDrawable.colorsLocked = true;
            headerDrawable.drawBackground = false;
            headerDrawable.secondaryColor = backdrop.tint | 0xFF000000;
            // The flag follows the tint's luminance. A mid grey 0xFF808080 has a luminance of
            // about 0.22, below 0.30, so the flag is false; white (1.0) makes it true.
            headerDrawable.darkTheme = ColorUtils.calculateLuminance(backdrop.tint | 0xFF000000) >= 0.30;
            headerDrawable.applyTheme();
            // A cut top-left corner gets no rounding; otherwise the edition radius is capped at
            // 20dp, so a cornerRadius of 28 gives 20 × 2 = 40px at density 2. The right radius is
            // the cut amount scaled to pixels.
            float topLeft = additionalWings[0] > 0f ? 0f : Math.min(20f, additionalHero.cornerRadius) * density;
            float topRight = additionalWings[1] * density;
            headerDrawable.leftRadius = topLeft;
            headerDrawable.rightRadius = topRight;
            headerDrawable.onBoundsChange(headerDrawable.getBounds());
            headerDrawable.invalidateSelf();
            // Layers draw in array order, so the header drawable paints over the backdrop badge.
            background = new LayerDrawable(new Drawable[]{backdropBadge, headerDrawable});
        }
        cardFrame.setBackground(background);

        // Styles other than 1 give the header its own filled shape.
        ThemeConfig headerParams = UiStyles.createStyleParams(activity);
        // A null style config leaves the header without its own fill.
        if (headerParams != null && headerParams.shape != 1) {
            MaterialShapeDrawable headerFill = new MaterialShapeDrawable(UiStyles.buildShapeModel(headerParams, 56f));
            headerFill.setFillColor(ColorStateList.valueOf(ThemeHelper.resolveColorAttr(activity, inc.trilokia.gfxtool.R.attr.a2130968868)));
            View headerRow = root.findViewById(R.id.header);
            headerRow.setBackground(headerFill);
        }

        ((TextView) root.findViewById(R.id.preview_desc)).setText(defaultSubtitle);

        ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
        // Disposition 0 marks results of the runtime permission request, and 1 below marks results
        // of the started settings activity. Both callbacks refer back to this section.
        ResultCallback permissionCallback = new ResultCallback(this, /* disposition= */ 0);
        permissionLauncher = activity.registerForActivityResult(permissionContract, permissionCallback);

        ActivityResultContracts.StartActivityForResult settingsContract = new ActivityResultContracts.StartActivityForResult();
        ResultCallback settingsCallback = new ResultCallback(this, /* disposition= */ 1);
        settingsLauncher = activity.registerForActivityResult(settingsContract, settingsCallback);

        // Hidden until the first permission row is added.
        root.findViewById(R.id.exceptions_wrapper).setVisibility(View.GONE);

        // The observer is attached to the activity lifecycle with mode 1 and this section.
        ScreenLoader overlayShower = new ScreenLoader(1, this);
        activity.getLifecycle().addObserver(overlayShower);
    }

    public static PermissionSection create(AppCompatActivity activity, View root, int accentHueId, int titleRes, int subtitleRes) {
        CharSequence rawTitle = activity.getText(titleRes);
        CharSequence rawSubtitle = activity.getText(subtitleRes);
        PermissionSection section = new PermissionSection(activity, root, accentHueId, rawTitle, rawSubtitle);

        // On tablets the root moves into a split pane inside its scroll view.
        var ctx = root.getContext();
        // Returns with no layout change unless the device is a tablet, root's parent is a
        // LinearLayout and that layout's parent is a NestedScrollView, which the pattern binds to
        // scroll.
        if (!UiStyles.isTablet(ctx) || !(root.getParent() instanceof LinearLayout)
                || !(root.getParent().getParent() instanceof NestedScrollView scroll)) return section;
        section.wrapper = UiStyles.splitIntoPanes(scroll, 0.9f, 1f);
        // root keeps its original layout params when it moves into the new pane.
        var lp = root.getLayoutParams();
        ((ViewGroup) root.getParent()).removeView(root);
        section.wrapper.addView(root, lp);
        // The preview height is capped unless the window is wide but short.
        var config = ctx.getResources().getConfiguration();
        // The height is capped whenever the width is under 600dp or the height is at least 480dp.
        // A window of 800×400dp keeps its layout height, while 800×700dp gets 220dp, i.e. 440px at
        // density 2.
        if (config.screenWidthDp < 600 || config.screenHeightDp >= 480) {
            var frame = section.cardFrame;
            var params = frame.getLayoutParams();
            params.height = Math.round(ctx.getResources().getDisplayMetrics().density * 220);
            frame.setLayoutParams(params);
        }
        return section;
    }

    // ----------------------------------------------------------- expandable list

    /**
     * Updates the summary row and shows the permission rows while one that is not denied is missing or the list is
     * expanded.
     */
    public final void updateExpandRow() {
        ArrayList items = this.items;
        // With no rows there is nothing to summarise, and the expand row is never created.
        if (items.isEmpty()) return;
        // pending becomes 1 when any missing permission can still be requested, and blocked counts
        // the missing ones marked permanently denied. Granted rows count toward neither.
        int pending = 0;
        int blocked = 0;
        for (Object o : items) {
            PermissionRequest curitem = (PermissionRequest) o;
            if (!LayoutHelpers.hasPermission(activity, curitem.permission)) {
                if (curitem.permanentlyDenied) {
                    blocked++;
                    continue;
                }
                pending = 1;
            }
        }
        if (expandRow == null) {
            var act = activity;
            expandRow = LayoutInflater.from(act).inflate(R.layout.item_permission_expand,
                    container, /* attachToRoot= */ false);
            expandRow.setOnClickListener(new ClickDispatcher(/* disposition= */ 0, this));
            container.addView(expandRow, 0);
        }
        // The summary row shows only once nothing is pending. Take three rows, one granted and two
        // missing but permanently denied: pending is 0 and blocked is 2, so the row is visible
        // with the blocked title and the plural text for 2. The permission rows stay hidden unless
        // expanded is set.
        expandRow.setVisibility(pending == 0 ? View.VISIBLE : View.GONE);
        ((TextView) expandRow.findViewById(R.id.expand_title)).setText(
                blocked == 0 ? R.string.permission_expand_allgood : R.string.state_blocked);
        ((TextView) expandRow.findViewById(R.id.expand_subtitle)).setText(
                blocked == 0 ? activity.getString(R.string.permission_expand_allgood_desc)
                        : activity.getResources().getQuantityString(R.plurals.permission_expand_pending, blocked,
                                blocked));
        ((ImageView) expandRow.findViewById(R.id.expand_status)).setImageTintList(ColorStateList.valueOf(blocked == 0
                ? LayoutHelpers.resolveStateColor(2,
                        ThemeHelper.resolveColorAttr(activity,
                                com.google.android.material.R.attr.colorPrimary),
                        ThemeHelper.isDarkTheme(activity))
                : ThemeHelper.resolveColorAttr(activity,
                        com.google.android.material.R.attr.colorPrimary)));
        // A pending permission forces every row visible, whatever expanded says.
        boolean curshowitem = pending != 0 || expanded;
        ArrayList collection = this.items;
        int n = collection.size();
        for (int i = 0; i < n; i++) {
            PermissionRequest curitem = (PermissionRequest) collection.get(i);
            curitem.view.setVisibility(curshowitem ? View.VISIBLE : View.GONE);
        }
        // When animations are disabled, a zero duration turns the chevron instantly.
        expandRow.findViewById(R.id.expand_chevron).animate().rotation(expanded ? 180f : 0f)
                .setDuration(AnimationHelper.animationsEnabled() ? 160 : 0).start();
        ViewCompat.setStateDescription(expandRow,
                activity.getString(expanded ? R.string.a11y_collapse : R.string.a11y_expand));
    }

    /**
     * Syncs one row with the current grant state. It is called when a row is added and, through
     * refresh(), for every row.
     */
    public final void bindItem(PermissionRequest item) {
        int permission = item.permission;
        boolean granted = LayoutHelpers.hasPermission(activity, permission);
        View view = item.view;
        TextView status = (TextView) view.findViewById(R.id.state);
        MaterialButton grant = (MaterialButton) view.findViewById(R.id.grant);
        status.setVisibility(granted ? View.VISIBLE : View.GONE);
        grant.setVisibility(granted ? View.GONE : View.VISIBLE);
        // Granted rows stop taking clicks, and their grant button is hidden as well.
        view.setClickable(!granted);
        if (granted) {
            int granted2 = LayoutHelpers.resolveStateColor(2,
                    ThemeHelper.resolveColorAttr(activity,
                            com.google.android.material.R.attr.colorPrimary),
                    ThemeHelper.isDarkTheme(activity));
            status.setText(LayoutHelpers.isConnectedType(permission) ? R.string.state_connected : R.string.state_granted);
            status.setTextColor(granted2);
            Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_check);
            if (drawable != null) {
                // mutate() keeps the tint off other users of the same drawable resource. The 18dp
                // bounds are set by hand because setCompoundDrawablesRelative uses the drawable's
                // existing bounds.
                drawable = drawable.mutate();
                drawable.setTint(granted2);
                int size = Math.round(activity.getResources().getDisplayMetrics().density * 18);
                drawable.setBounds(0, 0, size, size);
            }
            status.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            grant.setText(LayoutHelpers.isConnectedType(permission) ? R.string.permission_connect : R.string.permission_grant);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.symbol);
        // Only a missing permission that can still be requested gets the error colour; granted and
        // permanently denied ones use the primary colour.
        boolean attention = !granted && !item.permanentlyDenied;
        iv.setImageTintList(ColorStateList.valueOf(ThemeHelper.resolveColorAttr(activity, attention
                ? com.google.android.material.R.attr.colorError
                : com.google.android.material.R.attr.colorPrimary)));
        // The tag under R.id.pref_summary holds the error colour for such rows and is set to null
        // otherwise, so a rebind after granting clears it.
        iv.setTag(R.id.pref_summary, attention ? ThemeHelper.resolveColorAttr(activity,
                com.google.android.material.R.attr.colorError) : null);
    }

    // ------------------------------------------------------------ app-header toggle + rows

    public final void setHeader(int titleRes, int descriptionRes, Enabled enabledToggle, Runnable action) {
        // Storing the toggle lets refresh() set the switch and recolour the header, and the
        // refresh() call at the end applies this at once.
        this.toggleState = enabledToggle;
        View view = root;
        View header = view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.header_title)).setText(titleRes);
        TextView desc = (TextView) view.findViewById(R.id.header_desc);
        // A description id of 0 hides the description line.
        desc.setVisibility(descriptionRes == 0 ? View.GONE : View.VISIBLE);
        if (descriptionRes != 0) desc.setText(descriptionRes);
        // Header clicks dispatch with disposition 2 to this section and the given action.
        header.setOnClickListener(new DispatchClickListener(2, this, action));
        refresh();
    }

    public final void setDefaultHeader(Enabled enabledToggle, Runnable action) {
        setHeader(R.string.lineage_integrity_title, R.string.lineage_integrity_description, enabledToggle, action);
    }

    /**
     * permission must be 1 to 8. For any other value, the icon and title switches throw a
     * NullPointerException (from throw null) before the row is added.
     */
    public final void addItem(int permission, int labelRes, boolean permanentlyDenied) {
        CharSequence label = activity.getText(labelRes);
        View view = root;
        view.findViewById(R.id.exceptions_wrapper).setVisibility(View.VISIBLE);
        View statusView = this.statusView;
        var container = this.container;
        // The status view gives way when the first real row is added.
        if (statusView != null) {
            container.removeView(statusView);
            this.statusView = null;
        }
        var inflater = LayoutInflater.from(activity);
        View inflate = inflater.inflate(R.layout.item_permission, container, /* attachToRoot= */ false);
        var symbol = (ImageView) inflate.findViewById(R.id.symbol);
        int iconRes;
        switch (permission) {
            case 1:
                iconRes = R.drawable.ic_key;
                break;
            case 2:
                iconRes = R.drawable.ic_capture_password;
                break;
            case 3:
                iconRes = R.drawable.ic_notifications;
                break;
            case 4:
                iconRes = R.drawable.ic_data_offline;
                break;
            case 5:
                iconRes = R.drawable.ic_devices;
                break;
            case 6:
                iconRes = R.drawable.ic_process;
                break;
            case 7:
                iconRes = R.drawable.ic_bluetooth;
                break;
            case 8:
                iconRes = R.drawable.ic_admin;
                break;
            default:
                throw null;
        }
        symbol.setImageResource(iconRes);
        TextView name = (TextView) inflate.findViewById(R.id.permission_name);
        int titleRes2;
        switch (permission) {
            case 1:
                titleRes2 = R.string.perm_lsp_title;
                break;
            case 2:
                titleRes2 = R.string.perm_logcat_title;
                break;
            case 3:
                titleRes2 = R.string.perm_notifications_title;
                break;
            case 4:
                titleRes2 = R.string.perm_files_title;
                break;
            case 5:
                titleRes2 = R.string.perm_nearby_title;
                break;
            case 6:
                titleRes2 = R.string.perm_proc_title;
                break;
            case 7:
                titleRes2 = R.string.perm_bluetooth_title;
                break;
            case 8:
                titleRes2 = R.string.perm_camera_title;
                break;
            default:
                throw null;
        }
        name.setText(titleRes2);
        TextView description = (TextView) inflate.findViewById(R.id.permission_desc);
        // Permanently denied rows show the label inside the denied-description string instead of
        // the bare label.
        description.setText(permanentlyDenied ? activity.getString(R.string.permission_denied_desc, label) : label);
        PermissionRequest permissionrequest = new PermissionRequest(permission, label, permanentlyDenied, inflate);
        // One listener serves both the whole row and its grant button.
        DispatchClickListener clickdispatcher = new DispatchClickListener(3, this, permissionrequest);
        inflate.setOnClickListener(clickdispatcher);
        inflate.findViewById(R.id.grant).setOnClickListener(clickdispatcher);
        // Rows are appended after the expand row, which updateExpandRow keeps at index 0. bindItem
        // and updateExpandRow run last so that the new row is counted.
        container.addView(inflate);
        items.add(permissionrequest);
        bindItem(permissionrequest);
        updateExpandRow();
    }

    public final void refresh() {
        // Enabled headers use the primary-container colours and disabled ones the highest surface
        // container, for both the background tint and the text.
        if (toggleState != null) {
            boolean enabled = toggleState.isEnabled();
            View view = root;
            ((MaterialSwitch) view.findViewById(R.id.switch_)).setChecked(enabled);
            View header = view.findViewById(R.id.header);
            int background = ThemeHelper.resolveColorAttr(activity,
                    enabled ? com.google.android.material.R.attr.colorPrimaryContainer
                            : com.google.android.material.R.attr.colorSurfaceContainerHighest);
            int textColor = ThemeHelper.resolveColorAttr(activity,
                    enabled ? com.google.android.material.R.attr.colorOnPrimaryContainer
                            : com.google.android.material.R.attr.colorOnSurface);
            header.setBackgroundTintList(ColorStateList.valueOf(background));
            ((TextView) view.findViewById(R.id.header_title)).setTextColor(textColor);
            ((TextView) view.findViewById(R.id.header_desc)).setTextColor(textColor);
            ViewCompat.setStateDescription(header,
                enabled ? activity.getString(R.string.a11y_enabled)
                        : activity.getString(R.string.a11y_disabled));
        }
        // Re-reads every row's grant state and then the summary, so a grant change made outside
        // the app shows up after a call here.
        for (Object o : items) bindItem((PermissionRequest) o);
        updateExpandRow();
    }

    /** Stops the header preview drawable. */
    public final void resetDrawable() {
        headerDrawable.stop();
    }

    /**
     * Shows the explanation dialog for a permission. Its action asks for the permission while the system may still
     * prompt for it, otherwise it runs the fallback action.
     */
    public final void requestPermission(int permission, String permName, CharSequence description) {
        var act = activity;
        // An asked_ flag per permission name in this private preferences file records whether the
        // permission was requested before.
        var prefs = act.getSharedPreferences("glt_extension_header", Context.MODE_PRIVATE);
        boolean shouldShow;
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user blocks further prompts, so the stored flag tells the two apart. A permission
        // never asked for always gets the prompt action.
        if (prefs.getBoolean("asked_".concat(permName), false)) {
            int sdk = Build.VERSION.SDK_INT;
            // Before API 33 notifications need no runtime grant, so the prompt action is not
            // offered.
            if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permName)) {
                shouldShow = false;
            } else if (sdk >= 32) {
                shouldShow = act.shouldShowRequestPermissionRationale(permName);
            } else if (sdk == 31) {
                try {
                    var pkgMgr = act.getApplication().getPackageManager();
                    // On API 31 the rationale comes from a PackageManager method looked up by
                    // reflection. If that method cannot be found or invoked, the activity's own
                    // method is used instead.
                    shouldShow = (Boolean) PackageManager.class
                            .getMethod("shouldShowRequestPermissionRationale", String.class)
                            .invoke(pkgMgr, new Object[]{ permName });
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
                    shouldShow = act.shouldShowRequestPermissionRationale(permName);
                }
            } else {
                shouldShow = act.shouldShowRequestPermissionRationale(permName);
            }
        } else shouldShow = true;
        if (shouldShow) {
            // The prompt action gets the preferences and permission name along with the section,
            // while the other path gets a DeferredAction with the permission id.
            SwitchTask action = new SwitchTask(/* disposition= */ 1, this,
                    prefs, permName);
            UiStyles.showPermissionAlert(activity, permission, title, description, action, null);
        } else {
            DeferredAction action = new DeferredAction(this, permission, 1);
            UiStyles.showPermissionAlert(activity, permission, title, description, action, null);
        }
    }

    /**
     * Shows a title, message and note over the preview, creating the view on first use. A null title hides it
     * again.
     */
    public final void showMessage(CharSequence title, CharSequence message, CharSequence note) {
        if (messageView == null) {
            // A null title before the view exists creates nothing.
            if (title == null) return;
            var act = activity;
            messageView = LayoutInflater.from(act).inflate(R.layout.item_boot_error, cardFrame, /* attachToRoot= */ false);
            var lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            int margin = Math.round(16 * act.getResources().getDisplayMetrics().density);
            lp.setMargins(margin, margin, margin, margin);
            // The view is inserted at index 0 with 16dp margins in the top-start corner, so it
            // draws beneath the card frame's other children.
            cardFrame.addView(messageView, 0, lp);
            ScreenPreviewDrawable drawable = headerDrawable;
            // These colours apply only when the view is first created. The title takes the
            // drawable's foreground colour, the message takes it at alpha 179 (about 70%) and the
            // note at 217 (about 85%), all without shadows.
            if (drawable.darkTheme) {
                int foreground = drawable.foregroundColor;
                TextView textView = (TextView) messageView.findViewById(R.id.boot_error_title);
                textView.setTextColor(foreground);
                textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                TextView message2 = (TextView) messageView.findViewById(R.id.boot_error_message);
                message2.setTextColor(ColorUtils.setAlphaComponent(foreground, 179));
                message2.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                TextView note2 = (TextView) messageView.findViewById(R.id.boot_error_note);
                note2.setTextColor(ColorUtils.setAlphaComponent(foreground, 217));
                note2.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
        }
        // Later calls reuse the view. A null title hides it, and an empty or null message or note
        // hides just that line.
        messageView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) messageView.findViewById(R.id.boot_error_title)).setText(title);
        TextView messageTextView = (TextView) messageView.findViewById(R.id.boot_error_message);
        messageTextView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        messageTextView.setText(message);
        TextView noteTextView = (TextView) messageView.findViewById(R.id.boot_error_note);
        noteTextView.setVisibility(note == null || note.length() == 0 ? View.GONE : View.VISIBLE);
        noteTextView.setText(note);
    }
}
