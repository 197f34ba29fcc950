/*
 * Shows a guide screen, then forwards the practiceId and rateScale string extras it was started
 * with to StartPracticeActivity. It fills BaseActivity's layout, view and listener hooks and needs
 * no data or presenter logic of its own.
 */
package com.sylario.tutuenglish.view.practice.studyGuide

import android.app.Activity
import android.graphics.Color

import com.githang.statusbar.StatusBarCompat
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity

import kotlinx.android.synthetic.main.activity_study_guide.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 首次闯关引导: shows how a practice works (the guide is the layout's picture), then starts the
 * practice with the same practiceId and rateScale extras.
 */
class StudyGuideActivity : BaseActivity<IBaseView, BasePresenter<IBaseView>>() {

    override var mPresenter = BasePresenter<IBaseView>()

    override fun layoutResID() = R.layout.activity_study_guide

    override fun initView() {
        // mContext is cast to Activity, so it must be this activity's context.
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initData() {
    }

    override fun initListener() {
        // The toolbar's left text closes the guide without starting the practice.
        tb.leftTv.onClick { finish() }
        btn_start.onClick {
            startActivity<StartPracticeActivity>(
                "practiceId" to intent.getStringExtra("practiceId"),
                "rateScale" to intent.getStringExtra("rateScale")
            )
            // Finishing after the start removes the guide from the back stack, so Back from the
            // practice does not return here.
            finish()
        }
    }
}
