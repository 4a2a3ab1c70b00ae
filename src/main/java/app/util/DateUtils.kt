/*
 * Turns days into year-month-day text and back in the default time zone; every call builds a new
 * formatter, so threads never share a SimpleDateFormat, which is not thread-safe.
 */
package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Days as "yyyy-MM-dd" text. */
object DateUtils {
    /**
     * Strict parsing refuses impossible days such as month 13 or February 30 with a
     * ParseException, which parseToMillis turns into null.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }

    fun today(): String = format().format(Calendar.getInstance().time)

    /** Today moved by [amount] of the Calendar [field]. */
    fun offsetDate(amount: Int, field: Int): String =
        format().format(Calendar.getInstance().apply { add(field, amount) }.time)

    /** Whether day [date] comes after day [other]; false when either cannot be read. */
    fun isAfter(date: String, other: String): Boolean {
        val a = parseToMillis(date) ?: return false
        val b = parseToMillis(other) ?: return false
        return a > b
    }

    /** The start of day [date], or null when it is no such day. */
    fun parseToMillis(date: String): Long? = try {
        format().parse(date)?.time
    } catch (e: ParseException) {
        null
    }
}
