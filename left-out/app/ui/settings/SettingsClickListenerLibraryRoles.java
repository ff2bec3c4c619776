// Library internals that were merged into SettingsClickListener.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.emblem.support.RequestParameters;

import com.google.android.gms.internal.consent_sdk.E_2;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.d3_2;
import com.google.android.gms.internal.consent_sdk.d_2;
import com.google.android.gms.internal.consent_sdk.g3_2;
import com.google.android.gms.internal.consent_sdk.i_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.p_2;

                /**
                 * The consent info comes from the object at d_2.q(activity).h; every outcome below
                 * is reported by posting an n_2 carrying the listener and a code (0, 1, 2 or 3) to
                 * E_2.a.
                 */
                Z0_2 consentInfo = (Z0_2) ((d3_2) d_2.q(activity).h).d();
                if (consentInfo == null) {
                    E_2.a.post(new n_2(privacyOptionsListener, 0));
                    return;
                }
                /**
                 * The form path is taken when consentInfo.c.c already holds a value or b() returns
                 * 2; all other cases fall through to the retry path below.
                 */
                if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                    if (consentInfo.b() == 2) {
                        E_2.a.post(new n_2(privacyOptionsListener, 2));
                        return;
                    }
                    // The form comes from consentForm.d, and code 3 is posted when that slot is
                    // still empty.
                    l_2 form = (l_2) consentForm.d.get();
                    if (form == null) {
                        E_2.a.post(new n_2(privacyOptionsListener, 3));
                        return;
                    }
                    form.a(activity, privacyOptionsListener);
                    // After the form is handed the activity and listener, an i_2 task for
                    // consentForm runs on consentForm.b.
                    consentForm.b.execute(new i_2(1, consentForm));
                    return;
                }
                /**
                 * Code 1 is posted before any retry starts, so the listener hears of this outcome
                 * even when the request below is sent.
                 */
                E_2.a.post(new n_2(privacyOptionsListener, 1));
                if (consentInfo.c()) {
                    boolean retryInProgress;
                    synchronized (consentInfo.e) {
                        retryInProgress = consentInfo.h;
                    }
                    // Flag h is read and then set under lock e, and is left set here, so a second
                    // call sees a retry in progress.
                    if (!retryInProgress) {
                        synchronized (consentInfo.e) {
                            consentInfo.h = true;
                        }
                        d_2 consentClient = consentInfo.b;
                        RequestParameters requestParameters = consentInfo.i;
                        // Two separate C0_2 objects around the same consentInfo are passed, as the
                        // success and the failure callback.
                        C0_2 successListener = new C0_2(consentInfo);
                        C0_2 failureListener = new C0_2(consentInfo);
                        consentClient.getClass();
                        ((Executor) consentClient.c).execute(new g3_2(consentClient, activity, requestParameters, successListener, failureListener, 0));
                        return;
                    }
                }
                /**
                 * Reached when c() is false or a retry is already in progress; both values are
                 * logged.
                 */
                boolean updateCalled = consentInfo.c();
                boolean retryInProgress;
                synchronized (consentInfo.e) {
                    retryInProgress = consentInfo.h;
                }
                Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled + ", retryRequestIsInProgress=" + retryInProgress);

                AlertController languageParams = (AlertController) alertDialogBuilder3.params;
                languageParams.items = languageNames;

