/* Stand-in for Google's User Messaging Platform (consent), which is not served here: it keeps
 * each app's consent state in memory and treats the user as one from whom consent is required
 * until the form has been shown. */

package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    /** The user answers at once; the form is then dismissed with no error. */
    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        onDismissed.onConsentFormDismissed(null);
    }
}
