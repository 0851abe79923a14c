/*
 * Requests and checks storage and notification runtime permissions, picking the storage permission
 * by API level: READ_MEDIA_IMAGES on 33 and up, READ_EXTERNAL_STORAGE on 30 to 32, and
 * WRITE_EXTERNAL_STORAGE below 30. hasStoragePermission checks the same permission that
 * requestStoragePermission asks for at each level, so the two agree. Results arrive in the
 * activity's onRequestPermissionsResult. Every storage branch uses
 * REQUEST_CODE_READ_EXTERNAL_STORAGE, even the one asking for write access, and notifications use
 * REQUEST_CODE_POST_NOTIFICATION.
 */
package com.mt.certiprep.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    // Yêu cầu quyền truy cập bộ nhớ
    fun requestStoragePermission(activity: Activity) {
        // Unlike the lower branches, this one does not check for an existing grant first and
        // always raises the request. A permission that is already held comes back as granted in
        // the result without a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 và trên
            val permissions = listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
            )
            if (permissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissions.toTypedArray(),
                    REQUEST_CODE_READ_EXTERNAL_STORAGE
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 và 12 (API 30-32)
            // Kiểm tra quyền đã cấp chưa
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // On API 30 to 32 the request is made only when the read permission is missing.
                // Once it is held, nothing reaches onRequestPermissionsResult from this call.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    REQUEST_CODE_READ_EXTERNAL_STORAGE
                )
            }
        } else if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Dưới Android 11 (API < 30)
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Only reads the grant state and never prompts. On API 33 and up it is true only when
     * READ_MEDIA_IMAGES is granted.
     */
    fun hasStoragePermission(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Android < 13: on 11 and 12 only the read permission can be granted
            ContextCompat.checkSelfPermission(
                activity,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Manifest.permission.READ_EXTERNAL_STORAGE
                else Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
    // Hàm xử lý khi quyền được chấp nhận
    private fun onStoragePermissionGranted() {

    }

    // Hàm xử lý khi quyền bị từ chối
    private fun onStoragePermissionDenied(activity: Activity) {
    }

    /**
     * Does nothing below API 33, where POST_NOTIFICATIONS is not a runtime permission. On 33 and
     * up it asks only when the permission is not yet granted.
     */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 và trên
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    listOf(Manifest.permission.POST_NOTIFICATIONS).toTypedArray(),
                    REQUEST_CODE_POST_NOTIFICATION
                )
            }
        }
    }

    /**
     * Returns 1 for granted and 0 for not granted instead of a Boolean. Below API 33 it always
     * returns 1, since there is no runtime grant to check there.
     */
    fun hasNotificationPermission(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            if (ContextCompat.checkSelfPermission(
                    activity.applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                //granted notification
                1
            } else {
                0
            }
        } else {
            //granted notification
            1
        }
    }

}
