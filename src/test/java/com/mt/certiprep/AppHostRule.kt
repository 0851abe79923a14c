package com.mt.certiprep

import android.content.Context
import android.content.pm.Signature
import androidx.test.core.app.ApplicationProvider
import apistandin.ApiServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start, as a device would do it: the API stand-in runs on a free loopback
 * port with the app pointed at it, and the package has a signing certificate (NetworkInterceptor
 * signs every request with it). Order it before the activity rule.
 */
class AppHostRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer.start(0)
        System.setProperty("certiprep.api.url", server.baseUrl())
        val app = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(ByteArray(32) { it.toByte() }))
    }

    override fun after() {
        server.stop()
    }
}
