package com.mt.certiprep.services

import com.mt.certiprep.ui.screens.Badge

/**
 * Notification Service for managing app notifications
 */
class NotificationService {
    
    /**
     * Calls here currently schedule and send nothing, so callers get no notification.
     */
    fun scheduleStudyReminder(time: String) {
        // Not implemented yet
    }
    
    fun sendAchievementNotification(badge: Badge) {
        // Not implemented yet
    }
    
    fun sendProgressNotification(progress: Float) {
        // Not implemented yet
    }
}
