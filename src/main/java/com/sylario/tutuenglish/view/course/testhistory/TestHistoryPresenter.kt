/*
 * Presenter for the test history contract that adds nothing to BasePresenter.
 */
package com.sylario.tutuenglish.view.course.testhistory

import com.sylario.tutuenglish.base.BasePresenter

class TestHistoryPresenter : BasePresenter<TestHistoryContract.View>(),
    TestHistoryContract.Presenter {
}
