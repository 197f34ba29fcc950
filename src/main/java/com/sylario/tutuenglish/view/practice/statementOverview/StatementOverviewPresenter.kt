/*
 * Presenter for the statement overview screen with no behaviour beyond BasePresenter.
 */
package com.sylario.tutuenglish.view.practice.statementOverview

import com.sylario.tutuenglish.base.BasePresenter

class StatementOverviewPresenter : BasePresenter<StatementOverviewContract.View>(),
    StatementOverviewContract.Presenter
