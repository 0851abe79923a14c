/*
 * Schedules and cancels exact wake-up alarms that broadcast to NotificationReceiver at a given
 * wall-clock time. Each public method tags an Intent with an action and extras, wraps it in a
 * PendingIntent keyed by the caller's request code, and passes it to setExactAndAllowWhileIdle,
 * which fires even in Doze.
 */
package com.mt.certiprep.utils

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.mt.certiprep.data.broadcast.NotificationReceiver

class AlarmService(private val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun getIntent(): Intent = Intent(context, NotificationReceiver::class.java)
    /**
     * FLAG_UPDATE_CURRENT means a repeat call with the same request code and action reuses the
     * existing PendingIntent and overwrites its extras, so the earlier alarm is replaced, not
     * duplicated.
     */
    private fun getPendingIntent(intent: Intent, requestCode: Int):PendingIntent{
        return PendingIntent.getBroadcast(
            context.applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
    private fun setAlarm(timeInMillis: Long,pendingIntent: PendingIntent){
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            timeInMillis,
            pendingIntent
        )
    }

    @SuppressLint("ScheduleExactAlarm")
    fun setRepetitiveAlarm(timeInMillis: Long, requestCode: Int) {
        val intent = getIntent().apply {
            action = "ACTION_SET_REPETITIVE_EXACT"
            putExtra("EXTRA_EXACT_ALARM_TIME", timeInMillis)
            putExtra("EXTRA_REQUEST_CODE_ALARM", requestCode)
        }
        val pendingIntent = getPendingIntent(intent,requestCode)
        setAlarm(timeInMillis,pendingIntent)
    }

    @SuppressLint("ScheduleExactAlarm")
    fun setExactAlarm(timeInMillis: Long, requestCode: Int) {
        val intent = getIntent().apply {
            action = "ACTION_SET_EXACT"
            putExtra("EXTRA_EXACT_ALARM_TIME", timeInMillis)
        }
        val pendingIntent = getPendingIntent(intent, requestCode)
        setAlarm(timeInMillis, pendingIntent)
    }



    /**
     * PendingIntent matching ignores extras, so only the action and request code decide what is
     * cancelled: an alarm from setRepetitiveAlarm with this request code, not one from
     * setExactAlarm, whose action differs.
     */
    fun cancelAlarm(timeInMillis: Long, requestCode: Int) {
        alarmManager.cancel(
            getPendingIntent(getIntent().apply {
                action = "ACTION_SET_REPETITIVE_EXACT"
                putExtra("EXTRA_EXACT_ALARM_TIME", timeInMillis)
            }, requestCode)
        )
    }
}
