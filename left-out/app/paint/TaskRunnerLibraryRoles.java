// Library internals that were merged into TaskRunner.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import floating.TimerOverlay;
import panel.MonitorPanel;

    public TaskRunner(ConnectionCallback callback, SheetCallback target) {

