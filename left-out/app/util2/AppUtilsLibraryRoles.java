// Library internals that were merged into AppUtils.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

    public static final DatabaseBuilder createDatabaseBuilder(Context context, Class klass, String str) {
        Checks.checkParameter(context, "context");

