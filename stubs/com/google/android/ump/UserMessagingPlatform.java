/*
 * Stand-in for Google's User Messaging Platform (UMP consent SDK, not served). Where the real
 * SDK asks Google's servers, this one decides from the device's region (the country of the
 * configuration's locale) whether privacy options are required, and its privacy options form is
 * a plain dialog whose choice is kept in the app's preferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Shown only where privacy options are required; elsewhere the listener gets an error. */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError("Privacy options form is not required."));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("This app and its partners may use data from this device to personalise"
                        + " ads and measure their use. You can change your choice here at any time.")
                .setPositiveButton("Consent", (dialog, which) -> keep(activity, true))
                .setNegativeButton("Do not consent", (dialog, which) -> keep(activity, false))
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }

    private static void keep(Activity activity, boolean consent) {
        activity.getSharedPreferences("ump", Context.MODE_PRIVATE).edit().putBoolean("consent", consent).apply();
    }
}
