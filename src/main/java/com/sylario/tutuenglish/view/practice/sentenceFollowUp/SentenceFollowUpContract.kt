/*
 * Declares the sentence follow-up contract: the view plays an audio string, and the presenter runs
 * speech recognition for a given count.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object SentenceFollowUpContract {
    interface View : IBaseView {
        fun playAudio(audio: String)
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * @desc 语音识别
         */
        fun speakingRecs(count:Int)
    }
}
