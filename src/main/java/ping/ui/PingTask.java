/*
 * Background job that pings the fragment's chosen host once, then either posts the parsed average
 * time to the main thread or hands an empty result to the network check.
 */
package ping.ui;

import android.util.Log;

public class PingTask implements Runnable {
    public final PingSpeedSubmitListener owner;

    public PingTask(PingSpeedSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String result = owner.fragment.pingResult.runCommand("ping -c 1 " + owner.fragment.host);
        if (!result.isEmpty()) {
            // The fifth slash-separated part is the average from the rtt summary line
            String[] parts = result.split("/", 0);
            // For example, "rtt min/avg/max/mdev = 10.1/12.3/14.5/0.2 ms" splits into "rtt min",
            // "avg", "max", "mdev = 10.1", "12.3", so index 4 is 12.3; output with fewer than five
            // parts would throw here.
            final String speed = parts[4];
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    owner.fragment.setCurrentSetting("Current Speed: " + speed + " ms");
                }
            });
        } else {
            // The check goes to the UI thread because it may show a dialog.
            owner.fragment.getActivity().runOnUiThread(new NetworkCheckRunnable(this));
        }
        Log.d("Current Speed: ", result);
    }
}
