// Library internals that were merged into BackgroundTask.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import G1.I0_2;
import G1.J0_2;
import G1.K0_2;
import G1.L0_2;
import G1.g0_2;

import app.options.StartOptions;

import com.google.android.gms.internal.ads.Sa;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.sd;

                i.m_2.o_3 = true;

                /**
                 * Under lock d, a call made while f is set only queues its listener. A call made
                 * while g is set calls e() and returns without queuing. Otherwise f is set and the
                 * listener is queued before the work below runs.
                 */
                synchronized (mobileAdsManager.d) {
                    if (mobileAdsManager.f) {
                        mobileAdsManager.e.add(initListener);
                        return;
                    }
                    if (mobileAdsManager.g) {
                        mobileAdsManager.e();
                        return;
                    }
                    mobileAdsManager.f = true;
                    mobileAdsManager.e.add(initListener);
                }
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                /**
                 * Lock h serialises the setup itself, separately from the flag checks above.
                 */
                synchronized (mobileAdsManager.h) {
                    try {
                        mobileAdsManager.b(applicationContext);
                        g0_2 service = mobileAdsManager.i;
                        if (service != null) {
                            service.Y3(new K0_2(0, mobileAdsManager));
                            mobileAdsManager.i.W1(new sd());
                        }
                        mobileAdsManager.j.getClass();
                        mobileAdsManager.j.getClass();
                    } catch (RemoteException e) {
                        L1.l_2.g("MobileAdsSettingManager initialization failed", e);
                    }
                    ra.a(applicationContext);
                    // Both branches need the ra.Lc flag. Sa.a then selects executor L1.c_2.a, Sa.b
                    // selects L1.c_2.b, and otherwise c() runs synchronously on the calling
                    // thread.
                    if (((Boolean) Sa.a.r()).booleanValue() && ((Boolean) G1.r_2.e.c.a(ra.Lc)).booleanValue()) {
                        L1.l_2.a("Initializing on bg thread");
                        L1.c_2.a.execute(new J0_2(mobileAdsManager, 1));
                    } else if (((Boolean) Sa.b.r()).booleanValue() && ((Boolean) G1.r_2.e.c.a(ra.Lc)).booleanValue()) {
                        L1.c_2.b.execute(new J0_2(mobileAdsManager, 0));
                    } else {
                        L1.l_2.a("Initializing on calling thread");
                        mobileAdsManager.c();
                    }
                    // The three I0_2 objects are built after initialisation has been started or
                    // run, one for each of the interstitial, rewarded and app-open formats.
                    mobileAdsManager.a = new I0_2(applicationContext, A1.c_2.INTERSTITIAL);
                    mobileAdsManager.b = new I0_2(applicationContext, A1.c_2.REWARDED);
                    mobileAdsManager.c = new I0_2(applicationContext, A1.c_2.APP_OPEN_AD);
                }

                int code = RigCardActivity.defaultCode;

