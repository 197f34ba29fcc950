/*
 * Lists sentences whose translation shows only while the user holds a button on the row. Text is
 * cleaned by getText. Pressing swaps in item.translate and releasing restores the sentence, each
 * time centering one-line text and start-aligning longer text.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.app.CommonUtils.buryCustomEvent
import com.sylario.tutuenglish.util.app.CommonUtils.filterChinese
import com.sylario.tutuenglish.util.app.CommonUtils.isWord

class StatementTranslationAdapter(data: ArrayList<SourceVOS>): BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_statement_translation,data) {
    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        val textView = helper.getView<TextView>(R.id.tv_content)
        textView.text = item.text.getText()
        // The translation button is visible only when the item has a nonempty translation.
        helper.setGone(R.id.fl_translation,item.translate.isNotEmpty())
        helper.getView<FrameLayout>(R.id.fl_translation).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Stops the parent list from taking over the gesture, so scrolling does not
                    // cut off a hold before the release arrives.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    textView.text = item.translate
                    // lineCount is valid only after the new text is laid out, so the gravity
                    // choice is posted to run after layout.
                    textView.post {
                        if (textView.lineCount == 1){
                            textView.gravity = Gravity.CENTER
                        }else {
                            textView.gravity = Gravity.START
                        }
                    }
                    // Reports a custom event each time the translation is shown.
                    buryCustomEvent(mContext, "ClassStudy_SentenceOverview_TranslationButton_View", mapOf("type" to "句子概览"))
                } else if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    textView.text = item.text.getText()
                    textView.post {
                        if (textView.lineCount == 1){
                            textView.gravity = Gravity.CENTER
                        }else {
                            textView.gravity = Gravity.START
                        }
                    }
                }
                // Consumes every event so this listener keeps receiving the rest of the gesture,
                // including the release.
                return true
            }
        })
    }

    // Sentences starting with a capital letter and ending in a letter get a trailing period
    fun String.getText(): String {
        var text = filterChinese(this).trim()
        text = if (text.isEmpty()){
            ""
        }else {
            // For example "Good morning" becomes "Good morning." if isWord accepts 'g', while
            // "Hello" (no space) and "good morning" (lowercase start) stay unchanged.
            if (text.first().isUpperCase() && text.contains(" ") && isWord(text.last())){
                text + "."
            }else {
                text
            }
        }
        return text
    }
}
