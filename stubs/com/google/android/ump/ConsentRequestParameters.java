/* Stand-in for Google's User Messaging Platform (consent), which is not served here: it keeps
 * each app's consent state in memory and treats the user as one from whom consent is required
 * until the form has been shown. */

package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
