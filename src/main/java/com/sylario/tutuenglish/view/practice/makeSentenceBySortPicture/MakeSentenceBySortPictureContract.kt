/*
 * Pairs a view interface with a presenter interface bound to it; neither adds anything beyond the
 * base interfaces.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceBySortPicture

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object MakeSentenceBySortPictureContract {

    interface View : IBaseView

    interface Presenter : IBasePresenter<MakeSentenceBySortPictureContract.View>
}
