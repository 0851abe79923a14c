package com.mt.certiprep.ui.screens

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.mt.certiprep.AppHostRule
import org.junit.rules.ExternalResource

/**
 * Order it after AppHostRule, before the activity: this device logged in and enrolled in subject 1
 * (15 questions, so the app shows five parts of three; stand-in package 1 holds questions 101-103).
 */
class PracticeStandIn(private val host: AppHostRule) : ExternalResource() {
    /**
     * Set in before(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var device: String
    val server get() = host.server
    /**
     * The private preferences file named after the package, which tests edit directly.
     */
    val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

    override fun before() {
        device = host.deviceId()
        host.enrol(1)
    }

    /** Answers every question of stand-in package [packageId] of subject 1 correctly. */
    fun answerPackage(packageId: Int) = host.answer(1, packageId)
}
