/*
 * Turns the server's leaderboard response into screen models and holds them in one Compose state
 * that every action reads and overwrites. loadProfiles fetches the current user, top users and
 * race users, maps them with the two mapper functions below, and publishes Loading, then Success
 * or Error; init runs it once. updateProfile and claimNextLevel call loadProfiles again after a
 * successful server call, and searchProfiles and cancelRace do so on some paths. searchProfiles,
 * saveRace and cancelRace change the search hits or the race id set by copying the state, and only
 * when it is already Success. Each action logs analytics events and, on failure, a Crashlytics
 * report before setting Error.
 */
package com.mt.certiprep.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.subs.UserInfo
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.dto.response.UserProfileResponse
import com.mt.certiprep.ui.screens.LeaderboardUser
import com.mt.certiprep.ui.screens.LearnerLevel
import com.mt.certiprep.ui.screens.UserProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Maps the current user's server profile. A non-numeric id becomes 0 ("abc" gives 0L), a null name
 * shows "Unknown", and the avatar is the name's first character or "A" when the name is null or
 * empty. accuracy is multiplied by 100, so 0.85 becomes 85. An empty profileImage becomes null, so
 * only a non-empty value counts as an image.
 */
fun UserProfileResponse.toUserProfile() = UserProfile(
    id = id.toLongOrNull() ?: 0L,
    name = name ?: "Unknown",
    avatar = name?.firstOrNull()?.toString() ?: "A",
    level = when (level) {
        // Server levels 1 to 7 map to the seven LearnerLevel values in order; any other number,
        // such as 0 or 8, falls back to NEW_LEARNER while levelNumber keeps the raw value.
        1 -> LearnerLevel.NEW_LEARNER
        2 -> LearnerLevel.ACTIVE_LEARNER
        3 -> LearnerLevel.SENIOR_LEARNER
        4 -> LearnerLevel.KNOWLEDGE_EXPERT
        5 -> LearnerLevel.WISDOM_MASTER
        6 -> LearnerLevel.PROFESSOR
        7 -> LearnerLevel.ACADEMIC_LEGEND
        else -> LearnerLevel.NEW_LEARNER
    }, // Использовать уровень из ответа сервера (1-7)
    levelNumber = level, // Использовать номер уровня из ответа сервера (1-7)
    points = 0,
    medals = medals,
    studyHours = studyHours,
    accuracy = accuracy * 100, // convert to percentage
    weeklyStreak = weeklyStreak,
    ranking = ranking,
    canClaimLevel = canClaimLevel,
    profileImage = profileImage?.takeIf { it.isNotEmpty() }
)

/**
 * Maps one leaderboard entry with the same level table as toUserProfile. isFriend is false unless
 * the caller passes true, which loadProfiles does only for race users. id is passed through as it
 * is, and an empty profileImage becomes null.
 */
fun UserProfileResponse.toLeaderboardUser(isFriend: Boolean = false) = LeaderboardUser(
    ranking = ranking,
    medals = medals,
    studyHours = studyHours,
    name = name,
    avatar = name.firstOrNull()?.toString() ?: "A",
    points = 0,
    level = when (level) {
        1 -> LearnerLevel.NEW_LEARNER
        2 -> LearnerLevel.ACTIVE_LEARNER
        3 -> LearnerLevel.SENIOR_LEARNER
        4 -> LearnerLevel.KNOWLEDGE_EXPERT
        5 -> LearnerLevel.WISDOM_MASTER
        6 -> LearnerLevel.PROFESSOR
        7 -> LearnerLevel.ACADEMIC_LEGEND
        else -> LearnerLevel.NEW_LEARNER
    },
    levelNumber = level, // Использовать номер уровня из ответа сервера (1-7)
    isFriend = isFriend,
    id = id,
    profileImage = profileImage?.takeIf { it.isNotEmpty() }
)

/**
 * Hilt supplies the repository and AdsManager; AdsManager is also where the analytics and
 * Crashlytics instances and the device id used in every log come from.
 */
@HiltViewModel
class LeaderboardViewModel @Inject constructor(
    private val apiRepository: IApiRepository,
    private val adsManager: AdsManager
) : ViewModel() {

    // Single screen state; it starts as Loading and is replaced by assignment, never changed in
    // place, and Success values are changed only through copy().
    private val _profileState = mutableStateOf<ProfileUiState>(ProfileUiState.Loading)
    // Returns the same MutableState object as the private field, so a holder of it sees every
    // later update.
    val profileState: MutableState<ProfileUiState> get() = _profileState

    // True while updateProfile runs, from its start until its finally block, including the early
    // return when the state is not Success.
    private val _isUpdatingProfile = mutableStateOf(false)
    val isUpdatingProfile: MutableState<Boolean> get() = _isUpdatingProfile

    // Loads the leaderboard as soon as the ViewModel is created, so the screen starts at Loading
    // and then shows data or an error.
    init {
        loadProfiles()
    }

    // Fetches all profiles and builds a new Success, so any searchResults shown before are gone.
    // Each call starts its own coroutine in viewModelScope, which is cancelled with the ViewModel;
    // overlapping calls can run at once, and whichever finishes last sets the state.
    fun loadProfiles() {
        viewModelScope.launch {
            // Shown while the request runs; it also replaces any Error left by an earlier action.
            _profileState.value = ProfileUiState.Loading
            val analytics = adsManager.analytics

            // Log load profiles attempt
            analytics.logEvent("load_profiles") {
                // The device id falls back to "unknown" when prefs hold none; every event and
                // Crashlytics key in this class uses the same fallback.
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            }

            try {
                val response = apiRepository.getProfiles()
                // Three outcomes: success with data gives Success; success with null data or a
                // failed response gives Error; a thrown exception is caught below and also gives
                // Error.
                if (response.success) {
                    val leaderboardData = response.data
                    if (leaderboardData != null) {
                        // Log successful load
                        analytics.logEvent("load_profiles_success") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            // user_count counts only the top users, not the race users.
                            param("user_count", leaderboardData.topUserProfiles.size.toString())
                        }

                        val currentUser = leaderboardData.userProfile.toUserProfile()
                        val topUsers = leaderboardData.topUserProfiles.map { it.toLeaderboardUser() }
                        // Race users are flagged through isFriend. Top users use the mapper's
                        // default.
                        val raceUsers = leaderboardData.raceUserProfiles.map { it.toLeaderboardUser(isFriend = true) }

                        _profileState.value = ProfileUiState.Success(
                            userProfile = currentUser,
                            topUserProfiles = topUsers,
                            raceUserProfiles = raceUsers,
                            raceUserIds = (_profileState.value as? ProfileUiState.Success)?.raceUserIds ?: emptySet()
                        )
                    } else {
                        // Log load profiles error
                        analytics.logEvent("load_profiles_error") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("error_message", "Leaderboard data is null")
                        }

                        // The custom keys are set before recordException so they go with this
                        // non-fatal report.
                        adsManager.crashlytics.apply {
                            setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            setCustomKey("error_type", "load_profiles_no_data")
                            recordException(Exception("Leaderboard data is null"))
                        }
                        _profileState.value = ProfileUiState.Error("Leaderboard data is null")
                    }
                } else {
                    // Log load profiles error
                    analytics.logEvent("load_profiles_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        // A null server message falls back to a fixed text, and the same text is
                        // shown in the Error state.
                        param("error_message", response.message ?: "Failed to fetch leaderboard")
                    }

                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("error_type", "load_profiles_failed")
                        recordException(Exception("Failed to fetch leaderboard: ${response.message}"))
                    }
                    _profileState.value = ProfileUiState.Error(response.message ?: "Failed to fetch leaderboard")
                }
            } catch (e: Exception) {
                // Log load profiles error
                analytics.logEvent("load_profiles_error") {
                    // Any Exception from the repository call or the mapping lands here; its
                    // message, or a fixed text when it is null, goes to analytics and to the Error
                    // state.
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("error_message", e.message ?: "Network error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "load_profiles_network_error")
                    recordException(Exception("Network error in loadProfiles: ${e.message}"))
                }
                _profileState.value = ProfileUiState.Error(e.message ?: "An error occurred")
            }
        }
    }

    // Uploads a new image when imageUri is given, then sends the name and image URL to the server
    // and reloads the profiles. context is used only to read the picked image and to reach the
    // cache directory for the temporary file.
    fun updateProfile(context: Context, name: String, imageUri: Uri?) {
        viewModelScope.launch {
            _isUpdatingProfile.value = true
            val analytics = adsManager.analytics

            // Log update profile attempt
            analytics.logEvent("update_profile") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                // has_image is logged as the text "true" or "false".
                param("has_image", (imageUri != null).toString())
            }

            try {
                val currentState = _profileState.value
                // Needs a loaded profile for the current image; when the state is Loading or Error
                // the coroutine returns without any request, and finally still clears
                // isUpdatingProfile.
                if (currentState !is ProfileUiState.Success) return@launch

                // With no new image the current profileImage is sent again, which may be null;
                // with a new image the URL returned by the upload is used, and a failed upload
                // throws into the catch below before updateUserInfo is called.
                val imageUrl = imageUri?.let { uploadProfileImage(context, it) } ?: currentState.userProfile.profileImage
                val userInfo = UserInfo(
                    name = name,
                    email = "",
                    profileImage = imageUrl
                )

                val response = apiRepository.updateUserInfo(userInfo)
                if (response.success) {
                    // Log successful update
                    analytics.logEvent("update_profile_success") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    }

                    // loadProfiles launches its own coroutine, so finally sets isUpdatingProfile
                    // to false while the reload may still be running.
                    loadProfiles() // Refresh profiles
                } else {
                    // Throwing sends a failed response down the same catch path as network errors,
                    // so both are logged the same way and end in Error.
                    throw Exception(response.message ?: "Failed to update profile")
                }
            } catch (e: Exception) {
                // Log update profile error
                analytics.logEvent("update_profile_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("error_message", e.message ?: "Error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "update_profile_error")
                    recordException(Exception("Error updating profile: ${e.message}"))
                }

                // Error replaces the whole Success state, so the profile data is not shown again
                // until loadProfiles runs.
                _profileState.value = ProfileUiState.Error(e.message ?: "Failed to update profile")
            } finally {
                _isUpdatingProfile.value = false
            }
        }
    }

    // Copies the picked content into a cache file, sends it as a multipart part named "image"
    // under the file's name, and returns the string the server puts in data, which updateProfile
    // uses as the image URL. The temporary file is deleted on both the success and the failure
    // branch, and a failure throws with the server message or a fixed text.
    private suspend fun uploadProfileImage(context: Context, uri: Uri): String {
        val file = uriToFile(context, uri)
        // The whole file becomes the part body, tagged with the multipart/form-data media type.
        val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val multipartBody = MultipartBody.Part.createFormData("image", file.name, requestFile)

        val response = apiRepository.uploadProfileImage(multipartBody)
        if (response.success && response.data != null) {
            file.delete() // Clean up temporary file

            // The null check above guarantees that this assertion holds.
            return response.data!!
        } else {
            file.delete()
            throw Exception(response.message ?: "Failed to upload image")
        }
    }

    // Streams the content behind uri into cacheDir under a name built from the current time in
    // milliseconds, profile_<millis>.jpg. use closes both streams, even when copying throws.
    private fun uriToFile(context: Context, uri: Uri): File {
        val inputStream = context.contentResolver.openInputStream(uri)
        val file = File(context.cacheDir, "profile_${System.currentTimeMillis()}.jpg")
        inputStream?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return file
    }

    // Searches race candidates by query and stores the hits in searchResults without touching the
    // other lists. An empty query clears the hits and reloads the leaderboard instead of calling
    // the server.
    fun searchProfiles(query: String) {
        viewModelScope.launch {
            val analytics = adsManager.analytics

            // Log search profiles attempt
            analytics.logEvent("search_profiles") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                // An empty query is logged as the word "empty" so the parameter is never blank.
                param("search_query", query.ifEmpty { "empty" })
            }

            try {
                if (query.isEmpty()) {
                    val currentState = _profileState.value
                    // When the state is not Success an empty query changes nothing; otherwise
                    // searchResults is cleared before loadProfiles replaces the state.
                    if (currentState is ProfileUiState.Success) {
                        _profileState.value = currentState.copy(searchResults = emptyList())
                        loadProfiles() // Refresh leaderboard
                    }
                    return@launch
                }

                val response = apiRepository.searchRaceProfiles(query)
                if (response.success) {
                    val currentState = _profileState.value
                    // Hits are dropped if the state is no longer Success when the response
                    // arrives, so a Loading or Error state is not overwritten by them.
                    if (currentState is ProfileUiState.Success) {
                        // Log successful search
                        analytics.logEvent("search_profiles_success") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("search_query", query)
                            param("result_count", (response.data?.size ?: 0).toString())
                        }

                        // Hits are mapped with isFriend false; a null data list gives an empty
                        // list of hits.
                        val searchResults = response.data?.map { it.toLeaderboardUser() } ?: emptyList()

                        _profileState.value = currentState.copy(searchResults = searchResults)
                    }
                } else {
                    // Log search profiles error
                    analytics.logEvent("search_profiles_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("search_query", query)
                        param("error_message", response.message ?: "Failed to search profiles")
                    }

                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("error_type", "search_profiles_failed")
                        recordException(Exception("Failed to search profiles: ${response.message}, query=$query"))
                    }
                    // A failed search replaces the whole state with Error, not only the search
                    // results.
                    _profileState.value = ProfileUiState.Error(response.message ?: "Failed to search profiles")
                }
            } catch (e: Exception) {
                // Log search profiles error
                analytics.logEvent("search_profiles_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("search_query", query)
                    param("error_message", e.message ?: "Network error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "search_profiles_network_error")
                    recordException(Exception("Network error in searchProfiles: ${e.message}, query=$query"))
                }
                _profileState.value = ProfileUiState.Error(e.message ?: "An error occurred during search")
            }
        }
    }

    // Asks the server to pair userId with raceUserId and, on success, adds raceUserId to
    // raceUserIds without a reload, so the loaded lists stay as they are and only the id set
    // changes.
    fun saveRace(userId: Long, raceUserId: Long) {
        viewModelScope.launch {
            val analytics = adsManager.analytics

            // Log save race attempt
            analytics.logEvent("save_race") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("user_id", userId.toString())
                param("race_user_id", raceUserId.toString())
            }

            try {
                val response = apiRepository.saveRace(userId, raceUserId)
                if (response.success) {
                    // Log successful save
                    analytics.logEvent("save_race_success") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("user_id", userId.toString())
                        param("race_user_id", raceUserId.toString())
                    }

                    val currentState = _profileState.value
                    if (currentState is ProfileUiState.Success) {
                        // raceUserIds is a Set, so saving the same id twice keeps it once: {5} + 5
                        // stays {5}, while {5} + 7 gives {5, 7}.
                        _profileState.value = currentState.copy(raceUserIds = currentState.raceUserIds + raceUserId)
                    }
                } else {
                    // Log save race error
                    analytics.logEvent("save_race_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("user_id", userId.toString())
                        param("race_user_id", raceUserId.toString())
                        param("error_message", response.message ?: "Failed to save race")
                    }

                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("error_type", "save_race_failed")
                        recordException(Exception("Failed to save race: ${response.message}, userId=$userId, raceUserId=$raceUserId"))
                    }
                    // A failure replaces the whole state with Error, dropping the loaded lists and
                    // raceUserIds.
                    _profileState.value = ProfileUiState.Error(response.message ?: "Failed to save race")
                }
            } catch (e: Exception) {
                // Log save race error
                analytics.logEvent("save_race_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("user_id", userId.toString())
                    param("race_user_id", raceUserId.toString())
                    param("error_message", e.message ?: "Network error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "save_race_network_error")
                    recordException(Exception("Network error in saveRace: ${e.message}, userId=$userId, raceUserId=$raceUserId"))
                }
                _profileState.value = ProfileUiState.Error(e.message ?: "An error occurred while saving race")
            }
        }
    }

    // Mirrors saveRace: on success it removes raceUserId from raceUserIds. Only when isFriend is
    // true does it also reload, so raceUserProfiles is fetched again from the server; with the
    // default false the lists stay as loaded.
    fun cancelRace(userId: Long, raceUserId: Long, isFriend: Boolean = false) {
        viewModelScope.launch {
            val analytics = adsManager.analytics

            // Log cancel race attempt
            analytics.logEvent("cancel_race") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("user_id", userId.toString())
                param("race_user_id", raceUserId.toString())
            }

            try {
                val response = apiRepository.cancelRace(userId, raceUserId)
                if (response.success) {
                    // Log successful cancel
                    analytics.logEvent("cancel_race_success") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("user_id", userId.toString())
                        param("race_user_id", raceUserId.toString())
                    }

                    val currentState = _profileState.value
                    if (currentState is ProfileUiState.Success) {
                        // Removing an id that is not in the set leaves it unchanged: {5, 7} - 9
                        // stays {5, 7}. The reload below runs only when the state was Success.
                        _profileState.value = currentState.copy(raceUserIds = currentState.raceUserIds - raceUserId)
                        if (isFriend) {
                            loadProfiles()
                        }
                    }
                } else {
                    // Log cancel race error
                    analytics.logEvent("cancel_race_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("user_id", userId.toString())
                        param("race_user_id", raceUserId.toString())
                        param("error_message", response.message ?: "Failed to cancel race")
                    }

                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("error_type", "cancel_race_failed")
                        recordException(Exception("Failed to cancel race: ${response.message}, userId=$userId, raceUserId=$raceUserId"))
                    }
                    _profileState.value = ProfileUiState.Error(response.message ?: "Failed to cancel race")
                }
            } catch (e: Exception) {
                // Log cancel race error
                analytics.logEvent("cancel_race_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("user_id", userId.toString())
                    param("race_user_id", raceUserId.toString())
                    param("error_message", e.message ?: "Network error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "cancel_race_network_error")
                    recordException(Exception("Network error in cancelRace: ${e.message}, userId=$userId, raceUserId=$raceUserId"))
                }
                _profileState.value = ProfileUiState.Error(e.message ?: "An error occurred while canceling race")
            }
        }
    }

    // Asks the server to raise the user's level and, on success, reloads the profiles, so the new
    // level and canClaimLevel come from the server; the state is not changed locally.
    fun claimNextLevel() {
        viewModelScope.launch {
            val analytics = adsManager.analytics

            // Log claim level attempt
            analytics.logEvent("claim_level_attempt") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            }

            try {
                val response = apiRepository.claimNextLevel()
                if (response.success) {
                    // Log successful claim
                    analytics.logEvent("claim_level_success") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    }

                    loadProfiles()
                } else {
                    // Log claim level error
                    analytics.logEvent("claim_level_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("error_message", response.message ?: "Failed to claim level")
                    }

                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("error_type", "claim_level_failed")
                        recordException(Exception("Failed to claim level: ${response.message}"))
                    }
                    _profileState.value = ProfileUiState.Error(response.message ?: "Failed to claim level")
                }
            } catch (e: Exception) {
                // Log claim level error
                analytics.logEvent("claim_level_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("error_message", e.message ?: "Network error")
                }

                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    setCustomKey("error_type", "claim_level_network_error")
                    recordException(Exception("Network error in claimNextLevel: ${e.message}"))
                }
                _profileState.value = ProfileUiState.Error(e.message ?: "An error occurred while claiming level")
            }
        }
    }
}
