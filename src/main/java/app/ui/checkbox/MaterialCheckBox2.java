/*
 * Check box that can tint its button with colors taken from three theme attributes instead of a
 * tint supplied by the caller. setUseMaterialThemeColors builds the tint list on first use, caches
 * it in tintList, and then applies it or clears it. onAttachedToWindow reapplies the tint when the
 * flag is on but no button tint is set. The four rows of COLOR_STATES line up by index with the
 * four colors built in getMaterialThemeColorsTintList.
 */
package app.ui.checkbox;

import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class MaterialCheckBox2 extends AppCompatCheckBox {

    /**
     * Each row lists required states, and a negative attribute means that state must be absent.
     * ColorStateList takes the first row that matches, so this order decides which color wins, and
     * row k is paired with color k of the list built below.
     */
    public static final int[][] COLOR_STATES = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Cached theme tint, built once on first request and reused afterwards, so it is not rebuilt
     * if the theme colors change later.
     */
    public ColorStateList tintList;

    /**
     * Set through setUseMaterialThemeColors and read again on attach to restore the tint.
     */
    public boolean useMaterialThemeColors;
    public MaterialCheckBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves three theme color attributes against this view and blends them over the surface
     * color at fixed opacities.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int[] colorsList = new int[4];
            int checkedColor = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968817);
            int uncheckedColor = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968836);
            int colorSurface = MaterialColors.getColor(this, inc.trilokia.gfxtool.R.attr.a2130968859);
            // MaterialColors.layer draws the second color over the first at the given alpha, so
            // the enabled and checked state shows the first attribute's color at full strength.
            colorsList[0] = MaterialColors.layer(colorSurface, checkedColor, 1f);
            // Enabled but unchecked gets the second attribute's color at 54 percent over the
            // surface.
            colorsList[1] = MaterialColors.layer(colorSurface, uncheckedColor, 0.54f);
            // Both disabled rows use the same 38 percent blend of the unchecked color, whether
            // checked or not.
            colorsList[2] = MaterialColors.layer(colorSurface, uncheckedColor, 0.38f);
            colorsList[3] = MaterialColors.layer(colorSurface, uncheckedColor, 0.38f);
            tintList = new ColorStateList(COLOR_STATES, colorsList);

        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fills in a tint only when none is present, so a tint set in XML or in code before
        // attaching is kept.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    /**
     * Turning the flag on installs the cached theme tint; turning it off removes any button tint,
     * including one set by other code.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            this.setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            this.setButtonTintList(null);
        }
    }
}
