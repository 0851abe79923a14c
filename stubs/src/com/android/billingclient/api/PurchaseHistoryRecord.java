// Stand-in for PurchaseHistoryRecord of Google Play Billing Library v8 (com.android.billingclient).
// The real library talks to the Google Play Store app on the device, which Robolectric lacks.
// The app only names the type; nothing here makes one.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
