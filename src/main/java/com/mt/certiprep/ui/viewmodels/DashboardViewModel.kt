/*
 * Fetches per-subject dashboard details through the repository, keeps each result in memory for
 * five minutes, and exposes loading and error state as StateFlows for the UI.
 * getDashboardDataFromApi is the only fetch path. It rejects bad IDs, returns a fresh cache entry
 * unless a refresh is forced, and otherwise calls the repository with a 30-second limit. It caches
 * non-null data and reports success to Analytics. handleException turns failures into user-facing
 * text, and logError reports them to Analytics and Crashlytics. Retry and preload start the same
 * path in viewModelScope, while clearCache and onCleared empty the two cache maps, which are
 * always changed together.
 */
package com.mt.certiprep.ui.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.ApiRepositoryManager
import com.mt.certiprep.data.response.DashboardDetailResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

@HiltViewModel
class DashboardViewModel @Inject constructor(
    val appSharedPreferences: AppSharedPreferences,
    private val apiRepository: ApiRepositoryManager,
    val analytics: FirebaseAnalytics,
    val crashlytics: FirebaseCrashlytics
) : ViewModel() {

    // State management
    private val _isLoading = MutableStateFlow(false)
    /**
     * One flag is shared by every fetch. Each network call sets it true before its request and
     * false in its finally block, while cache hits and rejected IDs leave it untouched.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    /**
     * Holds user-facing text. A cache hit or the start of a network call clears it, and an invalid
     * ID, null data or a caught exception sets it.
     */
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    // Cache for dashboard data
    private val dashboardCache = mutableMapOf<Long, DashboardDetailResponse>()
    /**
     * Uses the same keys as dashboardCache. getCachedData counts an entry only when both maps hold
     * the subject ID.
     */
    private val cacheTimestamps = mutableMapOf<Long, Long>()
    /**
     * Equals 300,000 ms. Data stored at t=0 is still served at t=300,000 and dropped at t=300,001,
     * because the expiry test uses a strict greater-than.
     */
    private val CACHE_DURATION = 5 * 60 * 1000L // 5 minutes in milliseconds

    /**
     * Returns the data or null and reports failures through errorMessage instead of throwing.
     * Cancellation of the calling coroutine still propagates. forceRefresh skips only the cache
     * read, and a successful result is cached either way.
     */
    suspend fun getDashboardDataFromApi(
        subjectId: Long,
        forceRefresh: Boolean = false
    ): DashboardDetailResponse? {
        Log.d("DashboardViewModel", "getDashboardDataFromApi called with subjectId: $subjectId, forceRefresh: $forceRefresh")

        // Validate input
        if (subjectId <= 0) {
            // Zero and negative IDs stop here before touching isLoading or the cache. logError
            // gets no exception, so Crashlytics records a synthesized one.
            val errorMsg = "Invalid subject ID: $subjectId"
            Log.e("DashboardViewModel", errorMsg)
            _errorMessage.value = errorMsg
            logError("invalid_subject_id", errorMsg, subjectId)
            return null
        }

        // Check cache first (unless force refresh is requested)
        if (!forceRefresh) {
            val cachedData = getCachedData(subjectId)
            if (cachedData != null) {
                Log.d("DashboardViewModel", "Returning cached data for subject: $subjectId")
                // Clears any earlier error so stale text is not shown beside valid data.
                _errorMessage.value = null
                return cachedData
            }
        }

        return try {
            _isLoading.value = true
            _errorMessage.value = null

            Log.d("DashboardViewModel", "Making API call for subject: $subjectId")
            // After 30 s this throws TimeoutCancellationException. The catch below takes it as an
            // ordinary Exception and maps it to the timeout message.
            val response = withTimeout(30000L) {
                apiRepository.getDashboardDetails(subjectId)
            }

            Log.d("DashboardViewModel", "API call successful for subject: $subjectId")

            val data = response.data
            if (data != null) {
                // Cache the successful response
                cacheData(subjectId, data)

                // Log success event to Firebase Analytics
                val analyticsParams = ParametersBuilder().apply {
                    param("subject_id", subjectId.toString())
                    param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
                    // This branch runs only after a network call, so true here means the caller
                    // allowed the cache but it held no fresh entry.
                    param("cache_used", (!forceRefresh).toString())
                }
                analytics.logEvent("fetch_dashboard_success", analyticsParams.bundle)

                Log.d("DashboardViewModel", "Dashboard data successfully loaded and cached for subject: $subjectId")
            } else {
                val errorMsg = "API returned null data for subject: $subjectId"
                Log.e("DashboardViewModel", errorMsg)
                // The user sees a short message and the detailed one goes to the logs. Null data
                // is not cached, so the next call goes to the network again.
                _errorMessage.value = "No data available for this exam"
                logError("api_null_response", errorMsg, subjectId)
            }

            data

        } catch (exception: Exception) {
            // A cancelled caller (the screen left) is no error; a timeout of this call is.
            currentCoroutineContext().ensureActive()
            Log.e("DashboardViewModel", "Error loading dashboard data for subject: $subjectId", exception)

            // Picks the message by exception type and reports the failure to Analytics and
            // Crashlytics as a side effect.
            val errorMessage = handleException(exception, subjectId)
            _errorMessage.value = errorMessage

            null
        } finally {
            // Runs after success, failure and cancellation alike, so the flag is reset however the
            // call ends.
            _isLoading.value = false
        }
    }

    private fun getCachedData(subjectId: Long): DashboardDetailResponse? {
        val cachedData = dashboardCache[subjectId]
        val cacheTime = cacheTimestamps[subjectId]

        return if (cachedData != null && cacheTime != null) {
            // Example: data cached at 1,000 ms is checked at 301,500 ms. The gap of 300,500
            // exceeds 300,000, so both entries are removed and null sends the caller to the
            // network.
            val isExpired = System.currentTimeMillis() - cacheTime > CACHE_DURATION

            if (!isExpired) {
                Log.d("DashboardViewModel", "Using cached data for subject: $subjectId")
                cachedData
            } else {
                Log.d("DashboardViewModel", "Cache expired for subject: $subjectId")
                dashboardCache.remove(subjectId)
                cacheTimestamps.remove(subjectId)
                null
            }
        } else {
            null
        }
    }

    private fun cacheData(subjectId: Long, data: DashboardDetailResponse) {
        dashboardCache[subjectId] = data
        // Every successful fetch, forced or not, overwrites the timestamp and restarts the
        // five-minute window.
        cacheTimestamps[subjectId] = System.currentTimeMillis()

        Log.d("DashboardViewModel", "Data cached for subject: $subjectId")
    }

    private fun handleException(exception: Exception, subjectId: Long): String {
        val errorMessage: String

        // Branch order matters. UnknownHostException and SocketTimeoutException are subclasses of
        // IOException, so moving the IOException branch above them would give them the generic
        // network message.
        when (exception) {
            is UnknownHostException -> {
                errorMessage = "No internet connection. Please check your network."
            }
            is SocketTimeoutException, is TimeoutCancellationException -> {
                errorMessage = "Request timed out. Please try again."
            }
            is IOException -> {
                errorMessage = "Network error. Please check your connection."
            }
            is HttpException -> {
                // Example: a 504 matches none of the listed codes and yields "Server error (504).
                // Please try again."
                errorMessage = when (exception.code()) {
                    400 -> "Bad request. Please try selecting another exam."
                    401 -> "Authentication failed. Please login again."
                    403 -> "Access denied. Please check your permissions."
                    404 -> "Exam data not found. Please select another exam."
                    422 -> "Invalid exam selection. Please try another exam."
                    500, 502, 503 -> "Server error. Please try again later."
                    else -> "Server error (${exception.code()}). Please try again."
                }
            }
            else -> {
                errorMessage = "An unexpected error occurred: ${exception.message ?: "Unknown error"}"
            }
        }

        // Log error to Firebase Analytics and Crashlytics
        logError("api_exception", exception.message ?: errorMessage, subjectId, exception)

        return errorMessage
    }

    /**
     * Each call sends one Analytics event and records one Crashlytics non-fatal. The custom keys
     * stay set on Crashlytics until the next call overwrites them.
     */
    private fun logError(
        errorType: String,
        errorMessage: String,
        subjectId: Long,
        exception: Exception? = null
    ) {
        // Firebase Analytics
        val analyticsParams = ParametersBuilder().apply {
            param("error_type", errorType)
            param("subject_id", subjectId.toString())
            param("error_message", errorMessage)
            param("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
        }
        analytics.logEvent("fetch_dashboard_error", analyticsParams.bundle)

        // Firebase Crashlytics
        crashlytics.apply {
            setCustomKey("screen", "dashboard")
            setCustomKey("subject_id", subjectId.toString())
            setCustomKey("error_type", errorType)
            setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")

            if (exception != null) {
                recordException(exception)
            } else {
                // Wraps the message in a new Exception so that error types with no thrown
                // exception still produce a Crashlytics entry.
                recordException(Exception("Dashboard error: $errorMessage"))
            }
        }
    }

    // Public methods for UI interaction
    fun retryLoadDashboard(subjectId: Long) {
        Log.d("DashboardViewModel", "Retrying dashboard load for subject: $subjectId")
        // The result is discarded, so the UI sees the outcome only through the state flows and the
        // refreshed cache. The job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            getDashboardDataFromApi(subjectId, forceRefresh = true)
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * A null ID empties the whole cache, and a given ID removes only that subject from both maps.
     */
    fun clearCache(subjectId: Long? = null) {
        if (subjectId != null) {
            dashboardCache.remove(subjectId)
            cacheTimestamps.remove(subjectId)
            Log.d("DashboardViewModel", "Cache cleared for subject: $subjectId")
        } else {
            dashboardCache.clear()
            cacheTimestamps.clear()
            Log.d("DashboardViewModel", "All cache cleared")
        }
    }

    fun preloadDashboardData(subjectIds: List<Long>) {
        Log.d("DashboardViewModel", "Preloading dashboard data for subjects: $subjectIds")
        viewModelScope.launch {
            // Subjects are fetched one after another, not in parallel. Each may wait up to 30 s,
            // while subjects with a fresh cache entry return at once.
            subjectIds.forEach { subjectId ->
                try {
                    getDashboardDataFromApi(subjectId)
                } catch (e: Exception) {
                    // Rethrows if the preload job itself was cancelled, which ends the loop
                    // instead of logging a warning for each remaining subject.
                    ensureActive()
                    Log.w("DashboardViewModel", "Failed to preload data for subject: $subjectId", e)
                }
            }
        }
    }

    /**
     * Gives a one-time snapshot, the same value isLoading holds at that moment.
     */
    fun isLoadingData(): Boolean = _isLoading.value

    fun getCurrentError(): String? = _errorMessage.value

    override fun onCleared() {
        super.onCleared()
        Log.d("DashboardViewModel", "ViewModel cleared, cleaning up cache")
        // The cache lives only as long as this ViewModel instance, and nothing is written to disk.
        dashboardCache.clear()
        cacheTimestamps.clear()
    }
}
