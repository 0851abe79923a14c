/*
 * Drives a subscription purchase screen: it tracks premium status, turns the billing wrapper's
 * product details into displayable plans, launches the store purchase flow for the chosen plan,
 * and records a completed purchase in preferences, analytics and a backend. On creation it reads
 * the stored premium flag synchronously. It then starts one coroutine that waits for the billing
 * client to become ready and loads plans, and another that watches the purchase list. Screen state
 * lives in pairs of private mutable and public read-only state flows. Loading and error are shared
 * by every step, and several delayed coroutines act as timeouts that report only if loading is
 * still true when they fire.
 */
package com.mt.certiprep.ui.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.billing.BillingClientLifecycle
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.PurchaseHistoryRequest
import com.mt.certiprep.ui.screens.SubscriptionPlan
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt supplies the application context, the billing wrapper, the API repository, the app
 * preferences holding the premium flag, and the ads manager. This class uses the ads manager for
 * analytics events, crashlytics reports and the device id taken from its own prefs.
 */
@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val billingClientLifecycle: BillingClientLifecycle,
    private val apiRepository: IApiRepository,
    private val adsManager: AdsManager,
    private val sharedPreferences: AppSharedPreferences, // Injected AppSharedPreferences
) : ViewModel() {

    private val TAG = "SubscriptionViewModel"

    /**
     * Filled only by createSubscriptionPlans and sorted Monthly, Quarterly, Yearly, then anything
     * else; it stays empty until a non-empty details map arrives.
     */
    private val _plans = MutableStateFlow<List<SubscriptionPlan>>(emptyList())
    val plans: StateFlow<List<SubscriptionPlan>> = _plans.asStateFlow()

    /**
     * Null until details load; then set to 1, and changed by selectPlan without a bounds check, so
     * launchSelectedBillingFlow validates it before use.
     */
    private val _selectedPlanIndex = MutableStateFlow<Int?>(null)
    val selectedPlanIndex: StateFlow<Int?> = _selectedPlanIndex.asStateFlow()

    /**
     * Starts true so the screen shows progress while billing connects; every timeout job reads
     * true as still waiting.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means no error. While reconnecting it also carries a status text, shown together with
     * loading true.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _isPremiumUser = MutableStateFlow(false)
    val isPremiumUser: StateFlow<Boolean> = _isPremiumUser.asStateFlow()

    /**
     * Set true only by handleSuccessfulPurchase and reset by clearPurchaseSuccess, so it marks a
     * purchase made in this session rather than premium status in general.
     */
    private val _purchaseSuccess = MutableStateFlow(false)
    val purchaseSuccess: StateFlow<Boolean> = _purchaseSuccess.asStateFlow()

    // Store the purchased plan name
    private val _purchasedPlanName = MutableStateFlow<String?>(null)
    val purchasedPlanName: StateFlow<String?> = _purchasedPlanName.asStateFlow()

    /**
     * Replaced by each details map received while loading. savePurchaseBackend reads it for price
     * and currency, so a purchase seen before any details arrived is saved with N/A for both.
     */
    private var productDetailsMap: Map<String, ProductDetails> = emptyMap()

    /**
     * Order matters: the premium flag is read before purchases are observed. The first purchase
     * emission is therefore compared with the stored value rather than the default false, and an
     * already premium user is not reported as a new purchase.
     */
    init {
        Log.d(TAG, "Initializing SubscriptionViewModel")
        adsManager.analytics.logEvent("subscription_viewmodel_init", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        })

        // Check initial premium status from SharedPrefs
        checkInitialPremiumStatus()
        initializeBillingFlow()
        observePurchases()
    }

    /**
     * Seeds premium status from preferences before any billing data exists, so the screen can show
     * premium state immediately; later purchase emissions may overwrite it in either direction.
     */
    private fun checkInitialPremiumStatus() {
        // Read directly from shared prefs (instant)
        val isPremium = sharedPreferences.getBoughtPremium()
        _isPremiumUser.value = isPremium
        Log.d(TAG, "Initial premium status: $isPremium")

        // _purchaseSuccess already starts false, so this branch only restates that an existing
        // premium user gets no success dialog.
        if (isPremium) {
            // Existing premium user: don't report a fresh purchase success
            _purchaseSuccess.value = false
            Log.d(TAG, "User is already premium")
        }
    }

    /**
     * Collects readiness for the lifetime of viewModelScope: each true emission loads plans, and
     * each false emission shows a connecting status and starts a reconnect poll. The 8000 ms timer
     * is cancelled only by a true emission or by an exception in the collector.
     */
    private fun initializeBillingFlow() {
        viewModelScope.launch {
            Log.d(TAG, "Starting billing initialization with timeout")

            // Sibling coroutine in the same scope. After 8000 ms it reports a timeout only if
            // loading is still true, for example when readiness never became true. It stays silent
            // if plans loaded or an earlier showError already cleared loading.
            val initTimeoutJob = launch {
                delay(8000)
                if (_isLoading.value) {
                    Log.w(TAG, "Billing initialization timeout reached")
                    showError("Connection timeout. Please check your internet and try again.")
                    adsManager.analytics.logEvent("billing_init_timeout", Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        putString("timeout_duration", "8000ms")
                    })
                }
            }

            try {
                Log.d(TAG, "Starting billingClientReady collection")
                // collect suspends until the flow completes, so the code after it is not reached
                // during normal operation. The catch runs only if the flow or a handler throws. A
                // true emission that follows a false one calls loadSubscriptionPlans again.
                billingClientLifecycle.billingClientReady.collect { isReady ->
                    Log.i(TAG, "Billing client ready state: $isReady")

                    if (isReady) {
                        initTimeoutJob.cancel()
                        loadSubscriptionPlans()
                    } else {
                        _errorMessage.value = "Connecting to payment service..."
                        _isLoading.value = true

                        Log.e(TAG, "Billing client not ready, triggering reconnect")
                        adsManager.analytics.logEvent("billing_connection_error", Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            putString("error_message", "Billing service not ready")
                        })

                        // Child coroutine, so polling does not block the collector. It makes up to
                        // 20 checks 500 ms apart; for example, success on the third check logs
                        // 1500ms. Loading plans after a reconnect is left to the collector
                        // receiving true.
                        launch {
                            try {
                                billingClientLifecycle.reconnect()
                                // Poll every 500ms, up to 10 seconds
                                repeat(20) { i ->
                                    delay(500)
                                    if (billingClientLifecycle.isReady()) {
                                        Log.d(TAG, "Billing reconnected after ${(i + 1) * 500}ms")
                                        // Exits only this polling coroutine; the readiness
                                        // collector keeps running.
                                        return@launch
                                    }
                                }

                                // Repeats the readiness check after the last delay, so a
                                // connection that came up during the final 500 ms is not reported
                                // as a failure.
                                if (!billingClientLifecycle.isReady()) {
                                    Log.e(TAG, "Billing reconnection timeout after 10 seconds")
                                    showError("Unable to connect to payment service. Please try again later.")
                                    adsManager.analytics.logEvent("billing_reconnect_timeout", Bundle().apply {
                                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                        putString("timeout_duration", "10000ms")
                                    })
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "Exception during billing reconnect: ${e.message}", e)
                                showError("Payment service connection failed. Please try again.")
                                adsManager.crashlytics.recordException(e)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancelled first so the 8000 ms timer cannot later overwrite this message with
                // its own.
                initTimeoutJob.cancel()
                Log.e(TAG, "Exception in billing initialization: ${e.message}", e)
                showError("Failed to initialize payment service. Please restart the app.")
                adsManager.crashlytics.recordException(e)
            }
        }
    }

    /**
     * Watches the billing wrapper's purchase list. Each emission can detect a new purchase, which
     * it persists, logs and saves to the backend. It then reconciles premium status with whether
     * any active plan is present.
     */
    private fun observePurchases() {
        viewModelScope.launch {
            try {
                billingClientLifecycle.purchases.collect { purchases ->
                    Log.d(TAG, "Purchases updated: ${purchases.size} items")

                    // A new purchase is searched for only while the user is not premium. A match
                    // is the first PURCHASED entry whose product ids contain monthly, quarterly or
                    // yearly. For a premium user the list only feeds hasActivePremium below.
                    val newPurchase = if (!_isPremiumUser.value) {
                        purchases.find { purchase ->
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                    purchase.products.any { productId ->
                                        productId.contains("monthly") ||
                                                productId.contains("quarterly") ||
                                                productId.contains("yearly")
                                    }
                        }
                    } else null

                    // handleSuccessfulPurchase sets premium to true before hasActivePremium is
                    // computed. That check then finds no change, so updatePremiumStatus is not
                    // called for the same emission. The backend save suspends this collector until
                    // it finishes.
                    if (newPurchase != null) {
                        Log.d(TAG, "New premium purchase detected")
                        val planName = determinePlanName(newPurchase)
                        handleSuccessfulPurchase(planName)
                        adsManager.analytics.logEvent("purchase_success", Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            putString("purchased_plan", planName)
                            putString("product_ids", newPurchase.products.joinToString(","))
                        })

                        // Save purchase to backend database
                        savePurchaseBackend(newPurchase, planName)
                    }

                    // Recomputed from the whole list on every emission. A list with no active plan
                    // id turns a premium user, including one restored from preferences, into
                    // non-premium and persists false.
                    val hasActivePremium = purchases.any { purchase ->
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                purchase.products.any { productId ->
                                    productId.contains("monthly") ||
                                            productId.contains("quarterly") ||
                                            productId.contains("yearly")
                                }
                    }

                    if (hasActivePremium != _isPremiumUser.value) {
                        updatePremiumStatus(hasActivePremium)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error observing purchases: ${e.message}", e)
                adsManager.crashlytics.recordException(e)
            }
        }
    }

    /**
     * Runs inside the purchase collector, so the next emission is handled only after this returns.
     * Every failure is logged and reported but never rethrown, so the local premium state already
     * set is unaffected.
     */
    private suspend fun savePurchaseBackend(purchase: Purchase, planName: String) {
        try {
            // Only the first product id is recorded. A purchase with no ids is saved as unknown,
            // with no matching details and therefore N/A price.
            val productId = purchase.products.firstOrNull() ?: "unknown"
            val productDetails = productDetailsMap[productId]

            // Price and currency are taken from the first pricing phase of the first offer in the
            // cached details, with each field falling back to N/A on its own.
            val priceAmount = productDetails?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "N/A"
            val currency = productDetails?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode ?: "N/A"

            val purchaseHistoryRequest = PurchaseHistoryRequest(
                userId = adsManager.sharedPrefs.getUserDeviceId() ?: "unknown",
                productId = productId,
                planName = planName,
                purchaseState = when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> "PURCHASED"
                    Purchase.PurchaseState.PENDING -> "PENDING"
                    else -> "UNKNOWN"
                },
                purchaseToken = purchase.purchaseToken ?: "unknown",
                orderId = purchase.orderId,
                price = priceAmount,
                currency = currency
            )

            // Exceptions from the request land in the catch below; a non-success response is only
            // logged and sent to analytics.
            val response = apiRepository.savePurchaseHistory(purchaseHistoryRequest)
            if (response.success) {
                Log.d(TAG, "Purchase saved to database successfully: $planName")
                adsManager.analytics.logEvent("purchase_db_save_success", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("purchased_plan", planName)
                    putString("productId", productId)
                })
            } else {
                Log.e(TAG, "Failed to save purchase to database: ${response.message}")
                adsManager.analytics.logEvent("purchase_db_save_failed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("error_message", response.message ?: "Unknown error")
                })
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error saving purchase to database: ${e.message}", e)
            adsManager.crashlytics.recordException(e)
            adsManager.analytics.logEvent("purchase_db_save_exception", Bundle().apply {
                putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                putString("error_message", e.message ?: "Unknown error")
            })
        }
    }

    /**
     * Checks yearly before quarterly before monthly, so an id containing several tags gets the
     * later one in that order: an id with both monthly and yearly yields Yearly Plan.
     * observePurchases only passes purchases that matched a tag, so the fallback name applies only
     * to other callers.
     */
    private fun determinePlanName(purchase: Purchase): String {
        return when {
            purchase.products.any { it.contains("yearly") } -> "Yearly Plan"
            purchase.products.any { it.contains("quarterly") } -> "Quarterly Plan"
            purchase.products.any { it.contains("monthly") } -> "Monthly Plan"
            else -> "Premium Plan"
        }
    }

    /**
     * Sets all state the success display needs in one place and persists premium. It also clears
     * loading and any error left over from the purchase launch, since the result arrives through
     * the purchase flow rather than the launch call.
     */
    private fun handleSuccessfulPurchase(planName: String) {
        Log.d(TAG, "Handling successful purchase: $planName")
        _purchaseSuccess.value = true
        _purchasedPlanName.value = planName
        _isPremiumUser.value = true
        _isLoading.value = false
        _errorMessage.value = null
        // Persist premium status to SharedPrefs
        sharedPreferences.setBoughtPremium(true)
    }

    /**
     * Called only when the computed status differs from the current one, so each change is
     * persisted and logged once per emission.
     */
    private fun updatePremiumStatus(isPremium: Boolean) {
        Log.d(TAG, "Updating premium status: ${_isPremiumUser.value} -> $isPremium")
        _isPremiumUser.value = isPremium
        // Persist premium status to SharedPrefs
        sharedPreferences.setBoughtPremium(isPremium)
        adsManager.analytics.logEvent("premium_status_updated", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            putString("is_premium", isPremium.toString())
        })
    }

    /**
     * Stores the index unchecked. An out-of-range index is logged with plan name unknown and
     * rejected later by launchSelectedBillingFlow.
     */
    fun selectPlan(index: Int) {
        Log.d(TAG, "Selecting plan at index: $index")
        _selectedPlanIndex.value = index
        clearError()
        adsManager.analytics.logEvent("select_subscription_plan", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            putString("plan_index", index.toString())
            putString("plan_name", _plans.value.getOrNull(index)?.name ?: "unknown")
        })
    }

    /**
     * Validates the selection against the current plans, then hands off to that plan's onSelect
     * closure. A null index and an out-of-range index each end with an error and leave loading
     * false.
     */
    fun launchSelectedBillingFlow(activity: Activity) {
        Log.d(TAG, "Launching billing flow for selected plan")

        val selectedIndex = _selectedPlanIndex.value
        if (selectedIndex == null) {
            Log.w(TAG, "No plan selected for billing flow")
            showError("Please select a subscription plan first.")
            return
        }

        val selectedPlan = _plans.value.getOrNull(selectedIndex)
        if (selectedPlan == null) {
            Log.w(TAG, "Selected plan at index $selectedIndex not found")
            showError("Invalid plan selected. Please try again.")
            return
        }

        // Loading is set before handing off. launchBillingFlow clears it in its finally once the
        // store launch returns.
        _isLoading.value = true
        _errorMessage.value = null

        Log.i(TAG, "Launching billing flow for plan: ${selectedPlan.name}")
        adsManager.analytics.logEvent("launch_billing_flow", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            putString("plan_index", selectedIndex.toString())
            putString("plan_name", selectedPlan.name)
        })
        // onSelect is the closure built in createSubscriptionPlans, which carries that plan's
        // ProductDetails into launchBillingFlow.
        selectedPlan.onSelect(activity)
    }

    /**
     * Called on every true readiness emission and from retry. If the client is not ready it
     * returns with an error before starting any coroutine or timer.
     */
    private fun loadSubscriptionPlans() {
        Log.d(TAG, "Loading subscription plans")
        _isLoading.value = true
        _errorMessage.value = null

        if (!billingClientLifecycle.isReady()) {
            Log.e(TAG, "Billing client not ready, cannot load plans")
            showError("Payment service is not ready. Please try again.")
            return
        }

        // If queryProductDetails returns at once, detailsTimeoutJob fires about 5000 ms after
        // launch and loadTimeoutJob about 6000 ms after launch. When nothing arrives, the first
        // timer shows its message and clears loading. The second then sees loading false and stays
        // silent.
        viewModelScope.launch {
            try {
                adsManager.analytics.logEvent("load_billing_products", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                })

                // Query product details with timeout
                val detailsTimeoutJob = launch {
                    delay(5000)
                    if (_isLoading.value) {
                        Log.w(TAG, "Loading products timeout reached")
                        showError("Loading products is taking too long. Please check your connection and try again.")
                        adsManager.analytics.logEvent("load_billing_products_timeout", Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            putString("timeout_duration", "5000ms")
                        })

                        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        adsManager.crashlytics.setCustomKey("error_type", "billing_products_timeout")
                        adsManager.crashlytics.recordException(Exception("Billing products loading timeout after 15 seconds"))
                    }
                }

                billingClientLifecycle.queryProductDetails()
                delay(1000) // Give time for query to start

                // Fail if the observer has not received product details in time
                var observerSet = false
                val loadTimeoutJob = launch {
                    delay(5000)
                    if (!observerSet && _isLoading.value) {
                        Log.w(TAG, "Observer setup timeout")
                        detailsTimeoutJob.cancel()
                        showError("Failed to connect to store. Please try again.")
                    }
                }

                // Each call registers another observer, and each observer acts only while loading
                // is true. Details that arrive after a timeout has cleared loading are ignored
                // until retry or readiness sets loading again. LiveData also delivers its current
                // value to a new observer, so cached details can finish loading at once.
                billingClientLifecycle.productsWithProductDetails.observeForever { detailsMap ->
                    if (_isLoading.value) {
                        observerSet = true
                        detailsTimeoutJob.cancel()
                        loadTimeoutJob.cancel()

                        Log.i(TAG, "Received product details map with ${detailsMap.size} items")
                        productDetailsMap = detailsMap

                        // An empty map ends loading with an error and leaves previous plans and
                        // selection as they were.
                        if (detailsMap.isNotEmpty()) {
                            val newPlans = createSubscriptionPlans(detailsMap)
                            _plans.value = newPlans
                            // Preselects the second plan in sorted order, which is Quarterly when
                            // all three tags exist. With a single plan the index is out of range,
                            // and launching reports an invalid plan.
                            _selectedPlanIndex.value = 1
                            _isLoading.value = false
                            Log.i(TAG, "Loaded ${newPlans.size} billing plans successfully")
                            adsManager.analytics.logEvent("load_billing_products_success", Bundle().apply {
                                putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                putString("plan_count", newPlans.size.toString())
                                putString("load_duration", "under_15_seconds")
                            })
                        } else {
                            Log.e(TAG, "No products found in billing response")
                            showError("No subscription plans available. Please try again later.")
                            adsManager.analytics.logEvent("load_billing_products_error", Bundle().apply {
                                putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                putString("error_message", "No products found in response")
                            })
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "Exception loading subscription plans: ${e.message}", e)
                showError("Failed to load subscription plans. Please check your connection and try again.")
                adsManager.analytics.logEvent("load_billing_products_exception", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("error_message", e.message ?: "Unknown exception")
                })
                adsManager.crashlytics.recordException(e)
            }
        }
    }

    /**
     * Builds one plan per product, priced from the first pricing phase of its first offer. Tags
     * are tested monthly first here, the reverse of determinePlanName, so an id with both monthly
     * and yearly shows as Monthly but is saved as Yearly Plan.
     */
    private fun createSubscriptionPlans(detailsMap: Map<String, ProductDetails>): List<SubscriptionPlan> {
        return detailsMap.map { (productId, productDetails) ->
            val subscriptionOffer = productDetails.subscriptionOfferDetails?.firstOrNull()
            val pricePhase = subscriptionOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val formattedPrice = pricePhase?.formattedPrice ?: "N/A"

            Log.d(TAG, "Processing product: $productId, price: $formattedPrice")

            val planName = when {
                productId.contains("monthly") -> "Monthly"
                productId.contains("quarterly") -> "Quarterly"
                productId.contains("yearly") -> "Yearly"
                else -> "Premium"
            }

            // The closure captures this product's details, so a plan launches its own product even
            // after the list is re-sorted.
            SubscriptionPlan(
                name = planName,
                price = formattedPrice,
                onSelect = { launchBillingFlow(it, productDetails) }
            )
        }.sortedBy {
            // sortedBy is stable, so several plans with the same name, such as two Premium ones,
            // keep the map's iteration order at the end.
            when (it.name) {
                "Monthly" -> 0
                "Quarterly" -> 1
                "Yearly" -> 2
                else -> 3
            }
        }
    }

    /**
     * Reports only whether the store UI could be launched. The purchase itself arrives later
     * through the purchases flow handled by observePurchases.
     */
    private fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        Log.d(TAG, "Launching billing flow for product: ${productDetails.productId}")

        viewModelScope.launch {
            try {
                if (!billingClientLifecycle.isReady()) {
                    Log.e(TAG, "Billing client not ready for purchase")
                    showError("Payment service not ready. Please try again.")
                    return@launch
                }

                Log.i(TAG, "Starting billing flow for product: ${productDetails.productId}")
                val responseCode = billingClientLifecycle.launchBillingFlow(activity, productDetails)
                Log.d(TAG, "Billing flow response code: $responseCode")

                // OK sets no state here. Any other code is turned into a user message, shown, and
                // logged with the raw code.
                when (responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        Log.d(TAG, "Billing flow launched successfully")
                    }
                    else -> {
                        val errorMessage = getBillingErrorMessage(responseCode)
                        Log.e(TAG, "Billing flow failed: $errorMessage")
                        showError(errorMessage)
                        adsManager.analytics.logEvent("purchase_failed", Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            putString("product_id", productDetails.productId)
                            putString("error_code", responseCode.toString())
                            putString("error_message", errorMessage)
                        })
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception in billing flow: ${e.message}", e)
                showError("Purchase failed: ${e.message}")
                adsManager.crashlytics.recordException(e)
            } finally {
                // Runs on every path, including the early not-ready return where showError has
                // already cleared loading.
                _isLoading.value = false
            }
        }
    }

    /**
     * Maps the common launch failures to readable text; any other code is shown with its number,
     * for example Purchase failed (Error: 7).
     */
    private fun getBillingErrorMessage(responseCode: Int): String {
        return when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> "Purchase canceled."
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "You already own this subscription."
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "This subscription is not available."
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing service is unavailable. Please check your connection."
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Lost connection to Google Play. Please try again."
            else -> "Purchase failed (Error: $responseCode). Please try again."
        }
    }

    /**
     * Every error also clears loading, which silences any pending timeout job because each one
     * checks loading before reporting.
     */
    private fun showError(message: String) {
        _errorMessage.value = message
        _isLoading.value = false
    }

    private fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Resets only the success display; premium status and the stored flag stay true.
     */
    fun clearPurchaseSuccess() {
        Log.d(TAG, "Clearing purchase success state")
        _purchaseSuccess.value = false
        _purchasedPlanName.value = null
    }

    /**
     * If the client is ready, plans are reloaded directly. Otherwise it only asks for a reconnect,
     * and plans load when the readiness collector receives true. Loading is set first so a late
     * details emission is accepted by the observers.
     */
    fun retry() {
        Log.d(TAG, "Retrying subscription setup")
        clearError()
        _isLoading.value = true
        if (billingClientLifecycle.isReady()) {
            loadSubscriptionPlans()
        } else {
            billingClientLifecycle.reconnect()
        }
    }

    /**
     * Clearing cancels viewModelScope, which stops the readiness and purchase collectors and any
     * pending timers or polls.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "SubscriptionViewModel cleared")
    }

    private fun Context.toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
