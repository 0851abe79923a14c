/*
 * Drives the app's Retrofit interface, built by AppHostRule.api(), against a local ApiServer. One
 * test walks login, enrolment, study, two answers and review, and checks the server's progress and
 * daily counters at each step. Another checks that the request-signing fingerprint equals the MD5
 * of the package certificate the rule installs. A third checks that an unknown subject, a
 * misordered plan and an unknown hint id come back with non-zero codes.
 */
package com.mt.certiprep

import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.mt.certiprep.data.request.LoginRequest
import com.mt.certiprep.data.request.StudyPlanRequest
import com.mt.certiprep.data.request.StudyQuestionRequest
import com.mt.certiprep.data.request.StudyRequest
import com.mt.certiprep.utils.KeyManager
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Retrofit interface, through NetworkInterceptor, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiStandInTest {
    /**
     * Runs before each test, so the server, the app's URL and the signing certificate are ready
     * before any call.
     */
    @get:Rule
    val host = AppHostRule()

    @Test
    fun loginEnrolStudyAnswerReview() = runBlocking {
        val api = host.api()
        assertTrue(api.login(LoginRequest("127.0.0.1", "en", "US")).success)
        val subject = api.getAllSubjectsForEnroll().data!!.first()
        // The subject starts unenrolled, so registerStudyPlan is what enrols it, and single() then
        // requires exactly one enrolled exam.
        assertFalse(subject.enrolled!!)
        assertTrue(api.registerStudyPlan(StudyPlanRequest(dailyTarget = 10, subjectId = subject.subjectId)).success)
        val before = api.getEnrolledExams().data!!.single()
        assertEquals(0, before.completedQuestions)

        val studyId = api.saveStudy(StudyRequest(subject.subjectId)).data!!.id!!
        val study = api.getStudy(subject.subjectId, 10, 1).data!!
        val questions = study.remainingQuestions!!
        // writeObject throws if the study or anything it holds cannot be serialized, which fails
        // the test. The bytes are discarded.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(study) // Serializable, questions and options too
        // The first question is answered right and the second wrong. The daily count reads 1 and
        // then 2, and only after the second answer does the server report the daily maximum as
        // exceeded.
        for ((i, q) in questions.take(2).withIndex()) {
            val option = if (i == 0) host.server.correctOptionId(q.id) else host.server.wrongOptionId(q.id)
            val saved = api.saveStudyQuestion(
                StudyQuestionRequest(studyId, subject.subjectId, q.id, option, i == 0, 5, 1, false, 1)
            ).data!!
            assertEquals(i + 1, saved.questionsPerDay)
            assertEquals(i == 1, saved.exceedMaxQuestionsPerDay)
        }

        val after = api.getEnrolledExams().data!!.single()
        // Two answers are completed, and only the first was correct.
        assertEquals(2, after.completedQuestions)
        assertEquals(1, after.totalCorrected)
        assertNotEquals(before.progress, after.progress)
        // The remaining count drops by exactly the two answered questions.
        assertEquals(study.totalRemainQuestions - 2, api.getStudy(subject.subjectId, 10, 1).data!!.totalRemainQuestions)
        val done = api.reviewQuestion(subject.subjectId, 1, 10).data!!.doneQuestions!!
        // Sorting puts correct answers first (false sorts before true), so the check holds
        // whatever order the server returns them in.
        assertEquals(listOf(true, false), done.sortedBy { it.isCorrect == false }.map { it.isCorrect })
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(done.first())
        assertEquals(2, host.server.savedAnswers(host.deviceId()).size)
    }

    @Test
    fun requestsAreSignedWithTheCertificatesMd5Fingerprint() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // This is the certificate that AppHostRule installs, and the expected value is its MD5 as
        // lowercase hex pairs joined by colons. For example, bytes 0x0a and 0xff give "0a:ff".
        val certificate = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES).signatures!![0]
        val expected = MessageDigest.getInstance("MD5").digest(certificate.toByteArray()).joinToString(":") { "%02x".format(it) }
        assertEquals(expected, KeyManager.getSignatureFingerprint(app, "MD5"))
    }

    @Test
    fun refusesUnknownIdsAndInvalidPlans() = runBlocking {
        val api = host.api()
        api.login(LoginRequest())
        // A non-zero code marks a refused request. Here the subject id is not known to the server.
        assertNotEquals(0, api.registerStudyPlan(StudyPlanRequest(subjectId = 999_999)).code)
        val subjectId = api.getAllSubjectsForEnroll().data!!.first().subjectId
        api.registerStudyPlan(StudyPlanRequest(subjectId = subjectId))
        val plan = StudyPlanRequest(dailyTarget = 5, startDate = "2027-01-10", examDate = "2027-01-01", subjectId = subjectId)
        // The plan's start date falls after its exam date.
        assertNotEquals(0, api.saveStudyPlan(plan).code)
        assertNotEquals(0, api.getAiHint(999_999).code)
    }
}
