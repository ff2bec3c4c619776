// Stand-in for MoPub's SDK entry point (MoPub SDK is not served): initialising reaches no server.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    /** Finishes at once and reports so to the listener. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        personalInfoManager = new PersonalInfoManager();
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    /** The consent manager, or null before initializeSdk, as in the SDK. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
