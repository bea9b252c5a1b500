// Stand-in for Google Play services SafetyNet's API types (play-services-safetynet): the reCAPTCHA
// check is a Play service that cannot be had here. Only the reCAPTCHA response the app reads.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse() {
            this(null);
        }

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        /** The reCAPTCHA token, or null when the check gave none. */
        public String getTokenResult() {
            return tokenResult;
        }
    }
}
