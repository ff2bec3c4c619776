/*
 * Pairs one app's package name and label with two lists, entries and extras, that start empty and
 * whose references never change.
 */
package app.chart;

import java.util.ArrayList;

public final class AppReportGroup {
    public final ArrayList entries = new ArrayList();
    public final ArrayList extras = new ArrayList();
    public final String label;
    public final String packageName;

    public AppReportGroup(final String packageName, final String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
