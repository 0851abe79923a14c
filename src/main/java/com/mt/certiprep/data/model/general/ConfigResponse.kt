/*
 * Mutable, fully defaulted fields let this be constructed with no arguments.
 */
package com.mt.certiprep.data.model.general

data class ConfigResponse(
    var code: Int = 0,
    var message: String? = null,
    var data: String? = null
)
