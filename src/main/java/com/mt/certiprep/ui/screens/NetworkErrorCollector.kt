package com.mt.certiprep.ui.screens

import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.response.DashboardDetailResponse
import com.mt.certiprep.utils.network.NetworkState
import com.mt.certiprep.utils.network.getUserMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * NetworkErrorCollector
 *
 * A FlowCollector implementation that handles NetworkState emissions and updates UI state accordingly.
 * This collector is specifically designed to handle different types of network errors and provide
 * appropriate user feedback messages.
 *
 * Key responsibilities:
 * - Handle different network error states (400, 401, 403, 404, no internet)
 * - Update UI state with appropriate error messages
 * - Log network errors to Firebase Analytics for tracking and record them in Crashlytics
 */
class NetworkErrorCollector(
    private val analytics: FirebaseAnalytics,                    // Firebase Analytics instance
    private val dashboardData: MutableState<DashboardDetailResponse?>, // Current dashboard data
    private val errorMessage: MutableState<String>,              // Error message state
    private val userDeviceId: String?                            // User's device ID for analytics
) : FlowCollector<NetworkState> {

    /**
     * Emit function that handles different network error states.
     * Updates UI state and logs analytics events based on the error type.
     *
     * @param state The NetworkState to handle
     */
    override suspend fun emit(state: NetworkState) {
        // The when covers every NetworkState value, so adding a state to the enum breaks
        // compilation here until it is handled.
        when (state) {
            // Handle no internet connection
            NetworkState.NO_INTERNET -> {
                // A stale dashboard is kept visible when offline: the message is set only if no
                // dashboard data has loaded yet, so cached content is not replaced by an error.
                if (dashboardData.value == null) {
                    errorMessage.value = "No internet connection"
                }
                // Analytics is logged for every no-internet emission, even when the message is
                // suppressed because data is already shown.
                analytics.logEvent("network_error", ParametersBuilder().apply {
                    param("error_type", "no_internet")
                    // A null device ID is logged as "unknown" so the parameter is always present
                    // in the event.
                    param("user_device_id", userDeviceId ?: "unknown")
                }.bundle)
                // No error_code key is set here, so Crashlytics keeps whatever code an earlier
                // error last set.
                FirebaseCrashlytics.getInstance().log("Network error: No internet")
            }

            // Handle bad request (400)
            NetworkState.BAD_REQUEST -> {
                // HTTP errors overwrite the message regardless of whether dashboard data exists,
                // unlike the offline case.
                errorMessage.value = "Bad request (400)"
                analytics.logEvent("network_error", ParametersBuilder().apply {
                    param("error_type", "bad_request")
                    param("user_device_id", userDeviceId ?: "unknown")
                }.bundle)
                val crashlytics = FirebaseCrashlytics.getInstance()
                // The key is set before logging so reports sent after this point carry the status
                // code alongside the breadcrumb.
                crashlytics.setCustomKey("error_code", "400")
                crashlytics.log("Network error: Bad request")
            }

            // Handle unauthorized (401)
            NetworkState.UNAUTHORISED -> {
                errorMessage.value = "Unauthorized (401)"
                analytics.logEvent("network_error", ParametersBuilder().apply {
                    param("error_type", "unauthorized")
                    param("user_device_id", userDeviceId ?: "unknown")
                }.bundle)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "401")
                crashlytics.log("Network error: Unauthorized")
            }

            // Handle forbidden (403)
            NetworkState.FORBIDDEN -> {
                errorMessage.value = "Forbidden (403)"
                analytics.logEvent("network_error", ParametersBuilder().apply {
                    param("error_type", "forbidden")
                    param("user_device_id", userDeviceId ?: "unknown")
                }.bundle)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "403")
                crashlytics.log("Network error: Forbidden")
            }

            // Handle not found (404)
            NetworkState.NOT_FOUND -> {
                errorMessage.value = "Not found (404)"
                analytics.logEvent("network_error", ParametersBuilder().apply {
                    param("error_type", "not_found")
                    param("user_device_id", userDeviceId ?: "unknown")
                }.bundle)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "404")
                crashlytics.log("Network error: Not found")
            }

            // Unknown and connected states carry no error, so the shown message is left as it is
            NetworkState.UNKNOWN, NetworkState.CONNECTED -> Unit
            NetworkState.SERVER_ERROR, NetworkState.TIMEOUT -> errorMessage.value = state.getUserMessage()
        }
    }
}
