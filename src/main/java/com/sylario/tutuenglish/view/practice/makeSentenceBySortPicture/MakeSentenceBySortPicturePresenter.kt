/*
 * Presenter for this contract; it declares no members, so all behaviour comes from BasePresenter.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceBySortPicture

import com.sylario.tutuenglish.base.BasePresenter

class MakeSentenceBySortPicturePresenter : BasePresenter<MakeSentenceBySortPictureContract.View>(), MakeSentenceBySortPictureContract.Presenter {

}
