package com.mt.certiprep.ui.screens

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import apistandin.ApiServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.rules.ExternalResource

/**
 * Runs before the activity starts: the API stand-in in-process, the app pointed at it, a device
 * id, and that device enrolled in subject 1 (15 questions, so the app shows five parts of three).
 */
class PracticeStandIn : ExternalResource() {
    lateinit var server: ApiServer
    val device = "practice-test-device"

    val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

    override fun before() {
        server = ApiServer.start(0)
        System.setProperty("certiprep.api.url", server.baseUrl())
        prefs.edit().putString("user_device_id", device).commit()
        post("api/auth/login", "{}")
        post("api/study-plan/register", """{"subjectId":1}""")
    }

    override fun after() = server.stop()

    private fun post(route: String, body: String) {
        val c = URL(server.baseUrl() + route).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-USER-DEVICE-ID", device)
        c.outputStream.use { it.write(body.toByteArray()) }
        check(c.inputStream.readBytes().decodeToString().contains("\"code\":0"))
    }
}
