package com.ey.sdk.base.platform.module.impl;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Privacy through Google's consent SDK (UMP): the consent information is updated at start, and
 * the privacy options are offered where the SDK says they are required.
 */
public class PrivacyManager {
    private static PrivacyManager instance;
    private ConsentInformation consentInformation;

    public static PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> Log.d("consent info updated, privacy options: "
                        + consentInformation.getPrivacyOptionsRequirementStatus()),
                error -> Log.e("consent info update failed: " + error.getMessage()));
    }

    /** True where privacy options are required; false until the consent information is known. */
    public boolean isEu() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(EasyPlatform.getInstance().activity, formError -> {
            if (formError != null) {
                Log.w("privacy options not shown: " + formError.getMessage());
            } else {
                Log.d("privacy options form dismissed");
            }
        });
    }
}
