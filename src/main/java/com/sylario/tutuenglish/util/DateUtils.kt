/*
 * Stateless date helpers that build a new SimpleDateFormat on each call, with the default time
 * zone and locale, to turn millisecond stamps and date strings into text.
 */
package com.sylario.tutuenglish.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * Formats a millisecond timestamp given as text, e.g. "1577808000000" with "yyyy-MM-dd" gives
     * "2020-01-01" (local time). A null or empty stamp gives "".
     */
    fun stampToDate(ms: String?, pattern: String): String {
        if (ms.isNullOrEmpty()) return ""
        // toLong throws NumberFormatException when ms is not a whole number, for example "12.5".
        return SimpleDateFormat(pattern).format(Date(ms.toLong()))
    }

    /**
     * Adds days to a date written in pattern and returns it in the same pattern.
     */
    fun addDayToDate(days: Int, date: String, pattern: String): String {
        val format = SimpleDateFormat(pattern)
        val calendar = Calendar.getInstance()
        // parse throws ParseException when date does not match pattern.
        calendar.time = format.parse(date)!!
        // Adding days carries over into the month and year; for example, "2020-01-31" plus 1 gives
        // "2020-02-01", and a negative count goes back.
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return format.format(calendar.time)
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}
