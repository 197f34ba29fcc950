/*
 * A presenter for the word overview contract that adds nothing beyond BasePresenter.
 */
package com.sylario.tutuenglish.view.practice.wordOverview

import com.sylario.tutuenglish.base.BasePresenter

class WordOverviewPresenter : BasePresenter<WordOverviewContract.View>(), WordOverviewContract.Presenter {
}
