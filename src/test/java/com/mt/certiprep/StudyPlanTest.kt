/*
 * Runs the study_plan screen of MainActivity against the API server with two enrolled subjects,
 * then compares what the screen shows with what the server stored. openStudyPlan waits for the
 * dashboard before it uses the bottom bar. pickDate drives the platform DatePickerDialog through
 * Robolectric's latest-dialog shadow. The first test raises subject 2's target and moves its exam
 * date, saves, and then checks the server, a fresh API read and the dashboard. The second test
 * sets a start date after the exam date and expects the server's refusal on screen and the plan
 * unchanged.
 */
package com.mt.certiprep

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import apistandin.ApiServer
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * `study_plan` reached from the dashboard's bottom bar. Before the app starts, this device's
 * learner is enrolled in subjects 1 (15 questions) and 2 (12 questions) with the stand-in's
 * default plans: 20 a day from today, exam 60 and 45 days on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class StudyPlanTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = object : ExternalResource() {
        override fun before() = host.enrol(1, 2)
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * All dates the tests enter and expect are offsets from this day, which is also the start of
     * the server's default plans.
     */
    private val today = LocalDate.now()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openStudyPlan() {
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Continue Learning").fetchSemanticsNodes().isNotEmpty() }
        // The content description is looked up in the unmerged tree, where the bottom bar item's
        // description is found.
        compose.onNodeWithContentDescription("Study Plan", useUnmergedTree = true).performClick()
        waitFor("Total questions")
    }

    /** Picks [date] in the date dialog that [button] opens. */
    private fun pickDate(button: String, date: LocalDate) {
        compose.onNodeWithText(button).performScrollTo().performClick()
        compose.waitForIdle()
        // The click opens the picker as the newest dialog. The cast fails if any other kind of
        // dialog came up instead.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero, while LocalDate counts them from 1 to 12, so
        // March (3) is passed as 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so that the date-set callback and the recomposition it causes
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickedExamPlanIsSavedAndReloadedWithServerFigures() {
        openStudyPlan()
        // Subject 1 has 15 questions, so this waits for its plan. The click below switches to
        // subject 2, and its 12 confirm the switch.
        waitFor("15")
        compose.onNodeWithText("AWS Cloud Practitioner", substring = true).performClick()
        waitFor("12")

        // Two clicks take subject 2's daily target from the default 20 to the saved 30, so each
        // click adds 5.
        compose.onNodeWithContentDescription("More questions per day").performScrollTo().performClick().performClick()
        val exam = today.plusDays(30)
        // The button's label shows the current exam date, which for subject 2 is 45 days on.
        pickDate("Exam: ${today.plusDays(45)}", exam)
        compose.onNodeWithText("Save Goals").performScrollTo().performClick()

        waitFor("Goals saved successfully ✅")
        // The stand-in's recomputed recommendation for the new target and date is on screen.
        waitFor("Practice: 12 questions left and 30 days to the exam, so at least 1 a day. Your target of 30 keeps you on track.")
        // Stored plan: subject 2, target 30, starting today, with the exam in 30 days.
        assertEquals(ApiServer.PlanView(2, 30, today.toString(), exam.toString()), host.server.studyPlan(host.deviceId(), 2))
        // Subject 1 keeps its default 20, so the save wrote only the selected subject.
        assertEquals(20, host.server.studyPlan(host.deviceId(), 1).dailyTarget())
        // A new API call, not the screen, confirms that a reload would get the saved target.
        val fresh = runBlocking { host.api().getStudyPlanDetails(2) }.data!!
        assertEquals(30, fresh.dailyTarget)

        compose.onNodeWithText("Okay").performClick()
        compose.onNodeWithContentDescription("Dashboard", useUnmergedTree = true).performClick()
        waitFor("daily target 30", substring = true)
    }

    @Test
    fun refusedSaveShowsServerErrorAndKeepsPlan() {
        openStudyPlan()
        // Moves subject 1's start to 90 days on, past its exam 60 days on, which the server
        // refuses.
        pickDate("Start: $today", today.plusDays(90))
        compose.onNodeWithText("Save Goals").performScrollTo().performClick()

        // The server's own error text, with both dates in it, is shown as the app received it.
        waitFor("examDate ${today.plusDays(60)} is before startDate ${today.plusDays(90)}")
        // The server still holds the original start date, so the refused save changed nothing.
        assertEquals(today.toString(), host.server.studyPlan(host.deviceId(), 1).startDate())
    }
}
