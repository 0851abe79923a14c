/*
 * Handles an alarm broadcast in three steps: it registers the reminder channel, posts a study
 * reminder, then schedules the next alarm about twelve hours later on the hour. The next alarm's
 * time is also saved through setTimeResetFreeMsg, so the preference and the alarm hold the same
 * timestamp. The channel is registered before anything is posted, because the notification is
 * built against that channel id.
 */
package com.mt.certiprep.data.broadcast

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mt.certiprep.MainActivity
import com.mt.certiprep.R
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.utils.AlarmService
import java.util.Calendar
import java.util.concurrent.TimeUnit

class NotificationReceiver : BroadcastReceiver() {
    private lateinit var appSharedPreferences: AppSharedPreferences
    private lateinit var alarmService: AlarmService

    override fun onReceive(context: Context, intent: Intent) {
        appSharedPreferences = AppSharedPreferences(context)
        alarmService = AlarmService(context)
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder("Ai Chanel", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Study reminders")
                .build()
        )
        pushNotification(context, "Your practice questions are waiting. Keep your streak going!", "Time to study")
        setRepetitiveAlarm(context)
    }

    private fun setRepetitiveAlarm(context: Context) {
        val calendar = Calendar.getInstance()
        val currentTime = calendar.timeInMillis
        // Worked example: a broadcast at 09:47:30 adds twelve hours to get 21:47:30, and then
        // zeroing minutes and seconds gives 21:00:00.
        calendar.timeInMillis = currentTime + TimeUnit.HOURS.toMillis(12)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        appSharedPreferences.setTimeResetFreeMsg(calendar.timeInMillis)
        alarmService.setRepetitiveAlarm(calendar.timeInMillis, 100)
    }

    private fun pushNotification(context: Context, content: String, title: String) {
        // If POST_NOTIFICATIONS is not granted, nothing is shown, but onReceive still schedules
        // the next alarm.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // makes a tap open MainActivity in a fresh task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent with request code 0, and
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notification = NotificationCompat.Builder(context, "Ai Chanel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(defaultSound)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        val notificationManager = NotificationManagerCompat.from(context)
        // The fixed id 100 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(100, notification)
    }
}
