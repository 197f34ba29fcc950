/*
 * Carries one parsed SentenceResult so that runOnUiThread can deliver it to the activity's
 * handlerResult on the main thread.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import com.sylario.tutuenglish.data.practice.SentenceResult

class SentenceFollowUpResultRunnable(private val listener: SentenceFollowUpResultListener,
                                     private val sentenceResult: SentenceResult
) : Runnable {
    override fun run() {
        listener.activity.handlerResult(sentenceResult)
    }
}
