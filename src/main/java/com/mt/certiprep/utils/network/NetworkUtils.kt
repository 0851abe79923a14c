/*
 * Tracks device connectivity for the whole process and exposes it as two StateFlows plus on-demand
 * queries. initialize must run first: it stores the ConnectivityManager, computes the current
 * state once and registers a callback for validated internet networks. Until then, and after
 * cleanup, the three queries fall back to false or NONE. Callback events recompute or overwrite
 * both flows, and each offline result is also posted to NetworkEvent. cleanup unregisters the
 * callback and drops the manager, after which initialize can run again.
 */
package com.mt.certiprep.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object NetworkUtils {
    private const val TAG = "NetworkUtils"
    /**
     * Null before initialize and after cleanup; the queries read it through ?. and treat null as
     * no network.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Starts at UNKNOWN and is only ever set to CONNECTED or NO_INTERNET here; the other enum
     * values never appear in this flow.
     */
    private val _networkState = MutableStateFlow(NetworkState.UNKNOWN)
    val networkState: StateFlow<NetworkState> = _networkState.asStateFlow()

    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * The state is read before registering, so the flows hold a real value even if registration
     * fails or no callback ever fires.
     */
    fun initialize(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        updateNetworkState()
        registerNetworkCallback()
    }

    private fun registerNetworkCallback() {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Sets true eagerly, then updateNetworkState recomputes from the default network,
            // which can flip it back to false when that network is not validated or lacks a Wi-Fi,
            // cellular or Ethernet transport.
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.d(TAG, "Network available: $network")
                _isConnected.value = true
                updateNetworkState()
            }

            // Marks offline without rechecking the default network, so losing any one matching
            // network reports NO_INTERNET until a later onAvailable or onCapabilitiesChanged event
            // recomputes.
            override fun onLost(network: Network) {
                super.onLost(network)
                Log.d(TAG, "Network lost: $network")
                _isConnected.value = false
                _networkState.value = NetworkState.NO_INTERNET

                // Publish to NetworkEvent
                NetworkEvent.postNetworkState(NetworkState.NO_INTERNET)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                Log.d(TAG, "Network capabilities changed")
                updateNetworkState()
            }
        }

        // Callbacks fire only for networks with both INTERNET and VALIDATED, so a network that
        // never validates produces no events here.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        try {
            // The !! holds because networkCallback was assigned just above. A failed registration
            // is only logged, and the flows keep whatever initialize computed.
            connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
            Log.d(TAG, "Network callback registered successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback", e)
        }
    }

    /**
     * Posts NO_INTERNET to NetworkEvent on every failed check, including the first run from
     * initialize, but never posts CONNECTED. StateFlow drops repeated equal values, so the flows
     * emit only on change, while the posts repeat.
     */
    private fun updateNetworkState() {
        val isAvailable = isNetworkAvailable()
        _isConnected.value = isAvailable

        if (isAvailable) {
            _networkState.value = NetworkState.CONNECTED
        } else {
            _networkState.value = NetworkState.NO_INTERNET
            NetworkEvent.postNetworkState(NetworkState.NO_INTERNET)
        }
    }

    /**
     * Needs INTERNET, VALIDATED and a Wi-Fi, cellular or Ethernet transport, so a validated
     * network on another transport gives false here while getNetworkType reports it as OTHER.
     */
    fun isNetworkAvailable(): Boolean {
        return try {
            val network = connectivityManager?.activeNetwork ?: return false
            val capabilities = connectivityManager?.getNetworkCapabilities(network) ?: return false

            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } catch (e: Exception) {
            Log.e(TAG, "Error checking network availability", e)
            false
        }
    }

    /**
     * Metered means NOT_METERED is absent. With no manager, no active network or an error, it
     * answers false, the same as unmetered.
     */
    fun isMeteredConnection(): Boolean {
        return try {
            val network = connectivityManager?.activeNetwork ?: return false
            val capabilities = connectivityManager?.getNetworkCapabilities(network) ?: return false
            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking if connection is metered", e)
            false
        }
    }

    /**
     * Transports are tested in the order Wi-Fi, cellular, Ethernet, so a network with both Wi-Fi
     * and cellular reports WIFI. Validation is not required, so a type can come back while
     * isNetworkAvailable is false.
     */
    fun getNetworkType(): NetworkType {
        return try {
            val network = connectivityManager?.activeNetwork ?: return NetworkType.NONE
            val capabilities = connectivityManager?.getNetworkCapabilities(network) ?: return NetworkType.NONE

            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                else -> NetworkType.OTHER
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting network type", e)
            NetworkType.NONE
        }
    }

    /**
     * Both fields are cleared even if unregistering throws, so later queries see no manager, while
     * the flows keep their last values.
     */
    fun cleanup() {
        try {
            networkCallback?.let {
                connectivityManager?.unregisterNetworkCallback(it)
                Log.d(TAG, "Network callback unregistered")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error unregistering network callback", e)
        }
        networkCallback = null
        connectivityManager = null
    }
}
