/*
 * Shows app icons in image views, answering from a shared in-memory cache when possible and
 * otherwise clearing the view and handing the lookup to a two-thread pool. styleCard separately
 * tints an icon's card with the theme accent.
 */
package gamemode.ui;

import app.color.ColorUtil;
import app.badge.SwitchTask;
import app.badge.ThemeHelper;
import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads app icons into image views through a small cache and a background pool, and styles the
 * cards that hold them.
 */
public abstract class IconLoader {
	/**
	 * Sized by entry count, so at most 32 icons are kept and the least recently used go first;
	 * nothing in this class fills it.
	 */
	public static final LruCache iconCache = new LruCache(0x20);
	/**
	 * Two threads, so at most two icon loads run at once and the rest wait in the queue.
	 */
	public static final ExecutorService executor = Executors.newFixedThreadPool(0x2);
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Gives the card a gradient in the accent color, stronger in dark theme, and slightly
	 * desaturates the icon. */
	public static void styleCard(ImageView icon, View card) {
		int tone = MaterialColors.getColor(icon, inc.trilokia.gfxtool.R.attr.a2130968845);
		boolean dark = ThemeHelper.isDarkTheme(icon.getContext());
		// Alphas fade from top-left to bottom-right: 140, 64, 20 in dark theme against 89, 38, 10
		// in light.
		card.setBackground(
				new GradientDrawable(
						GradientDrawable.Orientation.TL_BR,
						new int[]{
								ColorUtil.withAlpha(tone, dark ? 140 : 89),
								ColorUtil.withAlpha(tone, dark ? 64 : 38),
								ColorUtil.withAlpha(tone, dark ? 20 : 10)
						}));
		ColorMatrix desat = new ColorMatrix();
		// 0.72 keeps most of the color; 1 would leave the icon unchanged and 0 would turn it gray.
		desat.setSaturation(0.72F);
		icon.setColorFilter(new ColorMatrixColorFilter(desat));
	}

	public static void loadIcon(ImageView target, String packageName) {
		// Tagged first, also on a cache hit, so the view's tag always names the package most
		// recently asked for.
		target.setTag(packageName);
		Bitmap cached = (Bitmap) iconCache.get(packageName);
		if (cached != null) {
			target.setImageBitmap(cached);
			return;
		}
		// Clears the old image so a reused view does not show another app's icon while the load
		// runs.
		target.setImageDrawable(null);
		Context appContext = target.getContext().getApplicationContext();
		// The task gets the application context, not the view's own, plus the view as its target.
		SwitchTask task = new SwitchTask(8, appContext, packageName, target);
		executor.execute(task);
	}
}
