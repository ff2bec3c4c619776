// Library internals that were merged into AdRefresher.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import android.os.Handler;
import com.google.android.gms.internal.ads.Lw;
import com.google.android.gms.internal.ads.ax;

    @Override
    public void b(boolean isVisible) {
        if (isVisible) {
            ax.g.getClass();
            ax.b();
        } else {
            ax.g.getClass();
            Handler handler = ax.i;
            if (handler != null) {
                handler.removeCallbacks(ax.k);
                ax.i = null;

        }
    }
}

