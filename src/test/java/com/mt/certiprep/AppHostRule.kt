package com.mt.certiprep

import android.content.Context
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import apistandin.ApiServer
import com.android.billingclient.api.BillingClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.LoginRequest
import com.mt.certiprep.data.request.StudyPlanRequest
import com.mt.certiprep.data.request.StudyQuestionRequest
import com.mt.certiprep.data.request.StudyRequest
import kotlinx.coroutines.runBlocking
import com.mt.certiprep.di.NetworkModule
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part of a start, as a device would do it: the API stand-in runs on a free loopback
 * port with the app pointed at it, and the package has a signing certificate (NetworkInterceptor
 * signs every request with it), and its network is online. The store owns nothing until a test buys. Order it before the
 * activity rule.
 */
class AppHostRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        // A device starts the manifest's providers with the process; Robolectric leaves that to the
        // host. androidx.startup's provider starts ProcessLifecycleOwner, which starts billing.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mt.certiprep.androidx-startup")
        // Reset before the app starts billing, so the store owns nothing left over from an earlier
        // test.
        BillingClient.resetForTest()
        // Port 0 lets the system pick a free port; baseUrl() reports the one chosen.
        server = ApiServer.start(0)
        // Must be set before the app or api() builds its client, so requests reach this server.
        System.setProperty("certiprep.api.url", server.baseUrl())
        val app = ApplicationProvider.getApplicationContext<Context>()
        // A fixed 32-byte certificate of bytes 0 to 31 keeps the signing fingerprint the same in
        // every run.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(ByteArray(32) { it.toByte() }))
        // The device is online: its network reaches the internet and has been validated.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are attached to the current active network, which the app checks to
        // decide it is online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The app's device id, the one its requests carry. */
    fun deviceId(): String = AppSharedPreferences(ApplicationProvider.getApplicationContext()).getUserDeviceId()

    /** The app's own Retrofit interface, built as di/NetworkModule builds it, for this device. */
    fun api(): IApiRepository {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Each call builds a fresh interceptor and client, but they read the same preferences, so
        // every client carries the same device id.
        val interceptor = NetworkModule.provideNetworkInterceptor(
            AppSharedPreferences(context), context, FirebaseAnalytics.getInstance(context), FirebaseCrashlytics.getInstance()
        )
        val client = NetworkModule.provideOkHttpClient(interceptor, NetworkModule.provideLoggingInterceptor())
        return NetworkModule.provideApiService(NetworkModule.provideRetrofit(client))
    }

    /** Before the app starts: this device logs in and enrols in the subjects through the API. */
    fun enrol(vararg subjectIds: Long) = runBlocking {
        val api = api()
        // check throws IllegalStateException, so a failed login or enrolment stops the test before
        // the app starts.
        check(api.login(LoginRequest()).success)
        for (id in subjectIds) check(api.registerStudyPlan(StudyPlanRequest(subjectId = id)).success)
    }

    /** Answers the first questions of a package of the subject through the API: true = correctly (default: all). */
    fun answer(subjectId: Long, packageId: Int, correct: List<Boolean> = server.questionIds(subjectId, packageId).map { true }) =
        runBlocking {
            val api = api()
            val studyId = api.saveStudy(StudyRequest(subjectId)).data!!.id!!
            // zip stops at the shorter list: passing two booleans answers only the first two
            // questions.
            server.questionIds(subjectId, packageId).zip(correct).forEach { (questionId, right) ->
                val option = if (right) server.correctOptionId(questionId) else server.wrongOptionId(questionId)
                val request = StudyQuestionRequest(studyId, subjectId, questionId, option, right, 90, packageId, false, 0)
                // Code 0 means the server accepted the answer.
                check(api.saveStudyQuestion(request).code == 0)
            }
        }

    override fun after() {
        // Reset and stop after each test, so the next one starts with an empty store and a fresh
        // port.
        BillingClient.resetForTest()
        server.stop()
    }
}
