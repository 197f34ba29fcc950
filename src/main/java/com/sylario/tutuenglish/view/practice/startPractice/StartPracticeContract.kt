/*
 * Declares how the start-practice screen asks its presenter for a practice by id and receives the
 * resulting subject list.
 */
package com.sylario.tutuenglish.view.practice.startPractice

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.practice.Subject

object StartPracticeContract {
    interface Presenter : IBasePresenter<View> {
        fun getPractice(practiceId: String)
    }

    interface View : IBaseView {
        fun showPractice(subjectList: List<Subject>)
    }
}
