/*
 * Adds no behaviour beyond BasePresenter, with H5Contract.View as its view type.
 */
package com.sylario.tutuenglish.view.course.h5

import com.sylario.tutuenglish.base.BasePresenter

class H5Presenter : BasePresenter<H5Contract.View>(),H5Contract.Presenter {
}
