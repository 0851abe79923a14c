/*
 * Renders the subscription plans once enough of them are loaded, passing the current selection and
 * fade alpha through. A tap on a plan becomes a selection in the view model, followed by an
 * analytics event that names the chosen index and plan.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.viewmodel.SubscriptionViewModel

@Composable
internal fun SubscriptionPlansSection(
    viewModel: SubscriptionViewModel,
    adsManager: AdsManager,
    activity: Activity,
    plansState: State<List<SubscriptionPlan>>,
    selectedPlanIndexState: State<Int?>,
    animationAlphaState: State<Float>
) {
    // The plans section is only shown once at least three plans are available
    if (plansState.value.size >= 3) {
        // Plans, selection and alpha are all read from State objects during composition, so a
        // change in any of them recomposes this section.
        ModernPlansSection(
            plans = plansState.value,
            selectedIndex = selectedPlanIndexState.value,
            alpha = animationAlphaState.value,
            onPlanSelected = { index, plan ->
                viewModel.selectPlan(index)
                adsManager.analytics.logEvent(
                    "select_subscription_plan",
                    Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        // Bundle values are stored as strings here, so index 2 is logged as the
                        // text 2.
                        putString("plan_index", index.toString())
                        putString("plan_name", plan.name)
                    }
                )
            },
            activity = activity
        )
    }
}
