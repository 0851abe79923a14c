// Stand-in for ConsumeResponseListener of Google Play Billing Library v8 (com.android.billingclient).
// The real library talks to the Google Play Store app on the device, which Robolectric lacks.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
