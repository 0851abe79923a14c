// Stand-in for PurchasesResponseListener of Google Play Billing Library v8 (com.android.billingclient).
// The real library talks to the Google Play Store app on the device, which Robolectric lacks.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
