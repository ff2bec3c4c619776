/*
 * Supplies the rows of MoreAppsActivity's promo list from items, which starts empty and is
 * replaced by assignment. A row is built in code only when no recycled view is given, and getView
 * finds its three child views again through the activity's view id constants. Binding sets the
 * name with any badge, shows or hides the tagline, and shows the first icon already in the shared
 * LruCache. It then launches a PromoIconTask on the activity's scope on every bind, even after a
 * cache hit. Text colours come from the palette read when the adapter is constructed.
 */
package app.promo;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.style.AdbKeyStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;
import kotlin.collections.CollectionsKt;
import app.palette.ThemePalette;

import java.util.List;

/**
 * Rows of the promo list: an icon, then the name (with its badge, if any) over a tagline of at
 * most two lines.
 */
public final class PromoAdapter extends BaseAdapter {

    /**
     * items must hold only PromoApp objects, because getView and getItem callers cast to it.
     * Nothing here calls notifyDataSetChanged after the list is replaced.
     */
    public List items= CollectionsKt.emptyList(); public final ThemePalette theme;
    /**
     * The palette is read once, and its colours are applied only when a row is built, so recycled
     * rows keep the colours they were built with.
     */
    public PromoAdapter(MoreAppsActivity activity) { this.activity = activity; theme = AdbKeyStore.currentPalette(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override public Object getItem(int i) { return items.get(i); }
    /**
     * The position doubles as the id, so an id names a slot in the list rather than a particular
     * app.
     */
    @Override public long   getItemId(int i) { return (long) i; }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.view.View view = convertView; // recycled row; built once: icon + text column
        Intrinsics.checkNotNullParameter(parent, "parent");
        // A recycled view is assumed to be a row built here, since the findViewById lookups below
        // expect all three ids to be present.
        if (view== null) {

            {
                LinearLayout ih = new LinearLayout(activity);
                ih.setOrientation(LinearLayout.HORIZONTAL); ih.setGravity(Gravity.CENTER_VERTICAL);
                // The 16dp horizontal and 12dp vertical padding is converted to pixels for the
                // activity's screen density.
                ih.setPadding(MoreAppsActivity.dpToPx(activity, 16), MoreAppsActivity.dpToPx(activity, 12), MoreAppsActivity.dpToPx(activity, 16), MoreAppsActivity.dpToPx(activity, 12));
                {

                    {

                        {
                            android.widget.ImageView iconV = new android.widget.ImageView(ih.getContext());
                            iconV.setId(MoreAppsActivity.ICON_VIEW_ID);
                            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(MoreAppsActivity.dpToPx(activity, 48), MoreAppsActivity.dpToPx(activity, 48));
                            // setMarginEnd places the gap on the icon's trailing side, so it still
                            // separates icon from text in right-to-left layouts.
                            ilp.setMarginEnd(MoreAppsActivity.dpToPx(activity, 16));
                            iconV.setLayoutParams(ilp);
                            ih.addView(iconV);
                        } {
                            LinearLayout textCol = new LinearLayout(ih.getContext());
                            textCol.setOrientation(LinearLayout.VERTICAL);
                            {
                                // Width 0 with weight 1 gives the text column all space left after
                                // the icon.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                textCol.setLayoutParams(lp);
                            } {
                                TextView name = new TextView(textCol.getContext());
                                name.setId(MoreAppsActivity.TITLE_VIEW_ID);
                                // The name uses the Material Subhead appearance and the tagline
                                // uses Body1, and each then gets its palette colour.
                                name.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
                                name.setTextColor(theme.titleColor);
                                textCol.addView(name);
                                TextView tag = new TextView(textCol.getContext());
                                tag.setId(MoreAppsActivity.DESCRIPTION_VIEW_ID);
                                tag.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
                                tag.setTextColor(theme.subtitleColor);
                                tag.setMaxLines(2);
                                textCol.addView(tag);
                            }

                            ih.addView(textCol);
                        }
                    }
                }
                view = ih;
            }
        }
        // name + badge and tagline straight from the promo; the icon comes from the cache, then the icon task.
        var promo = ((PromoApp) getItem(position));
        android.widget.ImageView icon = view.findViewById(MoreAppsActivity.ICON_VIEW_ID);
        TextView name = view.findViewById(MoreAppsActivity.TITLE_VIEW_ID); String badge = promo.badge;
        // With a badge the title reads, for example, "Notes  ·  New", with two spaces around the
        // middle dot. Without a badge it is just the name.
        String tagline = promo.tagline; String note = promo.name; name.setText(badge == null ? note : note + "  \u00b7  " + badge);
        // isBlank is true for an empty or whitespace-only tagline, e.g. "  ". Such a tagline sets
        // GONE, so the line takes no space; otherwise the line is made visible again, because a
        // recycled row may have hidden it.
        TextView tag  = view.findViewById(MoreAppsActivity.DESCRIPTION_VIEW_ID); tag.setText(tagline); tag.setVisibility(StringsKt.isBlank(tagline) ? android.view.View.GONE : android.view.View.VISIBLE);
        Bitmap hit=null;
        // The sources are tried in the order getSources returns them, and the first cached bitmap
        // wins.
        for (ImageSource src : PromoFeeds.INSTANCE.getSources(promo)) { Bitmap b = (Bitmap)((android.util.LruCache) PromoFeeds.INSTANCE.getCache()).get(src.uri());
            if (b != null) { hit = b; break;
            } }
        // With no cache hit, setImageBitmap(null) clears the view, so a recycled row does not keep
        // the previous app's icon. The tag is set to the bound package on every bind.
        icon.setImageBitmap(hit); icon.setTag(promo.packageName);

        // The task runs on the activity's scope with the default start and an empty added context,
        // so its lifetime follows that scope.
        BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PromoIconTask(activity, promo, icon, null)); return view;
    }

    /**
     * The activity provides the context for new views, the dp conversion, the view ids and the
     * coroutine scope for icon tasks.
     */
    public final MoreAppsActivity activity; }
