// Stand-in for BillingClient of Google Play Billing Library v8 (com.android.billingclient). The real
// library talks to the Google Play Store app on the device, which Robolectric lacks. This one is a
// store that answers unpaid, on the calling thread:
// - startConnection succeeds;
// - product details come from a small catalogue of the app's three subscriptions, one USD offer
//   each; ids not in it (and any other product type) are not returned;
// - the user owns nothing, and launchBillingFlow buys nothing: the PurchasesUpdatedListener hears
//   USER_CANCELED with no purchases;
// - only a test's own call, addOwnedPurchaseForTest, adds an owned purchase (kept for the whole
//   process); acknowledgePurchase marks it acknowledged, consumeAsync removes it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class BillingClient {
    private static final List<ProductDetails> CATALOGUE = List.of(
            subscription("product_monthly_1_3_99usd", "$3.99"),
            subscription("product_quarterly_1_9_99usd", "$9.99"),
            subscription("product_yearly_1_29_99usd", "$29.99"));

    // Process-wide store state; guarded by BillingClient.class.
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static ProductDetails subscription(String productId, String formattedPrice) {
        return new ProductDetails(productId, ProductType.SUBS, productId + "-offer", formattedPrice, "USD");
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        synchronized (BillingClient.class) {
            // One app process holds one store connection: a newer client replaces older ones.
            connected.clear();
            connected.add(this);
        }
        stateListener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
        synchronized (BillingClient.class) {
            connected.remove(this);
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product wanted : params.productList()) {
                for (ProductDetails details : CATALOGUE) {
                    if (details.getProductId().equals(wanted.productId())
                            && details.getProductType().equals(wanted.productType())) {
                        found.add(details);
                    }
                }
            }
        }
        responseListener.onProductDetailsResponse(ready ? ok() : disconnected(),
                new QueryProductDetailsResult(found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned) {
                    if (purchase.productType().equals(params.productType())) {
                        found.add(purchase);
                    }
                }
            }
        }
        responseListener.onQueryPurchasesResponse(ready ? ok() : disconnected(), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(
                ready ? update(params.purchaseToken(), false) : disconnected());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(
                ready ? update(params.purchaseToken(), true) : disconnected(), params.purchaseToken());
    }

    /** Acknowledges, or with remove consumes, the owned purchase with this token; only one-time products are consumable. */
    private static synchronized BillingResult update(String purchaseToken, boolean remove) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                if (remove && purchase.productType().equals(ProductType.SUBS)) {
                    return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "A subscription can't be consumed.");
                } else if (remove) {
                    owned.remove(i);
                } else {
                    owned.set(i, purchase.acknowledgedCopy());
                }
                return ok();
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
    }

    /** The flow ends at once without a purchase: the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (listener != null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                    "No purchase made: the stand-in store sells nothing."), null);
        }
        return ok();
    }

    /**
     * For tests only: the user now owns productId (of productType, e.g. ProductType.SUBS), as a
     * PURCHASED, not yet acknowledged purchase with a new order id and token. It is kept for the
     * whole process, returned by queryPurchasesAsync for its type, and delivered to the
     * PurchasesUpdatedListener of every connected client.
     */
    public static Purchase addOwnedPurchaseForTest(String productId, String productType) {
        Purchase purchase;
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            orderCount++;
            purchase = new Purchase(String.format(Locale.US, "GPA.0000-0000-0000-%05d", orderCount),
                    productId, productType, System.currentTimeMillis(), UUID.randomUUID().toString(), false);
            owned.add(purchase);
            clients = new ArrayList<>(connected);
        }
        for (BillingClient client : clients) {
            if (client.listener != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                client.listener.onPurchasesUpdated(ok(), purchases);
            }
        }
        return purchase;
    }

    /** For tests only: forgets every owned purchase. */
    public static synchronized void resetForTest() {
        owned.clear();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
                "Not connected: call startConnection first.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * This build accepts a missing listener and never needing enablePendingPurchases; the
         * library's build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Response codes; the numbers are this stand-in's own, with OK = 0. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        /**
         * The library's values differ from here on: NETWORK_ERROR = 12, SERVICE_DISCONNECTED = -1,
         * FEATURE_NOT_SUPPORTED = -2. Code comparing raw numbers sees other values with this stub.
         */
        public static final int NETWORK_ERROR = 9;
        public static final int SERVICE_DISCONNECTED = 10;
        public static final int FEATURE_NOT_SUPPORTED = 11;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
