/*
 * Holds five fixed arrays of attribute resource ids. Each array is filled once by its own static
 * initializer when the class is first initialized. The class is abstract and declares only static
 * members.
 */
package app.proxy;

import androidx.annotation.NonNull;

/**
 * Groups of attribute resource ids used for styled attributes.
 */
public abstract class ResourceIdGroups {

    /**
     * The array reference is final, but its elements can still be overwritten.
     */
    public static final @NonNull int[] cardAttrs = new int[2];

    public static final @NonNull int[] toggleAttrs = new int[2];

    public static final @NonNull int[] chipAttrs = new int[3];

    /**
     * The first id, seven ids in the middle and the last id are shared with scoreboardAttrs. The
     * last id is also toggleAttrs' second entry.
     */
    public static final @NonNull int[] tileAttrs = new int[12];

    /**
     * Only indexes 0 and 11 hold the same attribute as in tileAttrs. The shared middle ids sit one
     * position earlier here (indexes 3 to 9 instead of 4 to 10), so code that reads by index must
     * use the matching array.
     */
    public static final @NonNull int[] scoreboardAttrs = new int[12];

    static {
        // Entries are set by index, so the order written here is the order in which the array
        // holds them.
        cardAttrs[0] = inc.trilokia.gfxtool.R.attr.a2130968614;
        cardAttrs[1] = inc.trilokia.gfxtool.R.attr.a2130968616;
    }

    static {
        toggleAttrs[0] = inc.trilokia.gfxtool.R.attr.a2130968633;
        toggleAttrs[1] = inc.trilokia.gfxtool.R.attr.a2130969708;
    }

    static {
        chipAttrs[0] = inc.trilokia.gfxtool.R.attr.a2130969533;
        chipAttrs[1] = inc.trilokia.gfxtool.R.attr.a2130969565;
        chipAttrs[2] = inc.trilokia.gfxtool.R.attr.a2130969566;
    }

    static {
        tileAttrs[0] = inc.trilokia.gfxtool.R.attr.a2130968637;
        tileAttrs[1] = inc.trilokia.gfxtool.R.attr.a2130968787;
        tileAttrs[2] = inc.trilokia.gfxtool.R.attr.a2130969061;
        tileAttrs[3] = inc.trilokia.gfxtool.R.attr.a2130969062;
        tileAttrs[4] = inc.trilokia.gfxtool.R.attr.a2130969619;
        tileAttrs[5] = inc.trilokia.gfxtool.R.attr.a2130969620;
        tileAttrs[6] = inc.trilokia.gfxtool.R.attr.a2130969621;
        tileAttrs[7] = inc.trilokia.gfxtool.R.attr.a2130969622;
        tileAttrs[8] = inc.trilokia.gfxtool.R.attr.a2130969623;
        tileAttrs[9] = inc.trilokia.gfxtool.R.attr.a2130969624;
        tileAttrs[10] = inc.trilokia.gfxtool.R.attr.a2130969625;
        tileAttrs[11] = inc.trilokia.gfxtool.R.attr.a2130969708;
    }

    static {
        scoreboardAttrs[0] = inc.trilokia.gfxtool.R.attr.a2130968637;
        scoreboardAttrs[1] = inc.trilokia.gfxtool.R.attr.a2130969060;
        scoreboardAttrs[2] = inc.trilokia.gfxtool.R.attr.a2130969503;
        scoreboardAttrs[3] = inc.trilokia.gfxtool.R.attr.a2130969619;
        scoreboardAttrs[4] = inc.trilokia.gfxtool.R.attr.a2130969620;
        scoreboardAttrs[5] = inc.trilokia.gfxtool.R.attr.a2130969621;
        scoreboardAttrs[6] = inc.trilokia.gfxtool.R.attr.a2130969622;
        scoreboardAttrs[7] = inc.trilokia.gfxtool.R.attr.a2130969623;
        scoreboardAttrs[8] = inc.trilokia.gfxtool.R.attr.a2130969624;
        scoreboardAttrs[9] = inc.trilokia.gfxtool.R.attr.a2130969625;
        scoreboardAttrs[10] = inc.trilokia.gfxtool.R.attr.a2130969650;
        scoreboardAttrs[11] = inc.trilokia.gfxtool.R.attr.a2130969708;
    }

}
