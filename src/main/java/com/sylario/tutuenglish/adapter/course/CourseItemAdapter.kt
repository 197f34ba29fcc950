/*
 * Binds each HomePositionElement to an item_course row and attaches its click handler. The row
 * shows the icon through Glide, the name, pass counts, the purchase count, a lock overlay, a pay
 * or member badge, the best score and a resume label. A click opens a practice screen, the course
 * detail screen or the membership screen. Which one opens depends on Config.UNLOCK, useCondition,
 * canLock and hasLevel; otherwise the click shows an unlock notice built from beginDate. The
 * dialog field and the date formatter are shared by all rows, and the dialog field holds the most
 * recently shown notice so its confirm button can close it.
 */
package com.sylario.tutuenglish.adapter.course

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.HomePositionElement
import com.sylario.tutuenglish.view.course.coursedetails.CourseDetailsActivity
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CourseItemAdapter(data: MutableList<HomePositionElement>?) : BaseQuickAdapter<HomePositionElement, BaseViewHolder>(R.layout.item_course, data) {

    /**
     * Assigned only when a notice is shown; the confirm listener reads it later, by which time
     * show() has returned and set it.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Month-day pattern with no year, used only to print beginDate in the not-yet-unlocked notice,
     * in the default locale and time zone.
     */
    private val sdf = SimpleDateFormat("MM月dd日")

    override fun convert(helper: BaseViewHolder, item: HomePositionElement) {

        val view = helper.getView<RelativeLayout>(R.id.root)
        // A 10dp bottom margin goes on the last element, and on the second-to-last when its index
        // is even: with 4 elements indices 2 and 3 get it, with 5 only index 4 does. The else
        // branch resets the margin to 0 because holders are recycled and could keep a margin from
        // an earlier bind.
        if (data.last() == item || (data.size > 1 && data[data.size - 2] == item && (data.size - 2) % 2 == 0)) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = DisplayUtils.dp2px(mContext, 10f)
            view.layoutParams = params as ViewGroup.LayoutParams
        } else {
            val params = view.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = DisplayUtils.dp2px(mContext, 0f)
            view.layoutParams = params as ViewGroup.LayoutParams
        }
        Glide.with(mContext)
                .load(item.icon)
                .error(R.mipmap.part_error)
                .into(helper.getView<ImageView>(R.id.iv_course))
        // Purchase counts of 100000 or more are shown in units of ten thousand with two decimals,
        // so 123456 becomes 12.35 followed by the unit character; smaller counts print unchanged.
        helper.setText(R.id.tv_name, item.textBookName.toString())
                .setText(R.id.tv_part_gold, "  ${item.passAmount}/${item.maxAmount}")
                .setText(R.id.tv_course_count, if (item.buyNum >= 100000) {
                    "${String.format("%.02f", item.buyNum.toFloat() / 10000)}万"
                } else {
                    item.buyNum.toString()
                })
                .setVisible(R.id.ll_lock, item.canLock == 2)
        // useCondition 1 hides both badges, 2 shows the pay flag image and 3 shows the vip view;
        // the same three values pick the click target further down.
        when (item.useCondition) {
            1 -> {
                helper.getView<View>(R.id.vip).visibility = View.GONE
                helper.getView<View>(R.id.iv_course_flag).visibility = View.GONE
            }
            2 -> {
                helper.getView<View>(R.id.vip).visibility = View.GONE
                helper.getView<View>(R.id.iv_course_flag).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_course_flag).setImageResource(R.mipmap.course_pay)
            }
            3 -> {
                helper.getView<View>(R.id.vip).visibility = View.VISIBLE
                helper.getView<View>(R.id.iv_course_flag).visibility = View.GONE
            }
        }


        // This check decides the lock overlay's final visibility after the setVisible call above:
        // any canLock greater than 1 shows it.
        if (item.canLock > 1) {
            helper.getView<LinearLayout>(R.id.ll_lock).visibility = View.VISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.ll_lock).visibility = View.GONE

        }
//         课程最高分
        if (item.state == 2 || item.topScore > 0) {
            // The score badge also appears when state is 2 with a score of 0.
            helper.getView<View>(R.id.tv_fraction).visibility = View.VISIBLE
            helper.setText(R.id.tv_fraction, item.topScore.toString())

            // The background is picked by threshold: a score of 95 gets the 90 image, 75 the 60
            // image, and 0 the lowest one.
            helper.getView<View>(R.id.tv_fraction).setBackgroundResource(when {
                item.topScore >= 90 -> {
                    R.mipmap.learn_item_90
                }
                item.topScore >= 60 -> {
                    R.mipmap.learn_item_60
                }
                else -> {
                    R.mipmap.learn_item_0
                }
            })
        } else {
            helper.getView<View>(R.id.tv_fraction).visibility = View.GONE
        }


        // Only state 1 shows the resume label; its text is set here rather than in the layout.
        if (item.state == 1) {
            helper.getView<TextView>(R.id.tv_complete).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_complete).text = "待继续"
        } else {
            helper.getView<TextView>(R.id.tv_complete).visibility = View.GONE
        }

        // A new listener replaces the previous one on every bind, so it always captures the
        // element currently shown.
        helper.itemView.onClick {
            // With Config.UNLOCK set, useCondition and canLock are ignored and a practice screen
            // opens directly, with hasLevel choosing BigCustomsPassActivity over
            // StartPracticeActivity. rateScale is passed as a String, so the receiving screens
            // must read it as one.
            if (Config.UNLOCK) {
                if (item.hasLevel) {
                    mContext.startActivity<BigCustomsPassActivity>("practiceId" to item.id, "rateScale" to item.rateScale.toString())
                } else {
                    mContext.startActivity<StartPracticeActivity>("practiceId" to item.id, "rateScale" to item.rateScale.toString())
                }
            } else {
                when (item.useCondition) {
                    1 -> {
                        // Free courses open only when canLock is 1; any other value shows the
                        // unlock notice instead.
                        if (item.canLock == 1) {
                            if (item.hasLevel) {
                                mContext.startActivity<BigCustomsPassActivity>("practiceId" to item.id, "rateScale" to item.rateScale.toString())
                            } else {
                                mContext.startActivity<StartPracticeActivity>("practiceId" to item.id, "rateScale" to item.rateScale.toString())
                            }
                        } else {
                            val builder = AlertDialog.Builder(mContext, R.style.dialog)
                            val dialogView = mLayoutInflater.inflate(R.layout.dialog_course_unlock, null)
                            // beginDate is compared as epoch milliseconds. If it has passed, the
                            // notice says a new lesson unlocks each day; otherwise the notice
                            // names the unlock date formatted with sdf.
                            if (item.beginDate < System.currentTimeMillis()) {
                                dialogView.findViewById<TextView>(R.id.txt).text = "每天0点解锁一节新课\n先复习其他课程吧"
                                dialogView.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_3)
                            } else {
                                dialogView.findViewById<TextView>(R.id.txt).text = "本课程将在${sdf.format(Date(item.beginDate))}0点开始解锁，每日学习时间可自行安排哦"
                                dialogView.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_2)
                            }
                            // Closes through the shared dialog field, which at click time refers
                            // to the dialog created just below.
                            dialogView.findViewById<TextView>(R.id.confirm).onClick {
                                dialog.dismiss()
                            }
                            // Not cancelable, so the back key and outside taps leave it open and
                            // only the confirm button closes it.
                            dialog = builder
                                    .setView(dialogView)
                                    .setCancelable(false)
                                    .show()
                        }
                    }
                    2 -> {
                        // Paid courses go to the detail screen, with the id sent under partId
                        // rather than practiceId.
                        mContext.startActivity<CourseDetailsActivity>("partId" to item.id)
                    }
                    3 -> {
                        // Member-only courses go to the membership screen with no extras.
                        mContext.startActivity<MemberActivity>()
                    }
                }

            }
        }

    }



}
