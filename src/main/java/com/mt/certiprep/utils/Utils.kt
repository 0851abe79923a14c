/*
 * Converts between LocalDate, Date and "yyyy-MM-dd" strings using the device's default time zone.
 * Each function returns null for null input.
 */
package com.mt.certiprep.utils

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

class Utils {
    companion object {
        private val DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // LocalDate -> Date
        @JvmStatic
        fun convertLocalDateToDate(localDate: LocalDate?): Date? {
            // A LocalDate becomes the first instant of that day in the device zone, so the
            // resulting Date depends on that zone.
            return localDate?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.let {
                Date.from(it)
            }
        }

        // Date -> LocalDate
        @JvmStatic
        fun convertDateToLocalDate(date: Date?): LocalDate? {
            // The day depends on the zone: an instant at 23:30 UTC falls on the next day in a zone
            // one hour ahead.
            return date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
        }

        // LocalDate -> String
        @JvmStatic
        fun convertLocalDateToString(localDate: LocalDate?): String? {
            return localDate?.format(DATE_FORMATTER)
        }

        // Date -> String
        @JvmStatic
        fun convertDateToString(date: Date?): String? {
            return date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()?.format(DATE_FORMATTER)
        }
    }
}
