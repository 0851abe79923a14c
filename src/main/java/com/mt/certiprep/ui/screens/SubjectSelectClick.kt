/*
 * Click handler for a subject card: it tells the view model which subject was chosen, along with
 * its enrolled flag, then logs the selection to analytics.
 */
package com.mt.certiprep.ui.screens

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.response.ExamCardResponse

class SubjectSelectClick internal constructor(
    private val viewModel: StartupSubjectViewModel,
    private val subject: ExamCardResponse,
    private val adsManager: AdsManager,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubjectSelected(subject.id, subject.enrolled)
        adsManager.analytics.logEvent("select_subject") {
            // A missing device id is logged as "unknown".
            param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            param("subject_id", subject.id.toString())
            param("subject_name", subject.subjectName)
        }
    }
}
