/*
 * Pairs a view and a presenter for learning words by picture; neither adds members to its base.
 */
package com.sylario.tutuenglish.view.practice.learnWordByPicture

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 看图学单词
 */
object LearnWordByPictureContract {
    interface Presenter : IBasePresenter<View>

    interface View : IBaseView
}
