/*
 * Broadcasts network states app-wide through one hot SharedFlow. Callers push a state with
 * postNetworkState or publish. Each push launches a coroutine on the main dispatcher that emits
 * the state to everyone collecting networkStateFlow at that moment.
 */
package com.mt.certiprep.utils.network

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object NetworkEvent {

    /**
     * Defaults give no replay and no buffer. A collector that subscribes later never sees earlier
     * states, and a state emitted while nobody collects is dropped.
     */
    private val _networkStateFlow = MutableSharedFlow<NetworkState>()
    val networkStateFlow: SharedFlow<NetworkState> = _networkStateFlow.asSharedFlow()

    /**
     * This scope is never cancelled, so each launch lives as long as the object and runs its emit
     * on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Method to publish a network state to the Flow.
     *
     * @param state The networkState value to be pushed to the flow.
     */
    fun postNetworkState(state: NetworkState) {
        Log.d("NetworkEvent", "Posting network state: $state")
        scope.launch {
            _networkStateFlow.emit(state)
        }
    }

    fun publish(networkState: NetworkState) {
        /**
         * Resets the network state to UNKNOWN.
         */
        fun clearNetworkState() {
            scope.launch {
                _networkStateFlow.emit(NetworkState.UNKNOWN)
            }
        }

        fun mapHttpStatusToNetworkState(httpCode: Int): NetworkState {
            return when (httpCode) {
                400 -> NetworkState.BAD_REQUEST
                401 -> NetworkState.UNAUTHORISED
                403 -> NetworkState.FORBIDDEN
                404 -> NetworkState.NOT_FOUND
                408 -> NetworkState.TIMEOUT
                in 500..599 -> NetworkState.SERVER_ERROR
                else -> NetworkState.SERVER_ERROR
            }
        }

        // This works the same as postNetworkState but without the log line.
        scope.launch {
            _networkStateFlow.emit(networkState)
        }
    }
}
