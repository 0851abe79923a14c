/*
 * Tests the dashboard against the API server, with server state set up per test through the Before
 * annotation before MainActivity starts. The enrolled rule reads that annotation, enrols the
 * listed subjects and records answers in the first one. The expected figures are then fetched from
 * the same API rather than written into the test, so each check compares the screen with what the
 * server computes. Rule order matters: host comes first, then enrolled writes to it, and only then
 * does compose launch the activity. DashboardLoadTest builds DashboardViewModel directly and
 * cancels its load, to check that a cancelled load leaves no error message.
 */
package com.mt.certiprep.ui.screens

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.ApiRepositoryManager
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.viewmodels.DashboardViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The dashboard as an enrolled user reaches it from the start, against the API stand-in. The
 * device logs in and enrols (and answers) through the API before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** What a test has on the stand-in before the app starts: enrolled subjects, answers in the first one. */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Before(val subjects: LongArray, val correct: BooleanArray = [])

    /**
     * This rule runs before the activity starts because compose has a higher order. Each test here
     * carries Before, since getAnnotation returns null without it and the rule would then fail.
     */
    @get:Rule(order = 1)
    val enrolled = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                val before = description.getAnnotation(Before::class.java)
                host.enrol(*before.subjects)
                // Answers are recorded only in the first listed subject, one for each entry of
                // correct.
                if (before.correct.isNotEmpty()) host.answer(before.subjects.first(), 1, before.correct.toList())
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the dashboard's study stats straight from the API, which gives the strings the screen
     * is expected to show.
     */
    private fun stats(subjectId: Long) = runBlocking { host.api().getDashboardDetails(subjectId).data!!.studyStats }

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Opens an action button's screen, then comes back with Back. */
    private fun openAndReturn(label: String) {
        // !isSelectable() leaves out the bottom bar's selectable items with the same label, such
        // as Study Plan, so only the dashboard's action button matches.
        val button = hasText(label) and !isSelectable()
        // Scrolls the first scrollable container until the button is in view.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(button)
        compose.onNode(button).performClick()
        // Once the Continue Learning text is gone, another screen has opened.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Continue Learning")).fetchSemanticsNodes().isEmpty() }
        // Back is sent through the activity's OnBackPressedDispatcher on the activity's thread.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Continue Learning")
        // Scrolls back to the top so the subject name is on screen for the next round.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(0)
        waitForText("CompTIA Security+")
    }

    private fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // A new capability set is empty, so offline means no capabilities at all, while online
        // adds INTERNET and VALIDATED.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            caps.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            caps.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // The capabilities are set on the current active network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    @Before(subjects = [1], correct = [true, false, true])
    fun enrolledUserSeesTheComputedFiguresAndNewAnswersOnReturn() {
        val before = stats(1)
        // The three answers recorded before launch make the question figure start with 3/.
        assertEquals("3/", before.questions.take(2))
        waitForText(before.questions)
        waitForText(before.accuracy)
        waitForText(before.timeToExam)

        // Coming back to the dashboard loads the figures afresh.
        host.answer(1, 2, listOf(true))
        // One more answer during the test changes the figure to 4/, which appears only after the
        // dashboard reloads.
        val after = stats(1).questions
        assertEquals("4/", after.take(2))
        // Going to Study Plan and coming back triggers that reload.
        openAndReturn("Study Plan")
        waitForText(after)
    }

    @Test
    @Before(subjects = [1, 2])
    fun switchingExamsShowsTheOtherExamAndRetryRecoversFromAFailingCall() {
        waitForText(stats(1).questions)
        waitForText("AWS Cloud Practitioner")

        // Subject 2 gets two answers so that its figures differ from subject 1's.
        host.answer(2, 1, listOf(true, false))
        // The device goes offline before the switch, so the switch's request fails and the
        // dashboard offers Retry.
        setOnline(false)
        compose.onNodeWithText("AWS Cloud Practitioner").performClick()
        waitForText("Retry")

        setOnline(true)
        compose.onNodeWithText("Retry").performClick()
        // These are subject 2's figures as the server computes them, read back online after Retry.
        val expected = stats(2)
        waitForText(expected.questions)
        waitForText(expected.accuracy)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Retry")).fetchSemanticsNodes().isEmpty() }
        // The switch has stored subject 2 as the selected subject.
        assertEquals(2L, DataStoreManager.selectedSubjectId.value)
    }

    @Test
    @Before(subjects = [1])
    fun actionButtonsLeadToTheirScreens() {
        waitForText("CompTIA Security+")
        // Each round trip ends back on the dashboard, so the buttons are tried one after another.
        listOf("Practice", "Study Plan", "Quiz", "Leaderboard").forEach { openAndReturn(it) }
    }
}

/** DashboardViewModel's load, as the dashboard starts it, when the screen goes away mid-request. */
@RunWith(RobolectricTestRunner::class)
class DashboardLoadTest {
    @get:Rule
    val host = AppHostRule()

    @Test
    fun aLoadCancelledByItsCallerIsNoError() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Context>()
        host.enrol(1)
        val viewModel = DashboardViewModel(
            AppSharedPreferences(app), ApiRepositoryManager(host.api()), FirebaseAnalytics.getInstance(app), FirebaseCrashlytics.getInstance()
        )
        // UNDISPATCHED runs the load on this thread up to its first suspension, so the request is
        // still under way when cancel arrives.
        val load = launch(start = CoroutineStart.UNDISPATCHED) { viewModel.getDashboardDataFromApi(1) }
        load.cancel()
        load.join()
        // A cancelled load must not leave an error message behind.
        assertNull(viewModel.errorMessage.value)
    }
}
