package app.cyvolio.entry;

/**
 * Constants keep declaration order, which values() and ordinal() follow.
 */
public enum Category {
    OVER_THE_GAME(2132017619),
    PERFORMANCE(2132017620),
    PICTURE_AND_SOUND(2132017621),
    YOUR_SETTINGS(2132017622);

    // string resource id of the category title
    public final int titleRes;

    Category(int titleRes) {
        this.titleRes = titleRes;
    }
}
