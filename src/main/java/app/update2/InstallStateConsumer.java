package app.update2;

import app.callbacks.Consumer2;
import app.util2.AppUtils;
import com.google.android.gms.internal.consent_sdk.d_2;
import com.google.android.play.core.install.zza;

public final class InstallStateConsumer implements Consumer2 {
    public final d_2 flowHandler;

    public InstallStateConsumer(d_2 x) {
        flowHandler = x;
    }

    /**
     * Events that mapDownloadStatus maps to null are dropped, so flowHandler only ever receives
     * non-null DownloadState values.
     */
    @Override
    public final void accept(Object obj) {
        // Any other payload type fails here with ClassCastException.
        zza x = (zza) obj;
        int a = x.a;
        long b = x.b;
        long c = x.c;
        DownloadState downloadState = AppUtils.mapDownloadStatus(a, x.d, b, c);
        if (downloadState != null) {
            flowHandler.l(downloadState);
        }
    }
}
