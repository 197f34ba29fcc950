/*
 * Pairs the gold screen's view callbacks with the presenter requests that feed them: getGold ends
 * in showGold, and getGoldSummary ends in showGoldSummary.
 */
package com.sylario.tutuenglish.view.mine.gold

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object GoldContract {

    interface View : IBaseView {
        fun showGold(count: Int)
        fun showGoldSummary(str: String)
    }

    interface Presenter : IBasePresenter<View> {
        fun getGold()
        fun getGoldSummary()
    }

}
