/*
 * Enumerates connection and HTTP outcome states that are published and turned into user messages.
 */
package com.mt.certiprep.utils.network

enum class NetworkState {
    UNKNOWN,
    CONNECTED,
    NO_INTERNET,
    BAD_REQUEST,     // 400
    UNAUTHORISED,    // 401
    FORBIDDEN,       // 403
    NOT_FOUND,       // 404
    SERVER_ERROR,
    TIMEOUT
}
