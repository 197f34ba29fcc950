/*
 * Keeps one Calendar, selected, as the picked time and shows it on five NumberPickers in the order
 * of fields. init must run once, after any setCurrentDate, to clamp selected into start..end, add
 * the wheels and confirm button to container and fill them. Each wheel change then writes one
 * field through setField and calls refresh, which recomputes every wheel's range and clamps
 * selected again.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Date-time picker placed into container: year, month, day, hour and minute wheels limited to
 * start..end, and a confirm button that hands the choice to onPick as "yyyy-MM-dd HH:mm".
 * start, end and setCurrentDate take "yyyy-MM-dd HH:mm[:ss]"; without setCurrentDate the wheels
 * start at end.
 */
class TimeSelector(
    private val context: Context,
    private val onPick: (String) -> Unit,
    start: String,
    end: String,
    private val container: View
) {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val startCal = calendarOf(start)
    private val endCal = calendarOf(end)
    private val selected = calendarOf(end)
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val pickers = ArrayList<NumberPicker>()

    /**
     * format must stay declared before startCal, endCal and selected, since property initialisers
     * run in order and calendarOf uses it.
     */
    private fun calendarOf(date: String) = Calendar.getInstance().apply { time = format.parse(date)!! }

    fun setCurrentDate(date: String) {
        selected.time = format.parse(date)!!
    }

    fun init() {
        if (selected.before(startCal)) selected.time = startCal.time
        if (selected.after(endCal)) selected.time = endCal.time
        val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER }
        for (field in fields) {
            val picker = NumberPicker(context).apply {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                // MONTH is zero-based in Calendar, so the formatter shows value + 1: January,
                // stored as 0, shows as 01.
                setFormatter { String.format("%02d", if (field == Calendar.MONTH) it + 1 else it) }
                setOnValueChangedListener { _, _, value -> change(field, value) }
            }
            pickers.add(picker)
            wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val confirm = TextView(context).apply {
            text = "确定"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF9D03"))
            textSize = 16f
            setPadding(0, 30, 0, 30)
            setOnClickListener { onPick(format.format(selected.time)) }
        }
        (container as ViewGroup).addView(wheels)
        // container must be a ViewGroup; the cast above throws otherwise.
        container.addView(confirm)
        refresh()
    }

    private fun change(field: Int, value: Int) {
        setField(field, value)
        refresh()
    }

    private fun setField(field: Int, value: Int) {
        // The day is parked on 1 while the field changes, so 31 January to February does not
        // roll over into March; it is then limited to the new month's length.
        val day = selected.get(Calendar.DAY_OF_MONTH)
        selected.set(Calendar.DAY_OF_MONTH, 1)
        selected.set(field, value)
        // When the day field itself is set, value replaces the parked 1 and no month-length limit
        // is applied here.
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
    }

    /** Each wheel's range is cut at start/end only while the wheels before it sit on start/end. */
    private fun refresh() {
        var atStart = true
        var atEnd = true
        for (i in fields.indices) {
            val field = fields[i]
            // Example: while selected's year equals start's year, the month wheel's minimum is
            // start's month; once the year moves past it, months start from the calendar's actual
            // minimum.
            val min = if (atStart) startCal.get(field) else selected.getActualMinimum(field)
            val max = if (atEnd) endCal.get(field) else selected.getActualMaximum(field)
            // value is clamped into min..max and written back through setField, so selected never
            // stays outside the range a wheel shows.
            val value = Math.min(Math.max(selected.get(field), min), max)
            setField(field, value)
            pickers[i].apply {
                minValue = 0
                maxValue = max
                minValue = min
                this.value = value
                wrapSelectorWheel = false
            }
            atStart = atStart && value == startCal.get(field)
            atEnd = atEnd && value == endCal.get(field)
        }
    }
}
