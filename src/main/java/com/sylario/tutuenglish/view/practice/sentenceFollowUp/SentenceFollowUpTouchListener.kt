/*
 * Shows the translation only while the translate control is held. On press it hides the text list
 * and shows the translate TextView. It also posts a runnable that sets the view's gravity and logs
 * an analytics event. On release it hides the translation and restores the list.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils

@SuppressLint("ClickableViewAccessibility")
class SentenceFollowUpTouchListener(val activity: SentenceFollowUpActivity) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.findViewById<TextView>(R.id.translate).visibility = View.VISIBLE
                // Posting defers the gravity choice until the newly visible text is laid out,
                // since lineCount depends on layout.
                activity.findViewById<TextView>(R.id.translate)
                    .post(SentenceFollowUpTranslateGravityRunnable(this))
                activity.findViewById<RecyclerView>(R.id.rv_text).visibility = View.GONE
                CommonUtils.buryCustomEvent(
                    activity.mContext,"ClassStudy_SentenceOverview_TranslationButton_View",mapOf("type" to
                            "句子跟读")
                )
            }
            MotionEvent.ACTION_UP -> {
                activity.findViewById<TextView>(R.id.translate).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.rv_text).visibility = View.VISIBLE
            }
        }
        // Consuming every event, including DOWN, is what lets this listener receive the matching
        // UP.
        return true
    }
}
