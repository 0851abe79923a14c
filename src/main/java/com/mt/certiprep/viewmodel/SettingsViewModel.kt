/*
 * Gives the settings screen three actions that leave the app: opening the privacy policy page,
 * starting a subscription purchase, and composing a feedback email. The page and email actions
 * build an Intent, start it from the stored Context inside viewModelScope, and log any failure
 * instead of crashing. The purchase reaches the billing client through the application object, so
 * the Context passed in must lead to a CertiPrepApplication.
 */
package com.mt.certiprep.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mt.certiprep.CertiPrepApplication
import com.mt.certiprep.billing.BillingClientLifecycle
import kotlinx.coroutines.launch

class SettingsViewModel(private val context: Context) : ViewModel() {

    fun openPrivacyPolicy() {
        viewModelScope.launch {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://app-site.example/landing/PrivacyPolicy.html")
                    // The stored Context is not necessarily an Activity, and starting an activity
                    // from a non-Activity context without this flag throws.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error opening privacy policy: ${e.message}")
            }
        }
    }
    /**
     * Starts the purchase of the first subscription whose details billing has loaded, through the
     * app's billing client, as the subscription screen does for the plan the user picks.
     */
    fun purchasePremium(activity: Activity) {
        // Throws ClassCastException if the application object is not a CertiPrepApplication.
        val billingClientLifecycle = (context.applicationContext as CertiPrepApplication).billingClientLifecycle
        // Walks listProducts in order and takes the first product id with loaded details, so a
        // missing map or no matching id gives null.
        val productDetails = billingClientLifecycle.productsWithProductDetails.value?.let { details ->
            BillingClientLifecycle.listProducts.firstNotNullOfOrNull { details[it] }
        }
        if (productDetails == null) {
            Log.e("SettingsViewModel", "No subscription details loaded, cannot start the purchase")
            return
        }
        billingClientLifecycle.launchBillingFlow(activity, productDetails)
    }

    fun sendFeedbackEmail() {
        viewModelScope.launch {
            try {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                // subject is prefilled.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:feedback@app-mail.example")
                    putExtra(Intent.EXTRA_SUBJECT, "CertiPrep Feedback")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error sending email: ${e.message}")
            }
        }
    }
}
