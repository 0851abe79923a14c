/*
 * Drives NotificationReceiver directly and reads the results from Robolectric's shadows of the
 * notification and alarm services, so no real alarm fires. deliverAlarm is shared by both reminder
 * tests: it delivers one broadcast, then checks that the receiver scheduled the next alarm and
 * stored that same time in AppSharedPreferences. The two tests differ only in whether
 * POST_NOTIFICATIONS is granted beforehand. NetworkDialogTest runs MainActivity under the host
 * rule, switches the shadow connectivity and sends the same broadcast to one NetworkChangeListener
 * twice, to see its dialog open, reopen on Retry and then close.
 */
package com.mt.certiprep

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.mt.certiprep.data.broadcast.NetworkChangeListener
import com.mt.certiprep.data.broadcast.NotificationReceiver
import com.mt.certiprep.data.preferences.AppSharedPreferences
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The study reminder (NotificationReceiver, rescheduled through AlarmService) and the no-network dialog. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * shadowOf wraps the real AlarmManager, so an alarm the receiver sets through the system
     * service can be read back here.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private fun deliverAlarm() {
        // Taken before onReceive, so the measured gap includes any time the receiver spends. The
        // check then accepts a next alarm only if it falls between 11 and 12 hours after this
        // moment.
        val before = System.currentTimeMillis()
        NotificationReceiver().onReceive(app, Intent(app, NotificationReceiver::class.java))
        // nextScheduledAlarm is null when the receiver set no alarm, and the !! turns that case
        // into a test failure.
        val next = alarms.nextScheduledAlarm!!
        assertEquals(next.triggerAtTime, AppSharedPreferences(app).getTimeResetFreeMsg())
        assertTrue(next.triggerAtTime - before in TimeUnit.HOURS.toMillis(11)..TimeUnit.HOURS.toMillis(12))
    }

    @Test
    fun postsTheReminderAndSetsTheNextAlarm() {
        // The permission is granted before delivery. The next test denies it to show that the
        // alarm is still set while nothing is posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliverAlarm()
        // single() fails on zero or several notifications, so one broadcast must post exactly one
        // reminder.
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Ai Chanel", posted.channelId)
        assertEquals("Time to study", shadowOf(posted).contentTitle)
    }

    @Test
    fun withoutPermissionOnlyTheAlarmIsSet() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliverAlarm()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}

/** NetworkChangeListener's no-network dialog over the running app. */
@RunWith(RobolectricTestRunner::class)
class NetworkDialogTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun offlineShowsNoConnectionAgainOnRetryAndBackOnlineClosesIt() {
        val listener = NetworkChangeListener()
        val changed = Intent("android.net.conn.CONNECTIVITY_CHANGE")
        val connectivity = shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java))
        // With the default network inactive, the listener treats the device as offline and shows
        // its dialog.
        connectivity.setDefaultNetworkActive(false)
        // The listener builds a dialog on the activity, so onReceive is run on the UI thread.
        compose.runOnUiThread { listener.onReceive(compose.activity, changed) }
        val first = ShadowDialog.getLatestDialog()
        compose.onNodeWithText("No internet connection").assertIsDisplayed()
        // Pressing Retry while still offline closes the first dialog and shows a new one, which
        // the checks below tell apart by identity.
        compose.onNodeWithText("Retry").performClick()
        compose.waitForIdle()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
        compose.onNodeWithText("No internet connection").assertIsDisplayed()

        // Going back online and resending the same broadcast must close the open dialog rather
        // than add another.
        connectivity.setDefaultNetworkActive(true)
        compose.runOnUiThread { listener.onReceive(compose.activity, changed) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
