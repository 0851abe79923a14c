/*
 * Acts as an OkHttp interceptor that first checks for a validated internet connection, then stamps
 * each request with device, language, timestamp and signature headers before passing it on. When
 * the check fails or the call throws, it builds a JSON error response locally, so these failures
 * reach the caller as a Response rather than an exception. Failures are logged to Firebase
 * Analytics as network_error events and recorded in Crashlytics with the device id and, where
 * known, the URL. The offline, I/O and 400/401/403/404 cases also publish a NetworkState through
 * NetworkEvent.
 */
package com.mt.certiprep.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.utils.KeyManager
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * Holds only val fields, so the single injected instance keeps no per-call state; everything about
 * one call lives in intercept's locals.
 */
@Singleton
class NetworkInterceptor @Inject constructor(
    private val appSharedPreferences: AppSharedPreferences,
    private val context: Context,
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics
) : Interceptor {

    companion object {
        private const val TAG = "NetworkInterceptor"
    }

    /**
     * Runs three stages in order: the connectivity gate, then header building and chain.proceed
     * inside one try, then a status switch that only reports and returns the real response
     * unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d(TAG, "NetworkInterceptor: intercept() called")

        // Check internet connectivity
        if (!isInternetAvailable(context)) {
            // When the default network lacks validated internet the call short-circuits here, so
            // no headers are built, chain.proceed is never reached and the caller receives a
            // synthetic 503.
            Log.w(TAG, "No internet connection available")
            NetworkEvent.publish(NetworkState.NO_INTERNET)

            // Log analytics
            analytics.logEvent("network_error") {
                param("error_type", "no_internet")
                param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
            }

            // Record crashlytics
            crashlytics.apply {
                // The keys are set before recordException so the recorded non-fatal carries this
                // device id and URL.
                setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                setCustomKey("request_url", chain.request().url.toString())
                recordException(Exception("No internet connection"))
            }

            // The resulting body reads {"error": "No internet connection", "code": 503}, and the
            // same text becomes the status message.
            return createErrorResponse(chain.request(), 503, "No internet connection")
        }

        val request = chain.request()
        // OkHttp requests are immutable, so the header calls below change only this copy; the
        // original request still supplies the URL for logging and for the signature.
        val requestBuilder = request.newBuilder()

        // IOExceptions from chain.proceed or later interceptors become 503 responses below; any
        // other Exception thrown while building headers or proceeding becomes a 500.
        try {
            // Add custom headers
            val deviceId = appSharedPreferences.getUserDeviceId()

            Log.d(TAG, "Adding headers to request: ${request.url}")
            requestBuilder.apply {
                // header() replaces any existing value with the same name instead of appending a
                // second one.
                header("X-USER-DEVICE-ID", deviceId)

                header("X-VERSION", "6")
                header("X-PACKAGE", "com.mt.certiprep")
                header("X-LANGUAGE", appSharedPreferences.getLanguageSelected())

                // Seconds since the epoch, truncated: 12_345_678 ms becomes 12345. The one value
                // feeds both X-TIMESTAMP and the signature input, so the two headers always
                // describe the same second.
                val timestamp = System.currentTimeMillis() / 1000
                header("X-TIMESTAMP", timestamp.toString())
                // The signature input is the device id, the full original URL including any query
                // string, and that timestamp; neither the method nor the body is passed in.
                header("X-SIGNATURE",
                    KeyManager.getSigHeader(
                        context,
                        deviceId,
                        request.url.toString(),
                        timestamp
                    )
                )
            }

            // Proceed with the request
            val response = chain.proceed(requestBuilder.build())
            Log.d(TAG, "Response code: ${response.code}")

            // Handle specific HTTP response codes
            when (response.code) {
                // Only these four codes are reported; any other status, 5xx included, passes
                // through with no event, and every branch returns the same response object
                // unaltered.
                400 -> {
                    Log.w(TAG, "Bad Request (400)")
                    NetworkEvent.publish(NetworkState.BAD_REQUEST)

                    analytics.logEvent("network_error") {
                        param("error_type", "bad_request")
                        param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        param("request_url", request.url.toString())
                    }

                    crashlytics.apply {
                        setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        setCustomKey("request_url", request.url.toString())
                        recordException(Exception("HTTP 400: Bad Request"))
                    }
                }
                // Publishes UNAUTHORISED, which getUserMessage turns into a request to log in
                // again; nothing here retries or refreshes the call.
                401 -> {
                    Log.w(TAG, "Unauthorized (401)")
                    NetworkEvent.publish(NetworkState.UNAUTHORISED)

                    analytics.logEvent("network_error") {
                        param("error_type", "unauthorized")
                        param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        param("request_url", request.url.toString())
                    }
                    crashlytics.apply {
                        setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        setCustomKey("request_url", request.url.toString())
                        recordException(Exception("HTTP 401: Unauthorized"))
                    }
                }
                403 -> {
                    Log.w(TAG, "Forbidden (403)")
                    NetworkEvent.publish(NetworkState.FORBIDDEN)

                    analytics.logEvent("network_error") {
                        param("error_type", "forbidden")
                        param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        param("request_url", request.url.toString())
                    }
                    crashlytics.apply {
                        setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        setCustomKey("request_url", request.url.toString())
                        recordException(Exception("HTTP 403: Forbidden"))
                    }
                }
                404 -> {
                    Log.w(TAG, "Not Found (404)")
                    NetworkEvent.publish(NetworkState.NOT_FOUND)

                    analytics.logEvent("network_error") {
                        param("error_type", "not_found")
                        param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        param("request_url", request.url.toString())
                    }
                    crashlytics.apply {
                        setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                        setCustomKey("request_url", request.url.toString())
                        recordException(Exception("HTTP 404: Not Found"))
                    }
                }
            }

            return response

        } catch (e: IOException) {
            // Any I/O failure, including a socket timeout or a connection dropped mid-call, is
            // published as NO_INTERNET rather than TIMEOUT. The exception text goes into the 503
            // status message, e.g. "Network error: timeout".
            Log.e(TAG, "Network error during request", e)
            NetworkEvent.publish(NetworkState.NO_INTERNET)
            analytics.logEvent("network_error") {
                param("error_type", "network_io_error")
                param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                param("request_url", request.url.toString())
            }
            crashlytics.apply {
                setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                setCustomKey("request_url", request.url.toString())
                recordException(e)
            }
            return createErrorResponse(request, 503, "Network error: ${e.message}")
        } catch (e: Exception) {
            // This path publishes no NetworkEvent, and the 500 message embeds e.message, so an
            // exception without a message yields "Internal error: null".
            Log.e(TAG, "Unexpected error in interceptor", e)
            analytics.logEvent("network_error") {
                param("error_type", "unexpected_error")
                param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                param("request_url", request.url.toString())
            }
            crashlytics.apply {
                setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                setCustomKey("request_url", request.url.toString())
                recordException(e)
            }
            return createErrorResponse(request, 500, "Internal error: ${e.message}")
        }
    }

    private fun isInternetAvailableLegacy(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Builds the Response in memory with the given request attached and HTTP/1.1 as protocol; the
     * message serves as both the status text and the JSON error field.
     */
    private fun createErrorResponse(request: Request, code: Int, message: String): Response {
        // The message is quoted so exception texts with quotes keep the body valid JSON
        val responseBody = """{"error": ${JSONObject.quote(message)}, "code": $code}"""
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message(message)
            .body(responseBody.toResponseBody("application/json".toMediaTypeOrNull()))
            .build()
    }

    /**
     * Requires both INTERNET and VALIDATED, so a network that has not passed the system's
     * validation, such as one behind a captive portal, counts as offline. A missing active network
     * or capabilities also gives false. Unlike NetworkUtils.isNetworkAvailable, the transport type
     * is not checked.
     */
    private fun isInternetAvailable(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

            // Check for actual internet capability, not just connectivity
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Exception) {
            // A failing check counts as offline, so intercept then also logs and returns its
            // no-internet 503. This event has no request URL because none is passed in.
            Log.e(TAG, "Error checking internet availability", e)
            analytics.logEvent("network_error") {
                param("error_type", "check_internet_error")
                param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
            }
            crashlytics.apply {
                setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                recordException(e)
            }
            false
        }
    }
}
