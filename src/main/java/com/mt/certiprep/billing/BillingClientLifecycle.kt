/*
 * Wraps the Play Billing client: a lifecycle owner's onCreate builds and connects it, and once
 * connected it queries product details and owned subscriptions. Product details flow from
 * onProductDetailsResponse into productsWithProductDetails. Owned purchases flow from
 * onQueryPurchasesResponse or onPurchasesUpdated into processPurchases, which consumes them,
 * acknowledges them if needed, saves them for server verification and sets the premium flag in
 * preferences and wasBoughtLiveData. launchBillingFlow opens a purchase whose outcome arrives
 * later in onPurchasesUpdated, and nearly every step reports to Firebase Analytics and Crashlytics
 * tagged with the stored device id. onCreate must run first, because it assigns the preferences
 * and the billing client that the other methods read.
 */
package com.mt.certiprep.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.common.GoogleApiAvailability
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.CertiPrepApplication
import com.mt.certiprep.data.model.request.TransactionRequest
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.utils.coroutineExceptionHandler
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow

 /**
  * Implements the listener interfaces itself so that `this` can be passed to startConnection,
  * queryProductDetailsAsync and queryPurchasesAsync. The connections started in onCreate and
  * reconnect use anonymous listeners instead, so the class's own onBillingSetupFinished and
  * onBillingServiceDisconnected run only after a startConnection(this) call. externalScope is
  * nullable but is dereferenced with !! in processPurchases, so it must not be null when purchases
  * are processed.
  */
 class BillingClientLifecycle @Inject constructor(
    private val applicationContext: Context,
     private val analytics: FirebaseAnalytics,
     private val crashlytics: FirebaseCrashlytics,
     private val sharedPrefs: AppSharedPreferences,
    private val externalScope: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) : DefaultLifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener, ProductDetailsResponseListener,
    PurchasesResponseListener,
    ConsumeResponseListener, PurchaseHistoryResponseListener {

    /**
     * Assigned from sharedPrefs in onCreate. Every analytics bundle reads userDeviceId through it,
     * so any callback or public method that runs before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appSharedPreferences: AppSharedPreferences
    /**
     * Counts only the reconnects made by the class's own onBillingServiceDisconnected. Nothing in
     * this class resets it, so after 50 such disconnects that listener stops calling
     * startConnection. reconnect() only reports its current value.
     */
    private var countRequestClient = 0
    /**
     * Becomes true only when a setup callback reports OK. The class's own setup and disconnect
     * callbacks and reconnect's failure path set it back to false. MutableStateFlow.value may be
     * set from the billing callback threads.
     */
    val billingClientReady: MutableStateFlow<Boolean> = MutableStateFlow(false)
     /**
      * Chooses which IDs queryProductDetails asks for. "SUBS" uses listProduct with type SUBS, and
      * any other value uses listInApps with type INAPP. onProductDetailsResponse switches its
      * expected count to listInApps only for the exact value "ONETIME".
      */
     var stateQuery: String = "SUBS"

    /**
     * Premium result for observers. It is written with postValue so billing callback threads can
     * set it. It becomes false on every failed setup, on a null purchase list and on a failed
     * purchase query.
     */
    val wasBoughtLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the same value as the last post to wasBoughtLiveData; every write is paired with a
     * postValue.
     */
    private var wasBought = false

    /**
     * Internal so that code in the same module can write it, while other readers get the read-only
     * purchases view below.
     */
    internal val _purchases = MutableStateFlow<List<Purchase>>(emptyList())
    val purchases: StateFlow<List<Purchase>> = _purchases.asStateFlow()
    val mPurchaseLiveData: MutableLiveData<List<Purchase>> = MutableLiveData()
    /**
     * Product details keyed by productId. The map is replaced as a whole on each OK query; error
     * responses leave the previous map in place.
     */
    val productsWithProductDetails = MutableLiveData<Map<String, ProductDetails>>()
    /**
     * Built only in onCreate, after the Play Services check passes. queryProductDetails alone
     * checks isInitialized; every other method reads it directly.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Makes queryPurchaseHistory copy the first in-app purchase into CertiPrepApplication only
     * once per instance.
     */
    private  var isLoadHistory: Boolean = false

    /**
     * Reports the connection attempt. If Play Services is missing, it clears the premium flags and
     * returns, leaving billingClient uninitialized. Otherwise it builds the client with this class
     * as PurchasesUpdatedListener and with automatic service reconnection enabled, then connects
     * through an anonymous listener that runs queryProductDetails and then queryPurchases on OK.
     */
    override fun onCreate(owner: LifecycleOwner) {
        appSharedPreferences = sharedPrefs
        
        // Log Firebase Analytics for billing client connection attempt
        val connectBundle = ParametersBuilder().apply {
            // Every bundle in this class carries the device id, with "unknown" when the preference
            // is null.
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
        }.bundle
        analytics.logEvent("billing_client_connect", connectBundle)
        
        // Check Google Play Services availability
        if (!isGooglePlayServicesAvailable()) {
            Log.e(TAG, "Google Play Services is not available or not supported on this device")
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_message", "Google Play Services not available")
            }.bundle
            analytics.logEvent("billing_client_connect_failed", errorBundle)
            // Crashlytics custom keys stay attached to later reports until they are overwritten,
            // so each report sets its own user_device_id and error_type first.
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "google_play_services_unavailable")
            // recordException files a non-fatal report; nothing is thrown to the caller.
            crashlytics.recordException(Exception("Google Play Services not available"))
            // No purchase can be checked without Play Services, so premium is cleared for
            // observers and readiness is published as false.
            wasBoughtLiveData.postValue(false)
            wasBought = false
            billingClientReady.value = false
            return
        }
        
        Log.e(TAG, "Google Play Services is available and supported on this device")
        // The client will not build without pending-purchase support enabled; here that support
        // covers one-time products.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()
        // setListener(this) sends every purchase result, including those from launchBillingFlow,
        // to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .enableAutoServiceReconnection()
            .build()
        Log.d(TAG, "billingClient.isReady: ${billingClient.isReady}")
        Log.d(TAG, "billingClient startConnection")
        // This anonymous listener, not the class's own callbacks, handles the first connection. It
        // logs no analytics, and on failure it clears the premium flags but leaves
        // billingClientReady unchanged.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClientReady.value = true
                    // Both queries need a ready client, so they run only after OK. Their answers
                    // arrive later in onProductDetailsResponse and onQueryPurchasesResponse.
                    queryProductDetails()
                    queryPurchases()
                    Log.d(TAG, "BillingClient connected successfully")
                } else {
                    wasBoughtLiveData.postValue(false)
                    wasBought = false
                    Log.e(TAG, "BillingClient connect failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w("Billing", "Billing service disconnected")
                // BillingClient handles auto service reconnection internally.
            }
        })
    }

    /**
     * Check if Google Play Services is available and supported
     * @return true if Google Play Services is available, false otherwise
     */
    private fun isGooglePlayServicesAvailable(): Boolean {
        // Any status other than SUCCESS, such as a missing or outdated service, counts as
        // unavailable.
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val result = googleApiAvailability.isGooglePlayServicesAvailable(applicationContext)
        return result == com.google.android.gms.common.ConnectionResult.SUCCESS
    }
    /**
     * Only writes a log line; the connection itself is left as it is.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (billingClient.isReady) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
        }
    }

    /**
     * Runs only for startConnection(this) calls, which come from onBillingServiceDisconnected,
     * queryPurchases and launchBillingFlow. On OK it marks the client ready, logs success and
     * re-runs both queries. On any other code it clears readiness and the premium flags and
     * records the code and message in Crashlytics.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready.
            billingClientReady.value = true
            
            // Log Firebase Analytics for successful connection
            val successBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            }.bundle
            analytics.logEvent("billing_client_connect_success", successBundle)
            
            queryProductDetails()
            queryPurchases()
        } else {
            // The billing client is not ready.
            billingClientReady.value = false
            wasBoughtLiveData.postValue(false)
            wasBought = false
            
            // Log Firebase Analytics for failed connection
            val failBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_code", responseCode.toString())
                param("error_message", debugMessage)
            }.bundle
            analytics.logEvent("billing_client_connect_failed", failBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "billing_connect_failed")
            crashlytics.setCustomKey("error_code", responseCode.toString())
            crashlytics.recordException(Exception("Billing connect failed: $debugMessage"))
        }
    }

    /**
     * Each disconnect reported to this listener starts a new connection with this as listener, so
     * the outcome comes back to onBillingSetupFinished above. Example: on the third disconnect
     * countRequestClient goes from 2 to 3 and the event carries "3". Once the counter reaches 50,
     * the method does nothing.
     */
    override fun onBillingServiceDisconnected() {
        // Reconnect, up to 50 attempts.
        if (countRequestClient < 50) {
            billingClient.startConnection(this)
            countRequestClient++
            Log.w(TAG, "onBillingServiceDisconnected: Reconnection attempt $countRequestClient")
            // Readiness stays false until onBillingSetupFinished reports OK again.
            billingClientReady.value = false
            
            // Log Firebase Analytics for disconnection
            val disconnectBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("reconnect_attempt", countRequestClient.toString())
            }.bundle
            analytics.logEvent("billing_client_disconnected", disconnectBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "billing_service_disconnected")
            crashlytics.setCustomKey("reconnect_attempt", countRequestClient.toString())
            crashlytics.recordException(Exception("Billing service disconnected, attempt $countRequestClient"))
        }
    }

    /**
     * Builds one product entry per ID, with the type chosen by stateQuery, and sends all of them
     * in a single queryProductDetailsAsync call; the answer arrives in onProductDetailsResponse.
     * If the client is missing or not ready, it reports the failure and calls reconnect instead.
     * reconnect's OK path calls this method again.
     */
    fun queryProductDetails() {
        if (!::billingClient.isInitialized || !billingClient.isReady) {
            Log.w(TAG, "queryProductDetails: BillingClient is not initialized or not ready, attempting to reconnect")
            
            // Log Firebase Analytics for billing client not ready
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_message", "BillingClient not ready")
            }.bundle
            analytics.logEvent("query_product_details_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "billing_not_ready")
            crashlytics.recordException(Exception("BillingClient not ready for queryProductDetails"))
            
            // Attempt to reconnect
            reconnect()
            return
        }
        
        // Log Firebase Analytics for product details query attempt
        val queryBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            // "SUBS" is reported as "subscription"; any other stateQuery value is reported as
            // "inapp".
            param("product_type", if (stateQuery == "SUBS") "subscription" else "inapp")
        }.bundle
        analytics.logEvent("query_product_details", queryBundle)
        val params = QueryProductDetailsParams.newBuilder()
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        if (stateQuery == "SUBS") {
            // Falls back to the defaults so that the expected count later matches the request.
            // Example: with listProduct empty, listProducts returns the three default IDs, and
            // listProduct is set to that same list object. Three SUBS entries are then sent, and
            // onProductDetailsResponse expects 3.
            if (listProduct.isEmpty())
                listProduct = BillingClientLifecycle.listProducts
            for (productId in listProduct) {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                productList.add(product)
            }
        } else {
            // listInApps falls back to the four default IDs when listInApp is empty, so this
            // branch sends at least those.
            for (productId in listInApps) {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
                productList.add(product)
            }
        }
        // When no IDs were collected, no call is made and productsWithProductDetails keeps its
        // previous value.
        if (productList.isNotEmpty()) {
            params.setProductList(productList)
            billingClient.queryProductDetailsAsync(params.build(), this)
        }
    }

    /**
     * Classifies the code with BillingResponse, testing isOk, then isTerribleFailure, then
     * canFailGracefully. Codes in none of those sets fall to the last branch. Only the OK branch
     * posts to productsWithProductDetails; each failure branch only logs and reports.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val response = BillingResponse(responseCode)
        val debugMessage = billingResult.debugMessage
        // A null list from the result is treated as empty, which leads to the empty-list branch
        // below.
        val productDetailsList = productDetailsResult.productDetailsList ?: listOf()

        when {
            response.isOk -> {
                // The expected size is listInApps.size for "ONETIME" and listProduct.size
                // otherwise. queryProductDetails sends listInApps for any value other than "SUBS",
                // so any other value compares an INAPP result with listProduct's size.
                var expectedProductsCount = listProduct.size
                if (stateQuery == "ONETIME") {
                    expectedProductsCount = listInApps.size
                }

                if (productDetailsList.isEmpty()) {
                    Log.w(
                        TAG,
                        "onProductDetailsResponse: ProductDetails list is empty. Check product IDs and publishing status in Google Play Console."
                    )
                    // Posting an empty map tells observers that no product is available, instead
                    // of leaving them with no value.
                    productsWithProductDetails.postValue(emptyMap())
                    
                    // Log Firebase Analytics for empty product details
                    val errorBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("error_message", "ProductDetails list is empty")
                    }.bundle
                    analytics.logEvent("query_product_details_failed", errorBundle)
                    crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    crashlytics.setCustomKey("error_type", "product_query_failed")
                    crashlytics.recordException(Exception("ProductDetails list is empty"))
                } else {
                    // Keyed by productId. If two entries share an ID, the later one replaces the
                    // earlier, so the map can be smaller than the list.
                    val productDetailsMap = HashMap<String, ProductDetails>()
                    for (productDetails in productDetailsList) {
                        productDetailsMap[productDetails.productId] = productDetails
                    }

                    val productDetailsMapSize = productDetailsMap.size
                    
                    // Log Firebase Analytics for successful product details query
                    val successBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("product_count", productDetailsMapSize.toString())
                    }.bundle
                    analytics.logEvent("query_product_details_success", successBundle)
                    
                    // A mismatch is only reported; the partial map is still posted. Example: three
                    // IDs requested and two found logs "Expected 3, Found 2", records a
                    // product_count_mismatch exception and posts a two-entry map.
                    if (productDetailsMapSize == expectedProductsCount) {
                        Log.i(
                            TAG,
                            "onProductDetailsResponse: Found $productDetailsMapSize ProductDetails"
                        )
                    } else {
                        Log.e(
                            TAG,
                            "onProductDetailsResponse: Expected $expectedProductsCount, Found $productDetailsMapSize ProductDetails"
                        )
                        
                        // Log Firebase Analytics for product count mismatch
                        val mismatchBundle = ParametersBuilder().apply {
                            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                            param("error_message", "Unexpected product count: $productDetailsMapSize/$expectedProductsCount")
                        }.bundle
                        analytics.logEvent("query_product_details_failed", mismatchBundle)
                        crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        crashlytics.setCustomKey("error_type", "product_count_mismatch")
                        crashlytics.recordException(Exception("Unexpected product count: $productDetailsMapSize/$expectedProductsCount"))
                    }
                    productsWithProductDetails.postValue(productDetailsMap)
                }
            }
            // ITEM_UNAVAILABLE, FEATURE_NOT_SUPPORTED and ITEM_NOT_OWNED land here and are logged
            // with Log.wtf.
            response.isTerribleFailure -> {
                Log.wtf(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
                
                // Log Firebase Analytics for terrible failure
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", debugMessage)
                }.bundle
                analytics.logEvent("query_product_details_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "product_query_failed")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Product query failed: $debugMessage"))
            }
            // ITEM_ALREADY_OWNED and USER_CANCELED land here; the previously posted product map
            // stays as it was.
            response.canFailGracefully -> {
                Log.w(
                    TAG,
                    "onProductDetailsResponse: Graceful failure with code $responseCode, message: $debugMessage"
                )
                
                // Log Firebase Analytics for graceful failure
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", debugMessage)
                }.bundle
                analytics.logEvent("query_product_details_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "product_query_failed_graceful")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Product query failed gracefully: $debugMessage"))
            }
            else -> {
                // All remaining codes land here, including ERROR, NETWORK_ERROR,
                // SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE and
                // DEVELOPER_ERROR.
                Log.e(
                    TAG,
                    "onProductDetailsResponse: Failed with code $responseCode, message: $debugMessage"
                )
                
                // Log Firebase Analytics for generic failure
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", debugMessage)
                }.bundle
                analytics.logEvent("query_product_details_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "product_query_failed")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Product query failed: $debugMessage"))
            }
        }
    }

    /**
     * Query owned subscriptions; the result is delivered to onQueryPurchasesResponse.
     * Reconnects instead if the billing client is not ready.
     */
    private fun queryPurchases() {
        // Reads isReady without checking initialization, so onCreate must have built the client.
        // The not-ready path reconnects with this as listener, and that listener's OK path calls
        // queryPurchases again. The query is always for SUBS; stateQuery only changes the
        // analytics product_type value.
        if (!billingClient.isReady) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
            
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_message", "BillingClient not ready")
            }.bundle
            analytics.logEvent("query_purchases_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "query_purchases_failed")
            crashlytics.recordException(Exception("BillingClient not ready for queryPurchases"))
            
            // Attempt reconnection
            billingClient.startConnection(this)
            return
        }
        
        // Log Firebase Analytics for purchases query attempt
        val queryBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            param("product_type", if (stateQuery == "SUBS") "subscription" else "inapp")
        }.bundle
        analytics.logEvent("query_purchases", queryBundle)
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            this
        )
    }

    /**
     * Only an OK result passes purchases on to processPurchases. USER_CANCELED, NETWORK_ERROR,
     * ITEM_ALREADY_OWNED, DEVELOPER_ERROR and every other code are logged and reported but change
     * no purchase or premium state.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list")
                    
                    val errorBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("error_message", "Null purchase list")
                    }.bundle
                    analytics.logEvent("purchase_failed", errorBundle)
                    crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    crashlytics.setCustomKey("error_type", "purchase_failed")
                    crashlytics.recordException(Exception("Null purchase list"))
                    // A null list still goes through processPurchases so that wasBoughtLiveData is
                    // reset to false. The boughtPremium preference is not changed on that path.
                    processPurchases(null)
                } else {
                    // Log Firebase Analytics for successful purchases
                    val successBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("purchase_count", purchases.size.toString())
                        // Adds one parameter per purchase, named product_id_0, product_id_1 and so
                        // on, each holding that purchase's product IDs joined with ", ". Example:
                        // two purchases produce purchase_count "2" plus product_id_0 and
                        // product_id_1.
                        for (i in purchases.indices) {
                            val purchase = purchases[i]
                            val productId = purchase.products.joinToString()
                            param("product_id_$i", productId)
                        }
                    }.bundle
                    analytics.logEvent("purchase_success", successBundle)
                    processPurchases(purchases)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.w(TAG, "onPurchasesUpdated: User canceled the purchase")
                
                val cancelBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", "User canceled")
                }.bundle
                analytics.logEvent("purchase_failed", cancelBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "purchase_user_canceled")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("User canceled purchase"))
            }
            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                Log.e(TAG, "onPurchasesUpdated: Network error occurred - $debugMessage")
                
                val serviceBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", debugMessage)
                }.bundle
                analytics.logEvent("purchase_failed", serviceBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "purchase_network_error")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Network error: $debugMessage"))
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.w(TAG, "onPurchasesUpdated: The user already owns this item")
                
                val ownedBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", "Item already owned")
                }.bundle
                analytics.logEvent("purchase_failed", ownedBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "purchase_item_already_owned")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Item already owned"))
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e(
                    TAG,
                    "onPurchasesUpdated: Developer error - check Google Play Console configuration"
                )
                
                val devErrorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", "Developer error")
                }.bundle
                analytics.logEvent("purchase_failed", devErrorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "purchase_developer_error")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Developer error: check Google Play Console configuration"))
            }
            else -> {
                Log.e(TAG, "onPurchasesUpdated: Error $responseCode - $debugMessage")
                
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", responseCode.toString())
                    param("error_message", debugMessage)
                }.bundle
                analytics.logEvent("purchase_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "purchase_failed")
                crashlytics.setCustomKey("error_code", responseCode.toString())
                crashlytics.recordException(Exception("Purchase failed: $debugMessage"))
            }
        }
    }

    /**
     * Reads the stored transaction list and appends a TransactionRequest unless an equal one is
     * already there. The request is built from the order id, the first product ID, the purchase
     * time, the token and the quantity. The list is then written back. processPurchases only
     * passes purchases whose orderId is non-null, so the !! holds on that path.
     */
    private fun savePurchaseToVerifyServer(purchase: Purchase) {
        val list = appSharedPreferences.listTransaction

        if (list.isEmpty()) {
            list.add(
                TransactionRequest(
                    purchase.orderId!!,
                    purchase.products[0],
                    purchase.purchaseTime,
                    purchase.purchaseToken,
                    purchase.quantity
                )
            )
        } else {
            val item = TransactionRequest(
                purchase.orderId!!,
                purchase.products[0],
                purchase.purchaseTime,
                purchase.purchaseToken,
                purchase.quantity
            )

            // Whether a repeated purchase from a later query is skipped depends on how
            // TransactionRequest defines equality.
            if (!list.contains(item)) {
                list.add(item)
            }
        }

        // Assigned back so the preference property's setter receives the updated list.
        appSharedPreferences.listTransaction = list
    }

    /**
     * Handle Google Play purchases, store them for server verification and update the premium state.
     */
    private  fun processPurchases(purchasesList: List<Purchase>?) {
        Log.e(TAG, "processPurchases")
        // A null list only resets the live premium flag. Otherwise the method works in three
        // steps. First, PURCHASED entries with a "GPA." order id are handled asynchronously, saved
        // and counted. Second, entries that match a one-time product are counted separately.
        // Third, the premium preference and the live flag are set from both counts.
        if (purchasesList == null || isUnchangedPurchaseList(purchasesList)) {
            wasBoughtLiveData.postValue(false)
            wasBought = false
            return
        }
        Log.e(TAG, "purchasesList $purchasesList")
        var countToRealize = 0
        for (purchase in purchasesList) {
            Log.e(TAG, "purchase $purchase")
            Log.e(TAG, "processPurchases ${purchase}.orderId")
            // The combined condition holds exactly when purchaseState is PURCHASED, whether or not
            // the purchase is acknowledged, so pending purchases are skipped.
            if ((purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged)
                || purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            ) {
                // Only order ids containing "GPA." are handled, saved and counted. Other purchases
                // still take part in the one-time check and the final emit.
                if (purchase.orderId != null && purchase.orderId!!.contains("GPA.")) {
                    // handlePurchase runs in externalScope and issues its requests asynchronously,
                    // so the saving and counting below do not wait for consume or acknowledge to
                    // finish.
                    externalScope!!.launch {
                        handlePurchase(purchase)
                    }
                    savePurchaseToVerifyServer(purchase)
                    countToRealize++
                }
            }
        }

        // Counts purchases whose first product ID equals the storeProductId of an entry in
        // CertiPrepApplication.mListOnetimeProduct. Any match keeps the code below from changing
        // the premium state.
        var checkIsSubForPurchased = 0
        for (purchase in purchasesList) {
            for (productId in CertiPrepApplication.mListOnetimeProduct) {
                if (purchase.products[0] == productId.storeProductId) {
                    checkIsSubForPurchased++
                }
            }
        }

        Log.e(TAG, "countToRealize")
        Log.e(TAG, "countToRealize $countToRealize")
        // countToRealize is tested first, so purchasesList[0] is read only when the list is
        // non-empty. Example: one PURCHASED subscription with a GPA order id and no one-time match
        // gives counts of 1 and 0, so boughtPremium becomes true. An empty list gives 0 and 0, so
        // the else branch sets it false. If the first purchase's order id lacks "GPA.", the else
        // branch applies even when countToRealize is non-zero.
        if (countToRealize != 0 && purchasesList[0].orderId != null && purchasesList[0].orderId!!.contains(
                "GPA."
            )
        ) {
            if (checkIsSubForPurchased == 0) {
                appSharedPreferences.boughtPremium = true
                wasBoughtLiveData.postValue(true)
                wasBought = true
            }
        } else if (checkIsSubForPurchased == 0) {
            appSharedPreferences.boughtPremium = false
            wasBoughtLiveData.postValue(false)
            wasBought = false
        }

        // Set for every non-null list, whatever the premium outcome.
        CertiPrepApplication.loadBilling = true
        // The list is handed to emitPurchases on externalScope without waiting for it.
        // logAcknowledgementStatus then reads the acknowledgement flags as they were received.
        externalScope!!.launch {
            emitPurchases(purchasesList)
        }
        // Log the number of purchases
        logAcknowledgementStatus(purchasesList)
    }

    /**
     * Always treats the purchase list as changed.
     */
    private fun isUnchangedPurchaseList(purchasesList: List<Purchase>): Boolean {
        // Because of this, processPurchases returns early only for a null list.
        return false
    }

    /**
     * Log the number of purchases that are acknowledged and not acknowledged.
     */
    private fun logAcknowledgementStatus(purchasesList: List<Purchase>) {
        // Each purchase adds to exactly one counter, so the two counts always sum to the list
        // size. Example: three purchases with one acknowledged log acknowledged=1
        // unacknowledged=2.
        var acknowledged = 0
        var notAcknowledged = 0
        for (purchase in purchasesList) {
            if (purchase.isAcknowledged) {
                acknowledged++
            } else {
                notAcknowledged++
            }
        }
        Log.d(
            TAG, "logAcknowledgementStatus: acknowledged=$acknowledged " +
                    "unacknowledged=$notAcknowledged"
        )
        
        // Log acknowledgement status to Firebase Analytics
        val ackBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            param("acknowledged_count", acknowledged.toString())
            param("unacknowledged_count", notAcknowledged.toString())
        }.bundle
        analytics.logEvent("purchase_acknowledgement_status", ackBundle)
    }

    /**
     * Issues two independent asynchronous requests: a consume for the token whenever the purchase
     * lists a product, and an acknowledge if it was not already acknowledged. Neither request
     * waits for the other. isAcknowledged is read from the purchase as received, not after the
     * consume. Only failures are reported, through these lambdas rather than onConsumeResponse.
     */
    private fun handlePurchase(purchase: Purchase) {
        val products = purchase.products

        if (products.isNotEmpty()) {
            // Consume the purchase.
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    // Handle the error.
                    Log.e(
                        TAG,
                        "handlePurchase: Failed to consume purchase - ${billingResult.debugMessage}"
                    )
                    
                    // Log Firebase Analytics for consume failure
                    val errorBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("error_code", billingResult.responseCode.toString())
                        param("error_message", billingResult.debugMessage)
                    }.bundle
                    analytics.logEvent("consume_purchase_failed", errorBundle)
                    crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    crashlytics.setCustomKey("error_type", "consume_purchase_failed")
                    crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
                    crashlytics.recordException(Exception("Consume purchase failed: ${billingResult.debugMessage}"))
                }
            }
        }

        // An already acknowledged purchase needs no request, so the method ends after the consume
        // call.
        if (purchase.isAcknowledged) return

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e(
                    TAG,
                    "handlePurchase: Failed to acknowledge purchase - ${billingResult.debugMessage}"
                )
                
                // Log Firebase Analytics for acknowledge failure
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", billingResult.responseCode.toString())
                    param("error_message", billingResult.debugMessage)
                }.bundle
                analytics.logEvent("acknowledge_purchase_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "acknowledge_purchase_failed")
                crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
                crashlytics.recordException(Exception("Acknowledge purchase failed: ${billingResult.debugMessage}"))
            }
        }
    }

    /**
     * Launching the billing flow.
     *
     * Launching the UI to make a purchase requires a reference to the Activity.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails): Int {
        // Log Firebase Analytics for billing flow launch
        val launchBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            param("product_id", productDetails.productId)
        }.bundle
        analytics.logEvent("launch_billing_flow", launchBundle)
        
        // Subscriptions need an offer token, which is taken from the first subscription offer.
        // Products without subscription offers, such as INAPP items, keep the empty token.
        var offerToken = ""
        val productDetailsParamsList: ImmutableList<BillingFlowParams.ProductDetailsParams>
        if (productDetails.subscriptionOfferDetails?.firstOrNull() != null) {offerToken =
            productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken.orEmpty()
        }

        // One ProductDetailsParams per flow. The Guava ImmutableList is accepted as a List by
        // setProductDetailsParamsList.
        productDetailsParamsList = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // When the client is not ready, the method reconnects with this as listener and returns -1
        // without showing any UI, so -1 means no flow was opened.
        if (!billingClient.isReady) {
            Log.w(TAG, "launchBillingFlow: BillingClient is not ready, attempting to reconnect")
            
            // Log Firebase Analytics for billing client not ready
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_message", "BillingClient not ready")
            }.bundle
            analytics.logEvent("launch_billing_flow_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "billing_not_ready")
            crashlytics.recordException(Exception("BillingClient not ready for launchBillingFlow"))
            
            billingClient.startConnection(this)
            return -1 // Return error code indicating client not ready
        }
        
        // The returned code only tells whether the flow opened; the purchase itself arrives later
        // in onPurchasesUpdated.
        val result = billingClient.launchBillingFlow(activity, billingFlowParams)
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        
        Log.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
        
        // Log Firebase Analytics for billing flow result
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            // A non-OK code is reported and then returned unchanged to the caller.
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_code", responseCode.toString())
                param("error_message", debugMessage)
            }.bundle
            analytics.logEvent("launch_billing_flow_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "launch_billing_flow_failed")
            crashlytics.setCustomKey("error_code", responseCode.toString())
            crashlytics.recordException(Exception("Launch billing flow failed: $debugMessage"))
        }
        
        return responseCode
    }

    /**
     * Acknowledge a purchase.
     *
     * Recoverable errors are retried with exponential backoff; already owned tokens count as
     * success. Throws if the purchase could not be acknowledged.
     */
    @Throws(Exception::class)
    suspend fun acknowledgePurchase(
        purchaseToken: String
    ): Boolean {
        // Log Firebase Analytics for purchase acknowledgment
        val ackBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            param("purchase_token", purchaseToken)
        }.bundle
        analytics.logEvent("acknowledge_purchase", ackBundle)

        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // Makes up to MAX_RETRY_ATTEMPT (3) attempts. Each attempt suspends until the acknowledge
        // callback resumes it, then checks the code. OK or a graceful code returns true; a
        // recoverable code waits and retries; a nonrecoverable or terrible code stops; a code in
        // no set retries at once. Leaving the loop always ends in the exception below.
        for (attempt in 1..MAX_RETRY_ATTEMPT) {
            var result: BillingResult? = null
            // The initial value is replaced inside the callback before resume, so the checks below
            // always see the real code.
            var responseCode = BillingResponse(500)

            // Wait for the acknowledge callback before evaluating the response
            result = suspendCoroutine { continuation ->
                billingClient.acknowledgePurchase(params) { billingResult ->
                    responseCode = BillingResponse(billingResult.responseCode)
                    continuation.resume(billingResult)
                }
            }

            if (responseCode.isOk) {
                Log.i(TAG, "Acknowledge success - token: $purchaseToken")
                
                // Log Firebase Analytics for successful acknowledgement
                val successBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("purchase_token", purchaseToken)
                }.bundle
                analytics.logEvent("acknowledge_purchase_success", successBundle)
                
                return true
            } else if (responseCode.canFailGracefully) {
                Log.i(TAG, "Token $purchaseToken is already owned.")
                
                // Log Firebase Analytics for already owned
                val ownedBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("purchase_token", purchaseToken)
                    param("error_message", "Token already owned")
                }.bundle
                analytics.logEvent("acknowledge_purchase_success", ownedBundle)
                
                return true
            } else if (responseCode.isRecoverableError) {
                // Retry to onAcknowledgePurchaseResponse by exponentially backing off.
                val expBackoff = 500L * 2.0.pow(attempt.toDouble()).toLong()
                delay(expBackoff)
                // No retry message on the last attempt, because no retry follows.
                if (attempt < MAX_RETRY_ATTEMPT) {
                    Log.w(
                        TAG,
                        "Retrying($attempt) to acknowledge for token $purchaseToken - " +
                                "code: ${result!!.responseCode}, message: ${result!!.debugMessage}"
                    )
                }
            } else if (responseCode.isNonrecoverableError || responseCode.isTerribleFailure) {
                // Do not retry. Make sure any error is caught by Crashlytics.
                Log.e(
                    TAG,
                    "Failed to acknowledge for token $purchaseToken - " +
                            "code: ${result!!.responseCode}, message: ${result!!.debugMessage}"
                )
                
                // Log Firebase Analytics for acknowledgement error
                val errorBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("error_code", result!!.responseCode.toString())
                    param("error_message", result!!.debugMessage)
                }.bundle
                analytics.logEvent("acknowledge_purchase_failed", errorBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "acknowledge_purchase_failed")
                crashlytics.setCustomKey("error_code", result!!.responseCode.toString())
                crashlytics.recordException(Exception("Acknowledge purchase failed: ${result!!.debugMessage}"))
                // break leads straight to the exception, so these errors are not retried.
                break
            }
        }

        // Reached after all attempts are used or after a break; callers must catch it to handle a
        // failed acknowledgement.
        throw Exception("Failed to acknowledge the purchase!")
    }
    
    /**
     * Queries current INAPP purchases with queryPurchasesAsync, not a history query. It returns
     * without waiting for the callback, so the CertiPrepApplication fields may still be unset when
     * it returns. Like queryPurchases, it needs an initialized client.
     */
    internal suspend fun queryPurchaseHistory() {
        if (!billingClient.isReady) {
            Log.e(TAG, "queryPurchaseHistory: BillingClient is not ready")
            
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_message", "BillingClient not ready")
            }.bundle
            analytics.logEvent("query_purchase_history_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "query_purchase_history_failed")
            crashlytics.recordException(Exception("BillingClient not ready for queryPurchaseHistory"))
            return
        }

        // Log Firebase Analytics for purchase history query
        val queryBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
        }.bundle
        analytics.logEvent("query_purchase_history", queryBundle)
        
        val param = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(param) { billingResult: BillingResult,
                                                   purchasesList: List<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Remember the first in-app purchase once
                if (purchasesList.isNotEmpty() && !isLoadHistory) {
                    // Set before copying, so only the first non-empty OK response is stored; later
                    // calls on this instance change nothing.
                    isLoadHistory = true
                    // Takes the first purchase as the library ordered the list, and that
                    // purchase's first product ID.
                    val historyItem: Purchase = purchasesList[0]
                    CertiPrepApplication.productID = historyItem.products[0]
                    CertiPrepApplication.purchaseToken = historyItem.purchaseToken
                    CertiPrepApplication.purchaseTime = historyItem.purchaseTime
                }
            }
        }
        val paramBillingSubs =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
    }

    /**
     * Only reports the outcome; a null record list counts as "0" records.
     */
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Log Firebase Analytics for successful history query
            val successBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("record_count", purchaseHistoryRecords?.size?.toString() ?: "0")
            }.bundle
            analytics.logEvent("query_purchase_history_success", successBundle)
        } else {
            // Log Firebase Analytics for history query failure
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_code", billingResult.responseCode.toString())
                param("error_message", billingResult.debugMessage)
            }.bundle
            analytics.logEvent("query_purchase_history_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "query_purchase_history_failed")
            crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
            crashlytics.recordException(Exception("Purchase history query failed: ${billingResult.debugMessage}"))
        }
    }

    /**
     * Reports consume failures only; a success is silent. handlePurchase passes its own callback
     * to consumeAsync, so its results do not arrive here.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(
                TAG,
                "onConsumeResponse: Failed to consume purchase - ${billingResult.debugMessage}"
            )
            
            // Log Firebase Analytics for consume failure
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_code", billingResult.responseCode.toString())
                param("error_message", billingResult.debugMessage)
            }.bundle
            analytics.logEvent("consume_purchase_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "consume_purchase_failed")
            crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
            crashlytics.recordException(Exception("Consume purchase failed: ${billingResult.debugMessage}"))
        }
    }

    /**
     * Inline value class over the raw response code, so wrapping usually costs no allocation. The
     * groups overlap: USER_CANCELED is in both canFailGracefully and isRecoverableError. Which
     * branch a code reaches therefore depends on the order in which callers test these properties.
     */
    @JvmInline
    private value class BillingResponse(val code: Int) {
        val isOk: Boolean
            get() = code == 0 // Or BillingClient.BillingResponseCode.OK

        val canFailGracefully: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingClient.BillingResponseCode.USER_CANCELED
            )

        val isRecoverableError: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.NETWORK_ERROR,
                BillingClient.BillingResponseCode.USER_CANCELED
            )

        val isNonrecoverableError: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR
            )

        val isTerribleFailure: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED
            )
    }

    /**
     * Answer to queryPurchases. On OK the purchases go to processPurchases, so an OK response with
     * no purchases sets boughtPremium to false. On failure, processPurchases(null) only resets the
     * live flag and leaves the stored boughtPremium as it was.
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Log Firebase Analytics for successful purchases query
            val successBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                // filterNotNull drops any null entries coming from the Java side; the count and
                // the processed list use the same filtered contents.
                param("purchase_count", purchases.filterNotNull().size.toString())
            }.bundle
            analytics.logEvent("query_purchases_success", successBundle)
            
            processPurchases(purchases.filterNotNull())
        } else {
            Log.e(
                TAG,
                "onQueryPurchasesResponse: Failed with code ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
            )
            
            // Log Firebase Analytics for purchases query failure
            val errorBundle = ParametersBuilder().apply {
                param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                param("error_code", billingResult.responseCode.toString())
                param("error_message", billingResult.debugMessage)
            }.bundle
            analytics.logEvent("query_purchases_failed", errorBundle)
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            crashlytics.setCustomKey("error_type", "query_purchases_failed")
            crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
            crashlytics.recordException(Exception("Query purchases failed: ${billingResult.debugMessage}"))
            
            processPurchases(null)
        }
    }

    /**
     * Delegates to the library. It throws UninitializedPropertyAccessException if onCreate
     * returned before building the client.
     */
    fun isReady(): Boolean {
        return billingClient.isReady()
    }

    /**
     * Starts a new connection with its own listener. On OK it does what the class's
     * onBillingSetupFinished does, and it also runs reconnectOnBillingSetupFinished. On failure it
     * clears readiness and the premium flags. Its disconnect callback only reports: it neither
     * reconnects nor increments countRequestClient.
     */
    fun reconnect() {
        // Log Firebase Analytics for reconnection attempt
        val reconnectBundle = ParametersBuilder().apply {
            param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
            // Reports countRequestClient as it stands; reconnect itself never changes it.
            param("reconnect_attempt", countRequestClient.toString())
        }.bundle
        analytics.logEvent("billing_client_reconnect", reconnectBundle)
        
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClientReady.value = true
                    
                    // Log Firebase Analytics for successful reconnection
                    val successBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    }.bundle
                    analytics.logEvent("billing_client_connect_success", successBundle)
                    
                    queryProductDetails()
                    queryPurchases()
                    // A fresh IO scope with coroutineExceptionHandler is created on each success.
                    // It is not a child of externalScope, so it is not cancelled with it.
                    CoroutineScope(Dispatchers.IO + coroutineExceptionHandler).launch {
                        reconnectOnBillingSetupFinished()
                    }
                    Log.d("Billing", "BillingClient connected successfully")
                } else {
                    billingClientReady.value = false
                    wasBoughtLiveData.postValue(false)
                    wasBought = false
                    
                    // Log Firebase Analytics for failed reconnection
                    val errorBundle = ParametersBuilder().apply {
                        param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                        param("error_code", billingResult.responseCode.toString())
                        param("error_message", billingResult.debugMessage)
                    }.bundle
                    analytics.logEvent("billing_client_connect_failed", errorBundle)
                    crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    crashlytics.setCustomKey("error_type", "billing_connect_failed")
                    crashlytics.setCustomKey("error_code", billingResult.responseCode.toString())
                    crashlytics.recordException(Exception("Billing connect failed: ${billingResult.debugMessage}"))
                    Log.e("Billing", "BillingClient connect failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w("Billing", "Billing service disconnected")
                
                // Log Firebase Analytics for service disconnection
                val disconnectBundle = ParametersBuilder().apply {
                    param("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                    param("reconnect_attempt", countRequestClient.toString())
                }.bundle
                analytics.logEvent("billing_client_disconnected", disconnectBundle)
                crashlytics.setCustomKey("user_device_id", appSharedPreferences.userDeviceId ?: "unknown")
                crashlytics.setCustomKey("error_type", "billing_service_disconnected")
                crashlytics.setCustomKey("reconnect_attempt", countRequestClient.toString())
                crashlytics.recordException(Exception("Billing service disconnected, attempt $countRequestClient"))
            }
        })
    }

    /**
     * Shared by all instances. listProduct and listInApp are public and can be replaced from
     * outside; the listProducts and listInApps getters fall back to the defaults while those lists
     * are empty.
     */
    companion object {
        private const val TAG = "BillingLifecycle"
        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null
        /**
         * Bounds acknowledgePurchase: with its backoff, three recoverable failures wait 1000 +
         * 2000 + 4000 ms before it throws.
         */
        private const val MAX_RETRY_ATTEMPT = 3
        var wasBoughtSubs = false
        
        var listProduct: ArrayList<String> = arrayListOf()
        var listInApp: ArrayList<String> = arrayListOf()
        /**
         * Fallback subscription IDs, used by listProducts when listProduct is empty.
         */
        private val defaultListProducts: ArrayList<String> =
            arrayListOf(
                "product_monthly_1_3_99usd",
                "product_quarterly_1_9_99usd",
                "product_yearly_1_29_99usd"
            )
        /**
         * Fallback one-time IDs, used by listInApps when listInApp is empty.
         */
        private val defaultListInApp: ArrayList<String> =
            arrayListOf(
                "onetime_5_usd",
                "onetime_100_usd",
                "onetime_50_usd",
                "onetime_10_usd"
            )
        /**
         * Returns the default list object itself, not a copy, when listProduct is empty;
         * queryProductDetails then stores that object in listProduct.
         */
        val listProducts: ArrayList<String>
            get() = if (listProduct.isNullOrEmpty())
                defaultListProducts
            else {
                listProduct
            }
        /**
         * Feeds both the INAPP query and the "ONETIME" expected count, so the request and the
         * check use the same fallback.
         */
        val listInApps: ArrayList<String>
            get() = if (listInApp.isNullOrEmpty())
                defaultListInApp
            else {
                listInApp
            }

    }
}
