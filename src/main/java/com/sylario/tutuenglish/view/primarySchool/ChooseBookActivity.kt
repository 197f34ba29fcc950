/*
 * Hosts a two-step book picker in R.id.root: initData adds the first fragment, toNext puts a
 * second fragment for the chosen book over it, and fragmentPop goes back. The first fragment is
 * hidden rather than replaced, so it stays in place under the second. The presenter is created
 * here, and the fragments reach it through this activity.
 */
package com.sylario.tutuenglish.view.primarySchool

import android.app.Activity
import android.graphics.Color

import androidx.fragment.app.FragmentTransaction

import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.githang.statusbar.StatusBarCompat
import com.sylario.tutuenglish.R

class ChooseBookActivity : BaseActivity<PrimarySchoolContract.View, PrimarySchoolPresenter>(),
        PrimarySchoolContract.View {
    override var mPresenter: PrimarySchoolPresenter = PrimarySchoolPresenter()

    override fun layoutResID(): Int {
        return com.sylario.tutuenglish.R.layout.activity_choose_book
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initListener() {
    }

    override fun initData() {
        chooseBookOneFragment = ChooseBookOneFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.root, chooseBookOneFragment)
                .commit()
    }

    private var chooseBookTwoFragment: ChooseBookTwoFragment? = null
    /**
     * Adding this step to the back stack lets Back or fragmentPop remove the second fragment and
     * show the first one again.
     */
    fun toNext(book: PrimarySchoolBook) {
        chooseBookTwoFragment = ChooseBookTwoFragment.newInstance(book)
        supportFragmentManager.beginTransaction()
                .add(R.id.root, chooseBookTwoFragment!!)
                .hide(chooseBookOneFragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
    }

    /**
     * Assigned in initData, so toNext must not run before initData.
     */
    private lateinit var chooseBookOneFragment: ChooseBookOneFragment
    fun fragmentPop() {
        supportFragmentManager.popBackStack()

    }
}
