/*
 * Process-wide mutable state and helpers: load counters, an in-app purchase cache of product
 * details and past purchases, a base URL, a logging coroutine exception handler and selector data.
 * It also holds Context helpers for permissions, connectivity, an image folder, the clipboard and
 * the store listing.
 */
package com.mt.certiprep.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.HashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

var isLoaded: Int = 0
var wasLoadLanguage: Int = 0
var wasLoadImageDetails: Int = 0
var wasLoadHistory: Int = 0
val colorLightInAppPurchase = intArrayOf( Color.parseColor("#FFAC33"), Color.parseColor("#AAAAB8"))
var productsWithDetails: HashMap<String, ProductDetails> = hashMapOf()
var purchaseListOld: List<Purchase> ?= null
val baseUrl: String = "https://backend.example/certiprep/"
/**
 * Attached to a coroutine scope or launch, it receives uncaught exceptions, prints their stack
 * trace and logs the message, which reads "Error: null" when the exception has none.
 */
val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        Log.d("TAGG", "Error: "+exception.message)
    }
}
/**
 * Index 0 matches selected views and index 1, the negated attribute, matches unselected ones; this
 * is the order in which a ColorStateList pairs them with a two-colour array such as
 * colorLightInAppPurchase.
 */
val state = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
val arrMimeTypeSupport = arrayOf("png", "jpg", "jpeg", "jpe", "jfif")
/**
 * Exact, case-sensitive match on a bare extension: "jpg" is supported, while "JPG" or "image/jpeg"
 * are not.
 */
fun isMimeTypeSupport(mimeType: String):Boolean{
    for ( extension in arrMimeTypeSupport){
        if ( extension == mimeType){
            return true
        }
    }
    return false
}
/**
 * True only when every permission is granted; it stops at the first denied one, and an empty array
 * gives true.
 */
fun Context.isPermissionGranted(permissions: Array<String>):Boolean{
    for (permission in permissions){
        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}
fun Context.isConnectedInternet(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network: Network? = connectivityManager.activeNetwork
    if (network == null) return false
    val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    // Because the third branch always matches, any active network with known capabilities counts
    // as connected, whatever its transport.
    return when {
        // on below line we are returning with different network types.
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        true -> true
        else -> false
    }
}
fun createFolderCacheDir(context: Context){
    // getExternalFilesDir gives null when external storage is unavailable, and then nothing is
    // created.
    val directory = context.getExternalFilesDir("Images")
    if (directory != null) {
        if (!directory.exists()) directory.mkdir()
    }
}
fun copy(context: Context, content: String){
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("db_copy", content)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, "Copy", Toast.LENGTH_LONG).show()
}
fun openStore(activity: Activity) {
    try {
        // The market scheme opens the store app; when no app handles it, the same listing opens
        // through its web address.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=6")))
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=6")
            )
        )
    }
}
fun isInternetAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // Uses the deprecated NetworkInfo API; a network still connecting also counts as available.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
}
