// Stand-in for BillingResult of Google Play Billing Library v8 (com.android.billingclient).
// The real library talks to the Google Play Store app on the device, which Robolectric lacks.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
