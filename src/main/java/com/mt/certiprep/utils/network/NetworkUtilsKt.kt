/*
 * Adds extension functions on NetworkState that group states and map them to user-facing text;
 * JvmName lets Java callers reach them as static methods of NetworkUtilsKt.
 */
@file:JvmName("NetworkUtilsKt")

package com.mt.certiprep.utils.network

/**
 * UNKNOWN and CONNECTED belong to neither group, so both predicates return false for them.
 */
fun NetworkState.isNetworkError(): Boolean {
    return when (this) {
        NetworkState.NO_INTERNET, NetworkState.TIMEOUT -> true
        else -> false
    }
}

/**
 * Groups the four HTTP-status states with SERVER_ERROR, while NO_INTERNET and TIMEOUT count under
 * isNetworkError instead.
 */
fun NetworkState.isServerError(): Boolean {
    return when (this) {
        NetworkState.BAD_REQUEST, NetworkState.UNAUTHORISED,
        NetworkState.FORBIDDEN, NetworkState.NOT_FOUND,
        NetworkState.SERVER_ERROR -> true
        else -> false
    }
}

/**
 * UNKNOWN and CONNECTED reach the else branch and get the generic text.
 */
fun NetworkState.getUserMessage(): String {
    return when (this) {
        NetworkState.NO_INTERNET -> "No internet connection. Please check your network settings."
        NetworkState.TIMEOUT -> "Request timed out. Please try again."
        NetworkState.BAD_REQUEST -> "Invalid request. Please try again."
        NetworkState.UNAUTHORISED -> "Authentication failed. Please login again."
        NetworkState.FORBIDDEN -> "Access denied. Please check your permissions."
        NetworkState.NOT_FOUND -> "Requested data not found."
        NetworkState.SERVER_ERROR -> "Server error. Please try again later."
        else -> "Unknown network error occurred."
    }
}
