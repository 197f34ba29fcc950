/*
 * Pairs a view and a presenter for picking a picture after hearing a sentence; neither adds
 * members to its base.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 听句子选择图片
 */
object MakeSentenceByListenAndSelectPictureContract {

    interface Presenter : IBasePresenter<View>

    interface View : IBaseView
}
