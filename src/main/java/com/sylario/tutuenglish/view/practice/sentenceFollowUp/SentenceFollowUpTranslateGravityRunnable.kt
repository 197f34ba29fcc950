/*
 * Centers the translation text when it fits on one line and aligns it to the start otherwise. It
 * reads lineCount, so the touch listener posts it to run after layout.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.view.Gravity
import android.widget.TextView

import com.sylario.tutuenglish.R

class SentenceFollowUpTranslateGravityRunnable(private val listener: SentenceFollowUpTouchListener) :
    Runnable {
    override fun run() {
        if (listener.activity.findViewById<TextView>(R.id.translate).lineCount == 1) {
            listener.activity.findViewById<TextView>(R.id.translate).gravity = Gravity.CENTER
        } else {
            listener.activity.findViewById<TextView>(R.id.translate).gravity =
                Gravity.START
        }
    }

}
