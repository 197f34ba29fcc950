/*
 * Single shared callback for recording start failures from BaseSingEngine, showing a microphone
 * hint toast.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.blankj.utilcode.util.ToastUtils
import com.xs.BaseSingEngine

internal object ManMachineDialogueAudioErrorCallback: BaseSingEngine.AudioErrorCallback{
    override fun onAudioError(errorCode: Int) {
        // The error code is ignored; every recording failure shows the same toast.
        ToastUtils.showShort("启动录音失败,请检查麦克风");
    }
}
