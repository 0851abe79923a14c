/*
 * Holds dashboard state for Compose: a nullable user and a daily progress value, each exposed as
 * read-only State over a private mutable one. updateProgress stores the given value as is, with no
 * range check, and the user starts as null.
 */
package com.mt.certiprep.viewmodel

import android.content.SharedPreferences
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.mt.certiprep.data.model.User
import com.mt.certiprep.data.repository.IApiRepository

class DashboardViewModel(
    private val apiRepository: IApiRepository,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    private val _user = mutableStateOf<User?>(null)
    val user: State<User?> = _user

    private val _dailyProgress = mutableStateOf(0f)
    val dailyProgress: State<Float> = _dailyProgress

    fun loadUserData() {
    }

    fun updateProgress(progress: Float) {
        _dailyProgress.value = progress
    }
}
