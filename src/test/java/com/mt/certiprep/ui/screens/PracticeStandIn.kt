package com.mt.certiprep.ui.screens

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.mt.certiprep.AppHostRule
import java.net.HttpURLConnection
import java.net.URL
import org.junit.rules.ExternalResource

/**
 * Order it after AppHostRule, before the activity: this device logged in and enrolled in subject 1
 * (15 questions, so the app shows five parts of three; stand-in package 1 holds questions 101-105).
 */
class PracticeStandIn(private val host: AppHostRule) : ExternalResource() {
    lateinit var device: String
    val server get() = host.server
    val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

    override fun before() {
        device = host.deviceId()
        post("api/auth/login", "{}")
        post("api/study-plan/register", """{"subjectId":1}""")
    }

    /** Answers every question of stand-in package [packageId] of subject 1 correctly. */
    fun answerPackage(packageId: Int) {
        val study = Regex("\"id\":(\\d+)").find(post("api/study/save", """{"subjectId":1}"""))!!.groupValues[1]
        for (q in server.questionIds(1, packageId)) {
            post("api/study/question/save", """{"studyId":$study,"subjectId":1,"packageId":$packageId,
                "questionId":$q,"selectedOptionId":${server.correctOptionId(q)}}""")
        }
    }

    private fun post(route: String, body: String): String {
        val c = URL(server.baseUrl() + route).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-USER-DEVICE-ID", device)
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.readBytes().decodeToString().also { check(it.contains("\"code\":0")) { it } }
    }
}
