package com.mt.certiprep.ui.screens

import androidx.compose.runtime.MutableState

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.utils.network.NetworkState

import kotlinx.coroutines.flow.FlowCollector

// Shows a message for client-side network errors and records them in Crashlytics
private class NetworkErrorCollector(private val errorMessage: MutableState<String>) : FlowCollector<NetworkState> {
    /**
     * Each emission overwrites the shown message, so only the latest error is visible.
     */
    override suspend fun emit(value: NetworkState) {
        when (value) {
            NetworkState.NO_INTERNET -> {
                errorMessage.value = "No internet connection"
                // No error_code key is set here, so Crashlytics keeps whatever code an earlier
                // error last set.
                FirebaseCrashlytics.getInstance().log("Network error: No internet")
            }
            NetworkState.BAD_REQUEST -> {
                errorMessage.value = "Bad request (400)"
                val crashlytics = FirebaseCrashlytics.getInstance()
                // The key is set before logging so reports sent after this point carry the status
                // code alongside the breadcrumb.
                crashlytics.setCustomKey("error_code", "400")
                crashlytics.log("Network error: Bad request")
            }
            NetworkState.UNAUTHORISED -> {
                errorMessage.value = "Unauthorized (401)"
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "401")
                crashlytics.log("Network error: Unauthorized")
            }
            NetworkState.FORBIDDEN -> {
                errorMessage.value = "Forbidden (403)"
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "403")
                crashlytics.log("Network error: Forbidden")
            }
            NetworkState.NOT_FOUND -> {
                errorMessage.value = "Not found (404)"
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("error_code", "404")
                crashlytics.log("Network error: Not found")
            }
            NetworkState.UNKNOWN -> TODO()
            NetworkState.CONNECTED -> TODO()
            NetworkState.SERVER_ERROR -> TODO()
            NetworkState.TIMEOUT -> TODO()
        }
    }
}
