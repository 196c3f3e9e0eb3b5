/* Stand-in for Google's User Messaging Platform (consent), which is not served here: it keeps
 * each app's consent state in memory and treats the user as one from whom consent is required
 * until the form has been shown. */

package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    int consentStatus = ConsentStatus.UNKNOWN;
    private boolean formAvailable;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            consentStatus = ConsentStatus.REQUIRED;
        }
        formAvailable = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}
