/*
 * Defines the view and presenter contract for the dialogue screen; the presenter also exposes
 * speakingRecs, which takes a count.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object ManMachineDialogueContract {

    interface View : IBaseView

    interface Presenter : IBasePresenter<View> {
        fun speakingRecs(count: Int)
    }
}
