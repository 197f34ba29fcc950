/*
 * Shows a short toast asking the user to check the microphone for any audio error the sing engine
 * reports; the error code itself is ignored.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import com.blankj.utilcode.util.ToastUtils
import com.xs.BaseSingEngine

object SentenceFollowUpAudioErrorListener : BaseSingEngine.AudioErrorCallback {
    override fun onAudioError(errorCode: Int) {
        ToastUtils.showShort("启动录音失败,请检查麦克风")
    }
}
