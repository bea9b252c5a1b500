// Stand-in for Google Play services SafetyNet's client (play-services-safetynet): the reCAPTCHA check is
// a Play service that cannot be had here. The check completes at once with a response that holds no
// token (SafetyNet.testToken, which only a test sets).
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(SafetyNet.testToken));
    }
}
