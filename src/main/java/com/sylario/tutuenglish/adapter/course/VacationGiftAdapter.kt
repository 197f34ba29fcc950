/*
 * Binds each vacation course into a card with a horizontal strip of its parts, a cover image, a
 * progress count and a gift box image. Each bind builds a fresh VacationGiftItemAdapter. Tapping a
 * part in that strip opens a practice screen if the part is unlocked, or a modal unlock dialog if
 * it is locked. A part with a score of 80 or more counts as passed, and this one rule sets the
 * starting scroll position, the progress text and the gift box image. Clicks on openBtn and
 * treasureBox go to this adapter's child click listener instead of being handled here.
 */
package com.sylario.tutuenglish.adapter.course

import android.app.AlertDialog
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.VacationCourse
import com.sylario.tutuenglish.data.course.VacationCoursePart
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VacationGiftAdapter(data: List<VacationCourse>) :
        BaseQuickAdapter<VacationCourse, BaseViewHolder>(R.layout.item_vacation_gift, data) {

    /**
     * Formats a part's beginDate as month and day with Chinese unit suffixes, for the unlock
     * dialog.
     */
    private val sdf = SimpleDateFormat("MM月dd日")
    /**
     * Holds the unlock dialog shown most recently. It is assigned right after the confirm handler
     * is attached and before the user can tap, so that handler finds it set and dismisses it.
     */
    private lateinit var dialog: AlertDialog

    override fun convert(helper: BaseViewHolder, item: VacationCourse) {
        val rv: RecyclerView = helper.getView(R.id.rv)
        val layoutManager = object : LinearLayoutManager(rv.context) {
            override fun canScrollVertically() = false
        }
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = layoutManager
        val vacationGiftItemAdapter = VacationGiftItemAdapter(item.partList ?: listOf())
        vacationGiftItemAdapter.setOnItemClickListener { adapter, _, position ->
            val data = (adapter as VacationGiftItemAdapter).data[position]
            // An unlocked part opens BigCustomsPassActivity if it has levels, otherwise
            // StartPracticeActivity, passing the part id and rateScale as a string.
            if (data.canLock == 1) {
                if (data.hasLevel) {
                    mContext.startActivity<BigCustomsPassActivity>("practiceId" to data.id,
                            "rateScale" to data.rateScale.toString())
                } else {
                    mContext.startActivity<StartPracticeActivity>("practiceId" to data.id,
                            "rateScale" to data.rateScale.toString())
                }
            } else {
                //未解锁
                var builder = AlertDialog.Builder(mContext, R.style.dialog)
                var view = mLayoutInflater.inflate(R.layout.dialog_course_unlock, null)
                // beginDate is compared as epoch milliseconds. A date already past gets the
                // daily-midnight unlock message, and a future date is shown through sdf.
                if (data.beginDate < System.currentTimeMillis()) {
                    //已经到解锁时间了
                    view.findViewById<TextView>(R.id.txt).text = "每天0点解锁一节新课\n先复习其他课程吧"
                    view.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_3)
                } else {
                    view.findViewById<TextView>(R.id.txt).text = "本课程将在${sdf.format(Date(data.beginDate))}" +
                            "0点开始解锁，每日学习时间可自行安排哦"
                    view.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_2)
                }
                view.findViewById<View>(R.id.confirm).onClick {
                    dialog.dismiss()
                }
                dialog = builder
                        .setView(view)
                        .setCancelable(false)
                        .show()
            }
        }
        rv.adapter = vacationGiftItemAdapter

        rv.setNestedScrollingEnabled(false)
        // Scrolls to the first part scoring under 80. The results -1 (all passed) and 0 (already
        // at the start) are skipped. For example, scores 90, 85, 70 give index 2.
        item.partList?.indexOfFirst { it.score < 80 }?.apply {
            if (this > 0) {
                (rv.layoutManager as LinearLayoutManager).scrollToPosition(this)
            }
        }
        Glide.with(mContext).load(item.lockPicUrl).error(R.drawable.no_banner)
                .into(helper.getView<ImageView>(R.id.iv))
        // Exactly one of the treasure box block and ll_vacation is visible: canLock 0 shows
        // ll_vacation, and any other value shows the box.
        helper.setGone(R.id.rl_vacation_treasure_box, item.canLock == 0)
        helper.setGone(R.id.ll_vacation, item.canLock != 0)
        helper.addOnClickListener(R.id.openBtn)
        helper.addOnClickListener(R.id.treasureBox)
        helper.setText(R.id.tv_vacation_title, item.title)
        // Counts passed parts against the total, so scores 90, 70, 85 show 2/3.
        helper.setText(R.id.studyProgress, "学习进度 : ${item.partList?.count { it.score >= 80 }}/${item.partList?.size}")

        // 所有课程分数都达到80后礼盒才可开启
        item.partList?.apply {
            // Any part under 80 keeps the closed box. An empty list has no such part, so it falls
            // through to the boxIsOpen check.
            if (find { it.score < 80 } != null) {
                // 还未满足开启条件
                helper.setImageResource(R.id.treasureBox, R.mipmap.git_box_close)
            } else {
                // boxIsOpen 0 shows the static open image. Any other value shows the animated box,
                // whose AnimationDrawable has to be started before it plays.
                when (item.boxIsOpen) {
                    0 -> {
                        helper.setImageResource(R.id.treasureBox, R.mipmap.git_box_open)
                    }
                    else -> {
                        // 可以领取
                        val view = helper.getView<ImageView>(R.id.treasureBox)
                        view.setImageResource(R.drawable.gift_box_can_open)
                        (view.drawable as AnimationDrawable).start()
                    }
                }

            }
        }
    }
}
