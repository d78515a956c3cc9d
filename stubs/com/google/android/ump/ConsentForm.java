/*
 * Stand-in for the UMP consent SDK's ConsentForm (not served): only its dismissal listener.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form was shown and dismissed. */
        void onConsentFormDismissed(FormError formError);
    }
}
