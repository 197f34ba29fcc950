/*
 * This is the FAQ screen's presenter, and it adds nothing to BasePresenter.
 */
package com.sylario.tutuenglish.view.mine.commonProblem

import com.sylario.tutuenglish.base.BasePresenter

class CommonProblemPresenter : BasePresenter<CommonProblemContract.View>(), CommonProblemContract.Presenter
