/*
 * Lists the transport categories that NetworkUtils.getNetworkType can report.
 */
package com.mt.certiprep.utils.network

enum class NetworkType {
    NONE, WIFI, CELLULAR, ETHERNET, OTHER
}
