// Stand-in for Google Play services SafetyNet (play-services-safetynet): the reCAPTCHA check is a Play
// service that cannot be had here. Only what the app calls. A check always answers without a token, so
// the app takes its failure path; only a test can make it answer with a token (testToken).
package com.google.android.gms.safetynet;

import android.app.Activity;
import android.content.Context;

public final class SafetyNet {

    /** The token a reCAPTCHA check answers with; null (no token) unless a test sets it. */
    public static volatile String testToken = null;

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
