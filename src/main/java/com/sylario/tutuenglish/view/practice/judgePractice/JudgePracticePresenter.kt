package com.sylario.tutuenglish.view.practice.judgePractice

import com.sylario.tutuenglish.base.BasePresenter

/**
 * 判断练习
 */
class JudgePracticePresenter : BasePresenter<JudgePracticeContract.View>(), JudgePracticeContract.Presenter
