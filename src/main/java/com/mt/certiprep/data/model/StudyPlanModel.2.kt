package com.mt.certiprep.data.model

import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Uses the device's current default zone, so the same date maps to different instants on devices
 * in different zones.
 */
fun LocalDate.toDate(): Date {
    return Date.from(this.atStartOfDay(ZoneId.systemDefault()).toInstant())
}
