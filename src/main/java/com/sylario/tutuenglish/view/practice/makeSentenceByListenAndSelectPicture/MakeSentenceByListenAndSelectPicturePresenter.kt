package com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture

import com.sylario.tutuenglish.base.BasePresenter

/**
 * 听句子选择图片
 */

class MakeSentenceByListenAndSelectPicturePresenter : BasePresenter<MakeSentenceByListenAndSelectPictureContract.View>(), MakeSentenceByListenAndSelectPictureContract.Presenter
