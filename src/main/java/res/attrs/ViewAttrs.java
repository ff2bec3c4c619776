package res.attrs;

public abstract class ViewAttrs {
    /**
     * Twelve attribute ids, kept in ascending numeric order as listed here.
     */
    public static final int[] attrs = {16842948, 16842987, 16842993, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969224, 2130969551, 2130969615, 2130969628};
}
