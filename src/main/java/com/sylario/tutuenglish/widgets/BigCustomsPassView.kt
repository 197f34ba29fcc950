/*
 * Shows one customs pass entry as a vertical block inflated from big_customs_pass_view, with a
 * Glide-loaded image, a name, a three-star score row and two overlays. Callers fill it through the
 * setters after construction, in any order, and each setter looks up its child views by id on
 * every call instead of caching them. setStatus decides which of the star row, the continue
 * overlay and the lock overlay is visible, while setScore only swaps star drawables. A score set
 * during CONTINUE or LOCK is therefore already in place when the status becomes AVAILABLE.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R

class BigCustomsPassView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        this.orientation = VERTICAL
        // When the view is inflated from XML, the parent later assigns params built from the
        // layout attributes, so these wrap-content params hold mainly for instances created in
        // code.
        this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout, which is what lets the setters find them with findViewById.
        inflater.inflate(R.layout.big_customs_pass_view, this)

    }

    fun setImage(url: String) {
        // Binding the request to the ImageView ties the load to that view's lifecycle, and a later
        // call replaces any pending load for the same target.
        Glide.with(findViewById<ImageView>(R.id.customsImg))
            .load(url)
            .into(findViewById<ImageView>(R.id.customsImg))
    }

    fun setName(name: String) {
        findViewById<TextView>(R.id.customsName).text = name
    }

    /**
     * 0-60：一星
     * 60-90：两星
     * 90-100：三星
     */
    fun setScore(score: Int?) {
        if (score == null) {
            findViewById<ImageView>(R.id.star1)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
            findViewById<ImageView>(R.id.star2)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
            findViewById<ImageView>(R.id.star3)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
        } else {
            // For example, a score of 75 falls in 60..89 and lights two stars; a score below 0 or
            // above 100 matches no branch, so the stars keep whatever they last showed.
            if (score in 0..59) {
                findViewById<ImageView>(R.id.star1)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
                findViewById<ImageView>(R.id.star2)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
                findViewById<ImageView>(R.id.star3)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
            } else if (score in 60..89) {
                findViewById<ImageView>(R.id.star1)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
                findViewById<ImageView>(R.id.star2)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
                findViewById<ImageView>(R.id.star3)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_unselected))
            } else if (score in 90..100) {
                findViewById<ImageView>(R.id.star1)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
                findViewById<ImageView>(R.id.star2)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
                findViewById<ImageView>(R.id.star3)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_selected))
            }
        }
    }

    companion object {
        //可领取
        const val AVAILABLE = 1

        //继续作答
        const val CONTINUE = 2

        //锁着
        const val LOCK = 3
    }

    fun setStatus(status: Int) {
        // Any value other than the three constants matches no branch and leaves all three layouts
        // as they were.
        when (status) {
            AVAILABLE -> {
                findViewById<FrameLayout>(R.id.continueLayout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.lockLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.starLayout).visibility = View.VISIBLE
            }
            CONTINUE -> {
                findViewById<FrameLayout>(R.id.continueLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.lockLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.starLayout).visibility = View.GONE
            }
            LOCK -> {
                findViewById<FrameLayout>(R.id.continueLayout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.lockLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.starLayout).visibility = View.GONE
            }
        }
    }
}
