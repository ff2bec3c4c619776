/*
 * Immutable holder that bundles an AppEntry with a flag, a list, a SessionReport, an EventLog, a
 * position, an enabled flag and a count; the constructor stores each argument unchanged.
 */
package gamemode.ui;

import app.session.EventLog;
import app.session.SessionReport;
import app.support2.AppEntry;

import java.util.ArrayList;

public final class PackageEntry {

    public final AppEntry info;
    public final boolean flagged;
    public final ArrayList items;
    public final SessionReport sortOrder;
    public final EventLog filter;
    public final int position;
    public final boolean enabled;
    public final int count;

    public PackageEntry(AppEntry appEntry, boolean z, ArrayList arrayList, SessionReport sessionReport, EventLog eventLog, int i, boolean z2, int i2) {
        this.info = appEntry;
        this.flagged = z;
        this.items = arrayList;
        this.sortOrder = sessionReport;
        this.filter = eventLog;
        this.position = i;
        this.enabled = z2;
        this.count = i2;
    }
}
