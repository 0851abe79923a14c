// Stand-in for PurchaseHistoryResponseListener of Google Play Billing Library v8 (com.android.billingclient).
// The real library talks to the Google Play Store app on the device, which Robolectric lacks.
// The app only implements it; nothing here calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
