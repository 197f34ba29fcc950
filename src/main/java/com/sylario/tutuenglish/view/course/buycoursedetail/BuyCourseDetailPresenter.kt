/*
 * Joins BasePresenter to the empty contract, adding no behaviour of its own.
 */
package com.sylario.tutuenglish.view.course.buycoursedetail

import com.sylario.tutuenglish.base.BasePresenter

class BuyCourseDetailPresenter: BasePresenter<BuyCourseDetailContract.View>(),
    BuyCourseDetailContract.Presenter {

}
