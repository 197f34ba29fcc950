/*
 * A singleton that runs a question dialog of two or three pages and passes the answers to a
 * callback. Page 1 picks a child's birthday, page 2 a study-year option and page 3, shown only
 * when isNew is false, a level option. show inflates the layout, copies any given question into
 * the object-level fields, and gives each page's init function a callback that moves to the next
 * page. The last page's callback dismisses the dialog and calls next with a new ExchangeQuestion
 * built from those fields. Page, totals and answers live in fields that persist between calls.
 */
package com.sylario.tutuenglish.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.ExchangeQuestion
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.widgets.TimeSelector

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick

object ExchangeCodeQuestionDialog {
    /**
     * Holds the dialog from the latest show, so the page callbacks and the close button can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Current page number, starting at 1; the index text and the back button's branch both read
     * it.
     */
    private var page: Int = 1
    /**
     * Page total shown in the index text; show sets it to 2 when isNew drops the level page.
     */
    private var allPage: Int = 3
    /**
     * These answer fields start as defaults and are overwritten by the given question and by
     * clicks; their values build the ExchangeQuestion passed to next.
     */
    private var birthday: String = "2000-01-01 00:00:00"
    private var studyYear: Int = -1
    private var level: Int = -1
    /**
     * Set before the init functions run, because they read it to preselect earlier answers.
     */
    private var data: ExchangeQuestion? = null

    fun show(
        context: Context,
        isNew: Boolean,
        exchangeQuestion: ExchangeQuestion?,
        next: (ExchangeQuestion) -> Unit
    ) {
        data = exchangeQuestion

        // With a null question the fields keep whatever values they already hold.
        exchangeQuestion?.let {
            birthday = it.birthday
            studyYear = it.learnYear
            level = it.level
        }

        val builder = AlertDialog.Builder(context, R.style.dialog)
        val layoutInflate =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflate.inflate(R.layout.dialog_exchange_question, null)

        // For example, a new flow shows "1/2" here.
        if (isNew) {
            allPage = 2
            val indexView = view.findViewById<TextView>(R.id.index)
            indexView.text = "$page/$allPage"
        }

        // Picking a birthday moves to page 2: it shows the back button, swaps content1 for
        // content2, and updates the index and subtitle.
        initContent1(view.findViewById(R.id.content1)) {
            page = 2
            val lastView = view.findViewById<TextView>(R.id.last)
            lastView.visibility = View.VISIBLE
            val content1 = view.findViewById<LinearLayout>(R.id.content1)
            content1.visibility = View.GONE
            val content2 = view.findViewById<RelativeLayout>(R.id.content2)
            content2.visibility = View.VISIBLE
            val indexView = view.findViewById<TextView>(R.id.index)
            indexView.text = "$page/$allPage"
            val subtitle = view.findViewById<TextView>(R.id.subtitle)
            subtitle.text = "2、英语学习年限"
        }
        // In the new flow a study-year pick ends the dialog; otherwise it moves on to page 3.
        initContent2(view.findViewById(R.id.content2)) {
            if (isNew) {
                dialog?.dismiss()
                next(
                    ExchangeQuestion(
                        birthday,
                        studyYear,
                        level
                    )
                )
            } else {
                page = 3
                val content2 = view.findViewById<RelativeLayout>(R.id.content2)
                content2.visibility = View.GONE
                val content3 = view.findViewById<LinearLayout>(R.id.content3)
                content3.visibility = View.VISIBLE
                val indexView = view.findViewById<TextView>(R.id.index)
                indexView.text = "$page/$allPage"
                val subtitle = view.findViewById<TextView>(R.id.subtitle)
                subtitle.text = "您希望孩子接受的级别难度是"
            }
        }
        // The level page is wired only for the three-page flow.
        if (!isNew) {
            initContent3(view.findViewById(R.id.content3)) {
                dialog?.dismiss()
                next(
                    ExchangeQuestion(
                        birthday,
                        studyYear,
                        level
                    )
                )
            }
        }
        view.findViewById<ImageButton>(R.id.close).onClick {
            dialog?.dismiss()
        }
        // There is no branch for page 1, because the back button is hidden there.
        view.findViewById<TextView>(R.id.last).onClick {
            when (page) {
                // Returning to page 1 hides the back button again.
                2 -> {
                    page = 1
                    val subtitle = view.findViewById<TextView>(R.id.subtitle)
                    subtitle.text = "1、孩子的年龄"
                    val indexView = view.findViewById<TextView>(R.id.index)
                    indexView.text = "$page/$allPage"
                    val content2 = view.findViewById<RelativeLayout>(R.id.content2)
                    content2.visibility = View.GONE
                    val content1 = view.findViewById<LinearLayout>(R.id.content1)
                    content1.visibility = View.VISIBLE
                    val lastView = view.findViewById<TextView>(R.id.last)
                    lastView.visibility = View.GONE
                }
                3 -> {
                    page = 2
                    val subtitle = view.findViewById<TextView>(R.id.subtitle)
                    subtitle.text = "2、英语学习年限"
                    val indexView = view.findViewById<TextView>(R.id.index)
                    indexView.text = "$page/$allPage"
                    val content3 = view.findViewById<LinearLayout>(R.id.content3)
                    content3.visibility = View.GONE
                    val content2 = view.findViewById<RelativeLayout>(R.id.content2)
                    content2.visibility = View.VISIBLE
                }
            }

        }
        builder.setView(view)
        // Not cancelable, so only the close button or finishing the last page dismisses the
        // dialog.
        builder.setCancelable(false)
        dialog = builder.show()

    }

    private fun initContent1(view: View, next: () -> Unit) {
        // The callback appends ":00" to the chosen time before storing it, then advances.
        val birthdaySelector = TimeSelector(
            view.context,
            { time ->
                birthday = "$time:00"
                next()
            },
            "2000-01-01 00:00:00",
            DateUtils.getCurrentTime(),
            view
        )

        // A given question's birthday takes priority; otherwise a stored user birthday is
        // formatted as a date and paired with a midnight time.
        data?.let {
            birthdaySelector.setCurrentDate(it.birthday)
        } ?: kotlin.run {
            val userInfo = SPUtils.getUserInfo()
            if (!userInfo.birthday.isNullOrEmpty()) {
                // the stored birthday is an epoch time in milliseconds
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                birthdaySelector.setCurrentDate(
                    sdf.format(
                        Date(
                            SPUtils.getUserInfo().birthday.toLong()
                        )
                    ) + " 00:00:00"
                )
            }
        }
        // init runs only after the current date has been set.
        birthdaySelector.init()
    }

    private fun initContent2(view: View, next: () -> Unit) {
        // A button's list position, 0 to 3, becomes studyYear; tapping button3, for example,
        // stores 2. Each tap clears all four, selects the tapped one and advances.
        listOf<TextView>(
            view.findViewById(R.id.button1),
            view.findViewById(R.id.button2),
            view.findViewById(R.id.button3),
            view.findViewById(R.id.button4)
        ).forEachIndexed { index, item ->
            item.isSelected = false
            item.onClick {
                listOf<TextView>(
                    view.findViewById(R.id.button1),
                    view.findViewById(R.id.button2),
                    view.findViewById(R.id.button3),
                    view.findViewById(R.id.button4)
                ).forEach {
                    it.isSelected = false
                }
                item.isSelected = true
                studyYear = index
                next()
            }
        }
        // The stored studyYear picks the button to highlight, so it must be between 0 and 3 here.
        data?.let {
            listOf<TextView>(
                view.findViewById(R.id.button1),
                view.findViewById(R.id.button2),
                view.findViewById(R.id.button3),
                view.findViewById(R.id.button4)
            )[studyYear].isSelected = true

        }
    }

    private fun initContent3(view: View, next: () -> Unit) {
        // Same pattern as the study-year page, but with two buttons, so level becomes 0 or 1.
        listOf<TextView>(
            view.findViewById(R.id.button5),
            view.findViewById(R.id.button6)
        ).forEachIndexed { index, item ->
            item.isSelected = false
            item.onClick {
                listOf<TextView>(
                    view.findViewById(R.id.button5),
                    view.findViewById(R.id.button6)
                ).forEach {
                    it.isSelected = false
                }
                item.isSelected = true
                level = index
                next()
            }
        }
        // The stored level indexes a two-item list and must be 0 or 1.
        data?.let {
            listOf<TextView>(
                view.findViewById(R.id.button5),
                view.findViewById(R.id.button6)
            )[level].isSelected = true

        }
    }
}
