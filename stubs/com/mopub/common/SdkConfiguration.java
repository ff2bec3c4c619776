// Stand-in for MoPub's SDK configuration (MoPub SDK is not served).
package com.mopub.common;

public class SdkConfiguration {

    SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
