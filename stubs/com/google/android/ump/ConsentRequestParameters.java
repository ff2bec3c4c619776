// Stand-in for Google User Messaging Platform (consent SDK), which is not served here: consent info cannot be fetched, no form is shown.
package com.google.android.ump;

/** Stand-in consent request parameters. */
public class ConsentRequestParameters {
    private final boolean underAge;

    ConsentRequestParameters(Builder builder) {
        this.underAge = builder.underAge;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return underAge;
    }

    public static class Builder {
        boolean underAge;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            this.underAge = underAge;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
