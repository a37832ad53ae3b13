// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker): platform date and time pickers.
package com.github.florent37.singledateandtimepicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TimePicker
import java.util.Calendar
import java.util.Date

/**
 * A platform DatePicker above a TimePicker, both as spinners. The date part shows while days, months or years are
 * displayed, the time part while hours or minutes are; [date] joins the picked day and time.
 */
class SingleDateAndTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Spinner modes: the platform's plain DatePicker style (spinners without a calendar) and no
    // style for the TimePicker, whose mode then defaults to spinners
    private val datePicker = DatePicker(context, null, 0, android.R.style.Widget_DatePicker)
    private val timePicker = TimePicker(context, null, 0, 0)

    private var displayDays = true
    private var displayMonths = true
    private var displayYears = true
    private var displayHours = true
    private var displayMinutes = true

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        })
    }

    val date: Date
        get() = Calendar.getInstance().apply {
            set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

    fun setDefaultDate(date: Date) {
        val calendar = Calendar.getInstance().apply { time = date }
        datePicker.updateDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        timePicker.hour = calendar[Calendar.HOUR_OF_DAY]
        timePicker.minute = calendar[Calendar.MINUTE]
    }

    fun setMinDate(date: Date) {
        datePicker.minDate = date.time
    }

    /** When on, no day before today can be picked. */
    fun setMustBeOnFuture(mustBeOnFuture: Boolean) {
        if (mustBeOnFuture) datePicker.minDate = System.currentTimeMillis()
    }

    fun setDisplayDays(display: Boolean) {
        displayDays = display
        updateParts()
    }

    fun setDisplayMonths(display: Boolean) {
        displayMonths = display
        updateParts()
    }

    fun setDisplayYears(display: Boolean) {
        displayYears = display
        updateParts()
    }

    fun setDisplayHours(display: Boolean) {
        displayHours = display
        updateParts()
    }

    fun setDisplayMinutes(display: Boolean) {
        displayMinutes = display
        updateParts()
    }

    private fun updateParts() {
        datePicker.visibility =
            if (displayDays || displayMonths || displayYears) View.VISIBLE else View.GONE
        timePicker.visibility = if (displayHours || displayMinutes) View.VISIBLE else View.GONE
    }
}
