/*
 * Shows a non-cancelable Compose dialog when a broadcast arrives while the device is offline, and
 * removes it once a broadcast finds the connection back. Each broadcast rebuilds the preferences
 * so the dialog follows the current theme setting. The single dialog field holds at most one
 * dialog, because showing always dismisses the previous one first. Retry dismisses the dialog and
 * runs the same connectivity check again with the original intent.
 */
package com.mt.certiprep.data.broadcast

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.ui.components.NetworkConnectDialog
import com.mt.certiprep.utils.contants.Constant
import com.mt.certiprep.utils.isConnectedInternet

class NetworkChangeListener : BroadcastReceiver() {
    private var dialog: AlertDialog? = null
    private lateinit var pref: AppSharedPreferences

    override fun onReceive(context: Context, intent: Intent) {
        pref = AppSharedPreferences(context)
        // Back online, the dialog goes; offline, it shows (again after Retry).
        if (context.isConnectedInternet()) dismissDialog() else showNetworkDialog(context, intent)
    }

    private fun showNetworkDialog(context: Context, intent: Intent) {
        // Dismissing first keeps repeated offline broadcasts from stacking several dialogs on
        // screen.
        dismissDialog()
        val isDarkTheme = pref.getAppTheme()==Constant.DARK_MODE

        val composeView = ComposeView(context).apply {
            // A platform dialog's window has no lifecycle or saved-state owner of its own, so the
            // composition takes the activity's.
            (context as? ComponentActivity)?.let { setViewTreeLifecycleOwner(it); setViewTreeSavedStateRegistryOwner(it) }
            setContent {
                NetworkConnectDialog(
                    onRetryClick = {
                        dismissDialog()
                        onReceive(context, intent)
                    },
                    isDarkTheme = isDarkTheme
                )
            }
        }

        dialog = AlertDialog.Builder(context)
            .setView(composeView)
            .setCancelable(false)
            .create()

        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            // A transparent window background removes the default dialog frame, so only the
            // composable's own surface is visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog?.show()
    }

    private fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        // Clearing the reference means a later dismiss does nothing when the dialog is already
        // gone.
        dialog = null
    }
}
