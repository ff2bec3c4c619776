/*
 * Shows the network dialog only when no active network is reported and a single ping to google.com
 * also fails.
 */
package ping.ui;

public class NetworkCheckRunnable implements Runnable {
    public final PingTask task;

    public NetworkCheckRunnable(PingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!PingSpeedFragment.checkNetwork(task.owner.fragment)) {
            if (!task.owner.fragment.isGoogleReachable()) {
                PingSpeedFragment.showNetworkDialogFrom(task.owner.fragment);
            }
        }
    }
}
