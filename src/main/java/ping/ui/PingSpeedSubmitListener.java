/*
 * Turns the picked value into a ping target host, gives the fragment a fresh command runner,
 * starts the ping on a new thread and closes the popup.
 */
package ping.ui;

import android.os.Handler;
import android.view.View;

import app.settings.CommandRunner;

public class PingSpeedSubmitListener implements View.OnClickListener {
    public final PingSpeedFragment fragment;

    public PingSpeedSubmitListener(PingSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PingSpeedFragment.setSelectedOption(fragment, PingSpeedFragment.getNumberPicker(fragment).getValue());
        fragment.pingResult = new CommandRunner();
        // Values 2 to 5 select the listed resolvers; value 1, or any other value, falls back to
        // 8.8.8.8.
        switch (PingSpeedFragment.getSelectedOption(fragment)) {
            case 2:
                fragment.host = "208.67.222.222";
                break;
            case 3:
                fragment.host = "1.1.1.1";
                break;
            case 4:
                fragment.host = "9.9.9.9";
                break;
            case 5:
                fragment.host = "77.88.8.8";
                break;
            default:
                fragment.host = "8.8.8.8";
                break;
        }


        Handler handler = new Handler();
        // Host and runner are assigned before the thread starts, so the task reads this click's
        // values.
        Thread t = new Thread(new PingTask(this));
        t.start();
        PingSpeedFragment.getPopupWindow(fragment).dismiss();
    }
}
