// Stand-in for Purchase of Google Play Billing Library v8 (com.android.billingclient). The real
// library talks to the Google Play Store app on the device, which Robolectric lacks. The stand-in
// store makes one only when a test calls BillingClient.addOwnedPurchaseForTest. A Purchase is a
// snapshot: acknowledging gives the store a new one, queried afresh.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String orderId;
    private final String productId;
    private final String productType;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String orderId, String productId, String productType, long purchaseTime,
            String purchaseToken, boolean acknowledged) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    Purchase acknowledgedCopy() {
        return new Purchase(orderId, productId, productType, purchaseTime, purchaseToken, true);
    }

    String productType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        // Fixed at 1 in this stub; the real Purchase reports the quantity bought, which can be
        // more than 1.
        return 1;
    }

    /** Always PURCHASED: the stand-in store has no pending purchases. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase(orderId=" + orderId + ", product=" + productId + ", token=" + purchaseToken
                + ", acknowledged=" + acknowledged + ")";
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
