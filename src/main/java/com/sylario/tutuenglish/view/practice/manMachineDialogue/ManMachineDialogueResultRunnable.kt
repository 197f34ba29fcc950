/*
 * Runnable that sets a dialogue line's score to the overall value given at construction, deferring
 * that write until run is called.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import android.view.View

import com.sylario.tutuenglish.data.practice.SentenceResult

internal class ManMachineDialogueResultRunnable(private val item: ManMachineDialogueItemView, private val view: View, private val sentenceResult: SentenceResult, private val overall: Int) : Runnable {

    override fun run() {
        // Only the overall score is applied; the view and sentence result passed in are not read.
        item.score = overall
    }
}
