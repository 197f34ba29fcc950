/*
 * Presenter with no behavior beyond BasePresenter; CloseActivity makes no requests through it.
 */
package com.sylario.tutuenglish.view.practice.close

import com.sylario.tutuenglish.base.BasePresenter

class ClosePresenter : BasePresenter<CloseContract.View>(), CloseContract.Presenter {
}
