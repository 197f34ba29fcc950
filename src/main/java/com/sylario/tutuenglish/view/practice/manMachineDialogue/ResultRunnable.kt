/*
 * Passes a sentence result to the activity together with recordIndex. The index is read when the
 * runnable runs, not when it is created.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.data.practice.SentenceResult

internal class ResultRunnable(private val listener: ManMachineDialogueListener, private val sentenceResult: SentenceResult) : Runnable {

    override fun run() {
        listener.activity.handlerResult(sentenceResult, listener.activity.recordIndex)
    }
}
