/*
 * Builds a title bar with three texts by inflating layout_title_bar into itself and styling its
 * left, centre and right TextViews from the TitleBar attributes. The constructor reads the
 * attributes once and hands each text's four attribute indices to setUp. It then sets the two
 * drawable paddings and the bottom line, and recycles the array. Values a layout leaves unset come
 * from the TitleBar_Base style; anything set in neither place keeps what the inflated layout gave
 * the view.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.melririx.titlebar.R

/**
 * Title bar with a left, a centre and a right text (layout_title_bar), set up from the tb_*
 * attributes: text, colour, size and drawable of each, the drawable paddings and the bottom line.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, R.style.TitleBar_Base) {

    /**
     * Public so callers can change the texts or add listeners; each is set once in init from the
     * inflated layout.
     */
    val leftTv: TextView
    val centerTv: TextView
    val rightTv: TextView

    init {
        // Inflation has to come first, because the three lookups below find their views only once
        // the layout is attached to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        leftTv = findViewById(R.id.left_tv)
        centerTv = findViewById(R.id.center_tv)
        rightTv = findViewById(R.id.right_tv)
        // The same default style resource is given here as to the superclass, so tb_* values
        // missing from the XML and from the defStyleAttr theme attribute come from TitleBar_Base.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, R.style.TitleBar_Base)
        setUp(a, leftTv, R.styleable.TitleBar_tb_leftText, R.styleable.TitleBar_tb_leftTextColor,
            R.styleable.TitleBar_tb_leftTextSize, R.styleable.TitleBar_tb_leftTextDrawable, false)
        setUp(a, centerTv, R.styleable.TitleBar_tb_centerText, R.styleable.TitleBar_tb_centerTextColor,
            R.styleable.TitleBar_tb_centerTextSize, R.styleable.TitleBar_tb_centerTextDrawable, false)
        // Only the right text passes true, so its drawable comes after the text; the left and
        // centre drawables come before it.
        setUp(a, rightTv, R.styleable.TitleBar_tb_rightText, R.styleable.TitleBar_tb_rightTextColor,
            R.styleable.TitleBar_tb_rightTextSize, R.styleable.TitleBar_tb_rightTextDrawable, true)
        // The fallback is the padding the layout already set, so an unset attribute leaves it
        // unchanged.
        leftTv.compoundDrawablePadding = a.getDimensionPixelSize(R.styleable.TitleBar_tb_left_drawable_padding, leftTv.compoundDrawablePadding)
        rightTv.compoundDrawablePadding = a.getDimensionPixelSize(R.styleable.TitleBar_tb_right_drawable_padding, rightTv.compoundDrawablePadding)
        // The safe call skips a layout without bottom_line; the attribute defaults to false, which
        // hides the line as GONE so it takes no space.
        findViewById<View>(R.id.bottom_line)?.visibility =
            if (a.getBoolean(R.styleable.TitleBar_tb_has_bottom_line, false)) View.VISIBLE else View.GONE
        // Every read from a happens above this line; a recycled TypedArray must not be read again.
        a.recycle()
    }

    /** The drawable goes left of the text, or right of it for the right text. */
    private fun setUp(a: TypedArray, tv: TextView, text: Int, color: Int, size: Int, drawable: Int, drawableAtEnd: Boolean) {
        // Each value is applied only when hasValue is true, so an unset attribute keeps the
        // inflated view's own text, colour, size or drawable.
        if (a.hasValue(text)) tv.text = a.getText(text)
        if (a.hasValue(color)) tv.setTextColor(a.getColorStateList(color))
        // getDimension already converts to pixels, so the size is set in PX to avoid scaling it
        // twice: 18sp at density 2 and font scale 1 gives 36, set as 36 px.
        if (a.hasValue(size)) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(size, tv.textSize))
        if (a.hasValue(drawable)) {
            val d = a.getDrawable(drawable)
            // The intrinsic-bounds call sizes the drawable itself and clears the other three
            // compound drawable slots.
            if (drawableAtEnd) tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)
            else tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        }
    }
}
