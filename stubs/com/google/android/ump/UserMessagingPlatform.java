/* Stand-in for Google's User Messaging Platform (consent), which is not served here: it keeps
 * each app's consent state in memory and treats the user as one from whom consent is required
 * until the form has been shown. */

package com.google.android.ump;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final Map<Context, ConsentInformation> INFORMATION = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        ConsentInformation information = INFORMATION.get(context.getApplicationContext());
        if (information == null) {
            information = new ConsentInformation();
            INFORMATION.put(context.getApplicationContext(), information);
        }
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation information = getConsentInformation(context);
        if (information.isConsentFormAvailable()) {
            onSuccess.onConsentFormLoadSuccess(new ConsentForm(information));
        } else {
            onFailure.onConsentFormLoadFailure(new FormError());
        }
    }
}
