/*
 * Holds a fixed array of twelve attribute resource ids in the order listed: three literal ids,
 * then nine attribute references from the app's R class.
 */
package res.attrs;

public abstract class ViewAttrs {
    public static final int[] attrs = {16842948, 16842987, 16842993, inc.trilokia.gfxtool.R.attr.a2130969055, inc.trilokia.gfxtool.R.attr.a2130969056, inc.trilokia.gfxtool.R.attr.a2130969057, inc.trilokia.gfxtool.R.attr.a2130969058, inc.trilokia.gfxtool.R.attr.a2130969059, inc.trilokia.gfxtool.R.attr.a2130969224, inc.trilokia.gfxtool.R.attr.a2130969551, inc.trilokia.gfxtool.R.attr.a2130969615, inc.trilokia.gfxtool.R.attr.a2130969628};
}
