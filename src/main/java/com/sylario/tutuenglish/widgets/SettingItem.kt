/*
 * A LinearLayout whose right-hand text is found by scanning its children from the last one back to
 * the first TextView met.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row (activity_setting's si_* rows): a label and, as its last TextView child, the
 * right-hand text.
 */
class SettingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The search runs on every read; first throws NoSuchElementException if the row has no
     * TextView child.
     */
    val rightText: TextView
        get() = (childCount - 1 downTo 0).map { getChildAt(it) }.first { it is TextView } as TextView

    fun setRightText(text: String) {
        rightText.text = text
    }
}
