/*
 * A two-line caption view: setSubtitle parses a JSON caption list once, and showSubtitle is then
 * called with each playback position to pick the line to show. The English and Chinese TextViews
 * start hidden and are shown only when the active line has non-empty text in a language that
 * showEnglish or showChinese allows.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sylario.tutuenglish.data.course.Subtitle

/**
 * Shows the English and the Chinese line of the subtitle that covers the playing position.
 * The captions are a JSON array of Subtitle, times in milliseconds, e.g.
 * [{"begin":0,"end":2500,"english":"Hello!","chinese":"你好！"}].
 */
class SubtitleView(context: Context) : LinearLayout(context) {

    /**
     * These flags are read only by showSubtitle, so a change takes effect on the next position
     * update.
     */
    var showChinese = true
    var showEnglish = true

    private var subtitles: List<Subtitle> = emptyList()
    private val englishTv = line(18f)
    private val chineseTv = line(15f)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(englishTv)
        addView(chineseTv)
    }

    private fun line(size: Float) = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = size
        gravity = Gravity.CENTER
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
        visibility = View.GONE
    }

    /**
     * Loads the captions and reports which languages they hold: 0 only Chinese, 1 only English,
     * 2 both, 3 none.
     */
    fun setSubtitle(captions: String?, languages: (Int) -> Unit) {
        // Null or empty captions give no lines, so showSubtitle then hides both TextViews;
        // malformed JSON makes Gson throw.
        subtitles = if (captions.isNullOrEmpty()) emptyList()
        else Gson().fromJson(captions, object : TypeToken<List<Subtitle>>() {}.type)
        val hasChinese = subtitles.any { !it.chinese.isNullOrEmpty() }
        val hasEnglish = subtitles.any { !it.english.isNullOrEmpty() }
        languages(
            when {
                hasChinese && hasEnglish -> 2
                hasChinese -> 0
                hasEnglish -> 1
                else -> 3
            }
        )
    }

    fun showSubtitle(position: Long) {
        // begin is inclusive and end exclusive, so at position 2500 the example line from 0 to
        // 2500 no longer shows; on overlapping lines the first in the list wins.
        val line = subtitles.firstOrNull { position >= it.begin && position < it.end }
        show(englishTv, if (showEnglish) line?.english else null)
        show(chineseTv, if (showChinese) line?.chinese else null)
    }

    private fun show(tv: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = text
            tv.visibility = View.VISIBLE
        }
    }
}
