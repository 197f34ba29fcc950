/*
 * Shows a list of vacation courses and a banner, reloaded from the presenter on every resume when
 * the network is up, or replaced by a no-network view when it is not. Child taps on a row either
 * unlock the course or open its treasure box. Which path is taken depends on the course's
 * lockLink, part scores and boxIsOpen. Results come back through showSummerSpree,
 * onSummerSpreeUnlock and onGetGift. The last two change the tapped VacationCourse object in place
 * and then update its row. initListener and every callback cast recyclerView.adapter to
 * VacationGiftAdapter, so initView must install that adapter first.
 */
package com.sylario.tutuenglish.view.course.vacationgift

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.VacationGiftAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.VacationCourse
import com.sylario.tutuenglish.data.course.VacationGiftResp
import com.sylario.tutuenglish.dialog.VacationGiftDialog
import com.sylario.tutuenglish.util.app.CommonUtils

import kotlinx.android.synthetic.main.activity_vacation_gift.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 暑假活动页面
 */
class VacationGiftActivity :
    BaseActivity<VacationGiftContract.View, VacationGiftPresenter>(),
    VacationGiftContract.View {
    override var mPresenter: VacationGiftPresenter = VacationGiftPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_vacation_gift
    }

    override fun initView() {
        // The same fl container is passed to showNoNetworkFailed in onResume.
        rootErrorView = fl

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Starts empty; showSummerSpree later swaps in the course list on this same adapter
        // instance.
        recyclerView.adapter = VacationGiftAdapter(emptyList())
        recyclerView.isNestedScrollingEnabled = false

        // Taller screens get vacation_bg: a ratio of 2.0 picks it, while exactly 16/9 (about 1.78)
        // is not greater and picks vacation_bg_w.
        root.background = if (DisplayUtils.getScreenRatio(this) > 16.0f / 9.0f) {
            ContextCompat.getDrawable(mContext, R.mipmap.vacation_bg)
        } else {
            ContextCompat.getDrawable(mContext, R.mipmap.vacation_bg_w)
        }
    }

    override fun initListener() {
        //back
        tb.leftTv.onClick {
            finish()
        }

        val adapter = recyclerView.adapter as VacationGiftAdapter

        // The lambda's adapter parameter shadows the outer val, and position indexes its data
        // list.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val course = adapter.data[position] as VacationCourse
            when (view.id) {
                //领取会员
                R.id.openBtn -> {
                    // A null or empty link lets the presenter unlock directly; otherwise the mini
                    // program opened with the link handles the unlock.
                    val lockLink = course.lockLink
                    //是否有领取链接
                    if (lockLink.isNullOrEmpty()) {
                        //默认领取
                        mPresenter.unlockSummerSpree(course)
                    } else {
                        //去领取
                        CommonUtils.openWeiXinMiniProgram(mContext, course.lockLink)
                    }
                }

                //打开宝箱
                R.id.treasureBox -> {
                    //是否已经提交了所有试题
                    val partList = course.partList

                    //点开了今天所有的试题
                    if (partList != null) {
                        // Takes the first part scoring below 80. For scores 90 and 75 it finds the
                        // 75 part and shows the rule dialog. An empty list finds nothing and
                        // counts as complete, and a null partList skips the box entirely.
                        val find = partList.find {
                            //没有超分，即证明有试题没有提交
                            it.score < 80
                        }

                        if (find == null) {
                            //判定是否已经领取过礼物
                            if (course.boxIsOpen == 0) {
                                //没有领取礼物
                                VacationGiftDialog.show(
                                    mContext,
                                    2,
                                    course.gift, "马上领取", {
                                        mPresenter.getGift(course)
                                    })
                            } else {
                                //已经领取了礼物
                                VacationGiftDialog.show(
                                    mContext,
                                    2,
                                    course.gift, "再次咨询", {
                                        CommonUtils.openWeiXinMiniProgram(mContext, course.giftLink)
                                    })

                            }
                        } else {
                            //没有提交所有试题
                            VacationGiftDialog.show(mContext, 1, course.rule, "继续学习", {

                            })
                        }
                    }
                }

            }

        }
    }

    override fun initData() {

    }

    /**
     * The banner falls back to no_banner when the URL fails to load.
     */
    override fun showSummerSpree(data: VacationGiftResp) {
        val adapter = recyclerView.adapter as VacationGiftAdapter

        adapter.setNewData(data.courseList)

        Glide.with(mContext)
            .load(data.bannerPicUrl)
            .error(R.drawable.no_banner)
            .into(iv_icon)

        // Reassigned on every load, so the dialog always shows the latest rule.
        iv_icon.onClick {
            VacationGiftDialog.show(mContext, 1, data.rule, "继续学习", {})
        }
    }

    /**
     * The flag is set on the shared object even when the row is off screen. Only a row currently
     * laid out is animated, because findViewByPosition returns null for the others.
     */
    override fun onSummerSpreeUnlock(course: VacationCourse) {
        val adapter = recyclerView.adapter as VacationGiftAdapter
        val indexOf = adapter.data.indexOf(course)

        //解锁
        course.canLock = 1

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val view2 = layoutManager.findViewByPosition(indexOf)
        if (view2 != null) {
            view2.findViewById<FrameLayout>(R.id.card).animate()
                .alpha(0f)
                .setUpdateListener {
                    // Reveals rl once the fade passes 80%, so it is already showing before the
                    // card is set to GONE at the end.
                    if (it.animatedFraction > 0.8f) {
                        view2.findViewById<RelativeLayout>(R.id.rl).visibility = View.VISIBLE
                    }
                }.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        view2.findViewById<FrameLayout>(R.id.card).visibility = View.GONE
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        // Blocks further taps on the card while it fades out.
                        view2.findViewById<FrameLayout>(R.id.card).isClickable = false
                    }
                })
                .start()
        }
    }

    override fun onGetGift(course: VacationCourse) {
        val adapter = recyclerView.adapter as VacationGiftAdapter
        val indexOf = adapter.data.indexOf(course)

        // Marking the box open before the rebind makes a later tap take the reopen-giftLink
        // branch.
        course.boxIsOpen = 1

        adapter.notifyItemChanged(indexOf)

        CommonUtils.openWeiXinMiniProgram(mContext, course.giftLink)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Reloads, and restores the normal back icon that onResume swapped for back_black while
        // the error view was shown.
        mPresenter.getSummerSpree()

        left_tv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.back))
    }

    override fun onResume() {
        super.onResume()
        if (CommonUtils.isNetworkConnected(mContext)) {
            // Fetching on each resume refreshes the list after returning from the mini program.
            mPresenter.getSummerSpree()
        } else {
            showNoNetworkFailed(fl)
            left_tv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.back_black))
        }
    }
}
