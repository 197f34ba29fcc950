package com.sylario.tutuenglish.view.practice.learnWordByPicture

import com.sylario.tutuenglish.base.BasePresenter

/**
 * 看图学单词
 */
class LearnWordByPicturePresenter : BasePresenter<LearnWordByPictureContract.View>(), LearnWordByPictureContract.Presenter {
}
