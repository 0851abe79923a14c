/*
 * Connects the subscription screen's continue button to billing. The button gets the current plan
 * selection and the loading flag. A click launches the billing flow for the selected plan and then
 * logs an analytics event.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.viewmodel.SubscriptionViewModel

@Composable
internal fun SubscriptionContinueAction(
    viewModel: SubscriptionViewModel,
    activity: Activity,
    adsManager: AdsManager,
    selectedPlanIndexState: State<Int?>,
    isLoadingState: State<Boolean>
) {
    ModernContinueButton(
        selectedIndex = selectedPlanIndexState.value,
        isLoading = isLoadingState.value,
        onClick = {
            viewModel.launchSelectedBillingFlow(activity)
            adsManager.analytics.logEvent(
                "launch_billing_flow",
                Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    // The index is read when the click happens, not when the button is composed. A
                    // null selection is logged as the text null.
                    putString("selected_plan_index", selectedPlanIndexState.value.toString())
                }
            )
        }
    )
}
