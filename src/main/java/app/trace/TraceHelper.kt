/*
 * Opens a date picker on today's date and saves the picked values in public fields before telling
 * the listener. Closing the picker is reported through onDismiss, which also follows a pick,
 * because the dialog closes after it.
 */
package app.trace

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

/** Asks for a day in a date picker; the chosen year, zero-based month and day stay readable. */
class TraceHelper(private val context: Context, private val listener: DateListener) {
    interface DateListener {
        fun onDateSelected()
        fun onDismiss()
    }

    /**
     * All three stay 0 until the first pick, so read them in onDateSelected or later.
     */
    var year = 0
    var month = 0
    var day = 0
    var dialog: DatePickerDialog? = null

    fun show() {
        val now = Calendar.getInstance()
        dialog = DatePickerDialog(context, { _, y, m, d ->
            year = y
            // The picker gives zero-based months, so March is stored as 2.
            month = m
            day = d
            listener.onDateSelected()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).apply {
            setOnDismissListener { listener.onDismiss() }
            show()
        }
    }
}
