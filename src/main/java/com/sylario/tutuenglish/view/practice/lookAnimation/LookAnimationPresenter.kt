package com.sylario.tutuenglish.view.practice.lookAnimation

import com.sylario.tutuenglish.base.BasePresenter

/**
 * 看动画
 */
class LookAnimationPresenter : BasePresenter<LookAnimationContract.View>(), LookAnimationContract.Presenter
