/*
 * Presenter for the transition screen; adds nothing to BasePresenter.
 */
package com.sylario.tutuenglish.view.practice.transition

import com.sylario.tutuenglish.base.BasePresenter

class TransitionPresenter : BasePresenter<TransitionContract.View>(), TransitionContract.Presenter
