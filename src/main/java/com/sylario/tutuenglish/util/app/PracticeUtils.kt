/*
 * Drives a run of practice questions: gotoCustomPass stores the subject and answer lists in this
 * object's shared fields, picks the screen for the next question by its customsPassId, and ends on
 * a completion screen once the list is used up. Screens opened from here read that shared state,
 * so gotoCustomPass must run before checkResourceIllegal or anything else that indexes mSubjects
 * or mAnswers. Answers are kept both in mAnswers and in the local Answer table, and the two are
 * brought back in step each time a question is entered. Progress for a part is also sent to the
 * server, and the Guide table records which parts have already shown a guide for a given
 * customsPassId.
 */
package com.sylario.tutuenglish.util.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.WindowManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.database.entity.Guide
import com.sylario.tutuenglish.db.AnswerDao
import com.sylario.tutuenglish.db.GuideDao
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.view.practice.bigCustomsPassFinish.BigCustomsPassFinishActivity
import com.sylario.tutuenglish.view.practice.interactionQuestionAndAnswer.InteractiveQuestionAndAnswerActivity
import com.sylario.tutuenglish.view.practice.judgePractice.JudgePracticeActivity
import com.sylario.tutuenglish.view.practice.learnWordByPicture.LearnWordByPictureActivity
import com.sylario.tutuenglish.view.practice.lookAnimation.LookAnimationActivity
import com.sylario.tutuenglish.view.practice.lookPictureChooseSound.LookPictureChooseSoundActivity
import com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture.MakeSentenceByListenAndSelectPictureActivity
import com.sylario.tutuenglish.view.practice.makeSentenceBySortPicture.MakeSentenceBySortPictureActivity
import com.sylario.tutuenglish.view.practice.manMachineDialogue.ManMachineDialogueActivity
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.sylario.tutuenglish.view.practice.sentenceFollowUp.SentenceFollowUpActivity
import com.sylario.tutuenglish.view.practice.soundSelectPicture.SoundSelectPictureActivity
import com.sylario.tutuenglish.view.practice.soundSpell.SoundSpellActivity
import com.sylario.tutuenglish.view.practice.soundStatementSelection.SoundStatementSelectionActivity
import com.sylario.tutuenglish.view.practice.statementOverview.StatementOverviewActivity
import com.sylario.tutuenglish.view.practice.transition.TransitionActivity
import com.sylario.tutuenglish.view.practice.wordOverview.WordOverviewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

object PracticeUtils {
    /**
     * Answers of the current run, indexed by their position field; gotoCustomPass replaces this
     * with the answers before the entered question, and initAnswer appends to it.
     */
    var mAnswers = arrayListOf<Answer>()
    var mSubjects = arrayListOf<Subject>()
    /**
     * Set only when a non-null value is passed to gotoCustomPass, and clear() does not reset it,
     * so it keeps its last value across runs until another one is passed.
     */
    var mBigCustoms: BigCustoms? = null
    var showTranslate = false

    var rateScale = 14

    //关卡跳转
    fun gotoCustomPass(context: Context, partId: String, subjects: List<Subject>, position: Int, answers: ArrayList<Answer>, bigCustoms: BigCustoms? = null) {

        if (bigCustoms != null) {
            mBigCustoms = bigCustoms
        }
        // The cast needs an ArrayList at runtime; any other List implementation throws
        // ClassCastException.
        mSubjects = subjects as ArrayList<Subject>
        mAnswers = answers
        //非大关卡模式时，先结束当前页面
        if (bigCustoms == null) {
            (context as Activity).finish()
        }
        // -2 means start from the first question; any other value is the question just finished,
        // so position 3 gives pos 4.
        val pos = if (position == -2) {//首题
            0
        } else {
            position + 1
        }
        // Past the last question, the last answer's end time is set and the run ends; the finish
        // screen is chosen by mBigCustoms, not by the bigCustoms argument.
        if (pos >= subjects.size) {
            //记录最后一题的做题时间
            answers.firstOrNull { it.position == (pos - 1).toLong() }?.let { it.endTime = System.currentTimeMillis() }
            if (mBigCustoms == null) {
                context.startActivity<PracticeCompleteActivity>("partId" to partId)
            } else {
                context.startActivity<BigCustomsPassFinishActivity>("partId" to partId)
            }
        } else {
            //预加载下一题的图片
            if ((pos + 1) < subjects.size) {
                preloadImage(context, mSubjects[pos + 1])
            }
            // Progress goes to the server only on entering the first question outside big-customs
            // mode; the returned Disposable is not kept.
            if (pos == 0 && mBigCustoms == null) {
                //记录当前的进度
                recordCurrentQuestion(mSubjects, pos, mAnswers, partId)
            }
            LogUtils.i("传递的答案： " + GsonUtils.toJson(answers))

            LogUtils.i("当前postion $pos")
                // Entering pos keeps only earlier answers: with pos 2, answers at 0 and 1 stay and
                // those at 2 or later are dropped, so returning to a question discards everything
                // from it onward.
                mAnswers = answers.filter { it.position < pos } as ArrayList<Answer>
                LogUtils.i("当前 答案 " + GsonUtils.toJson(mAnswers))
                val removeAnswerList = answers.filter { it.position >= pos }
                //把当前及之后题目的答案从数据库里面删掉，并更新保留的答案
                saveAndRemove(removeAnswerList)
            CommonUtils.buryCustomEvent(context, "ClassStudy_CheckPoint_CheckPointEntry_View", mapOf("data" to "$partId——${subjects[pos].customsPassId}"))
            // Ids 5 and 13 both open SoundSpellActivity, and 7 and 8 open the same screen with
            // type 1 or 2; any other id calls gotoCustomPass again with pos, skipping to pos + 1
            // and passing the unfiltered answers, so a run of unknown ids recurses once per id.
            when (subjects[pos].customsPassId) {
                1 -> context.startActivity<LearnWordByPictureActivity>("position" to pos, "partId" to partId)
                3 -> context.startActivity<SoundSelectPictureActivity>("position" to pos, "partId" to partId)
                4 -> context.startActivity<MakeSentenceByListenAndSelectPictureActivity>("position" to pos, "partId" to partId)
                5 -> context.startActivity<SoundSpellActivity>("position" to pos, "partId" to partId)
                6 -> context.startActivity<MakeSentenceBySortPictureActivity>("position" to pos, "partId" to partId)
                7 -> context.startActivity<SentenceFollowUpActivity>("position" to pos, "partId" to partId, "type" to 1)
                8 -> context.startActivity<SentenceFollowUpActivity>("position" to pos, "partId" to partId, "type" to 2)
                9 -> context.startActivity<WordOverviewActivity>("position" to pos, "partId" to partId)
                10 -> context.startActivity<StatementOverviewActivity>("position" to pos, "partId" to partId)
                11 -> context.startActivity<LookPictureChooseSoundActivity>("position" to pos, "partId" to partId)
                12 -> context.startActivity<SoundStatementSelectionActivity>("position" to pos, "partId" to partId)
                13 -> context.startActivity<SoundSpellActivity>("position" to pos, "partId" to partId)
                14 -> context.startActivity<JudgePracticeActivity>("position" to pos, "partId" to partId)
                //过场图
                17 -> context.startActivity<TransitionActivity>("position" to pos, "partId" to partId)
                //人机对话
                18 -> context.startActivity<ManMachineDialogueActivity>("position" to pos, "partId" to partId)
                //察言观色
                19 -> context.startActivity<LookAnimationActivity>("position" to pos, "partId" to partId)
                //互动问答
                20 -> context.startActivity<InteractiveQuestionAndAnswerActivity>("position" to pos, "partId" to partId)
                else -> gotoCustomPass(context, partId, subjects, pos, answers, bigCustoms)//如果关卡出现未知关卡，则自动跳转下一关
            }
        }
    }

    //向服务器记录当前答题进度
    fun recordCurrentQuestion(subject: List<Subject>, subjectPosition: Int, answers: List<Answer>, partId: String): Disposable {
        // The temporary score sent is the sum of gold over all given answers, e.g. 3 + 0 + 5 gives
        // "8".
        var tempScore = 0
        answers.forEach {
            tempScore += it.gold
        }
        // The request is sent with state "1" and topScore "0"; both subscribe callbacks are empty,
        // so the result and any error are dropped.
        return RetrofitHelper.instance.getServer().savePartStatus(mutableMapOf("partId" to partId, "tempScore" to tempScore.toString(), "latestSubjectId" to subject[subjectPosition].id, "state" to "1", "topScore" to "0"))
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {

            })
    }

    fun customPassError(context: Context, callback: () -> Unit) {
        // With Config.UNLOCK the callback runs only when the skip button is pressed, and the
        // dialog cannot be dismissed otherwise; without it the callback runs at once.
        if (Config.UNLOCK) {
            val alterDialog = context.alert("题目素材缺失\n是否跳过") {
                positiveButton("跳过") {
                    callback()
                }
                isCancelable = false
            }.build() as AlertDialog

            alterDialog.show()
            // The window size is set after show(), where the attributes are applied, fixing the
            // dialog width at 300dp.
            val lp = alterDialog.window?.attributes?.apply {
                width = DisplayUtils.dp2px(alterDialog.context, 300F)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            alterDialog.window?.attributes = lp
        } else {
            callback()
        }
    }

    // 顺序闯关题目初始化答案（存储到数据库和list里）
    fun initAnswer(partId: String, customsPassId: Int, position: Long, answers: ArrayList<Answer>): Answer {
        //上一道题目结束
        if (position - 1 >= 0) {
            // Entering a question closes the previous one's timing, found by position - 1.
            answers.firstOrNull { it.position == (position - 1) }?.let { it.endTime = System.currentTimeMillis() }
        }

        val answer = Answer(partId, customsPassId, position, 0, 0, 0, 0)
        answer.beginTime = System.currentTimeMillis()
        // The database insert runs while the log message is built, so it happens whatever the log
        // level; its returned row id is only logged.
        LogUtils.i("插入答案   ${DBHelper.getInstance().daoSession.answerDao.insert(answer)}  ${GsonUtils.toJson(answer)}")
        answers.add(answer)
        return answer
    }

    fun getAnswers(practiceId: String): List<Answer> {
        // Answers for a part, looked up by PracticeId, sorted by position ascending.
        return DBHelper.getInstance().daoSession.answerDao.queryBuilder().where(AnswerDao.Properties.PracticeId.eq(practiceId)).orderAsc(AnswerDao.Properties.Position).build().list()
    }

    /**
     * Chooses a code from the Guide rows for this customsPassId: more than 3 rows gives 3; exactly
     * 3 gives 2 if one is for this part, else 3; no rows gives 1; 1 or 2 rows without this part
     * gives 4, and with it gives 2.
     */
    fun getShowGuideTime(customsPassId: Int, partId: Int): Int {
        val showTime = DBHelper.getInstance().daoSession.guideDao.queryBuilder().where(GuideDao.Properties.CustomsPassId.eq(customsPassId)).build().list()
        return when {
            showTime.size > 3 -> 3
            showTime.size == 3 && showTime.any { it.partId == partId.toLong() } -> 2
            showTime.size == 3 && showTime.none { it.partId == partId.toLong() } -> 3
            showTime.isEmpty() -> 1
            showTime.none { it.partId == partId.toLong() } -> 4
            else -> 2
        }
    }

    /**
     * A row is inserted only when none exists for this customsPassId and partId pair, so this
     * method never adds a second row for the same pair.
     */
    fun saveShowGuideTime(customsPassId: Int, partId: Int) {
        val showTime = DBHelper.getInstance().daoSession.guideDao.queryBuilder().where(GuideDao.Properties.CustomsPassId.eq(customsPassId), GuideDao.Properties.PartId.eq(partId)).build().list()
        if (showTime.isEmpty()) {
            DBHelper.getInstance().daoSession.guideDao.insert(Guide(customsPassId.toLong(), partId.toLong()))
        }
    }


    /**
     * Deletes the dropped answers, then writes back mAnswers; gotoCustomPass reassigns mAnswers
     * just before this call, so the update covers the kept answers.
     */
    private fun saveAndRemove(answers: List<Answer>) {
        LogUtils.i("存储答案 ${GsonUtils.toJson(answers)}")
        DBHelper.getInstance().daoSession.answerDao.deleteInTx(answers)
        DBHelper.getInstance().daoSession.answerDao.updateInTx(mAnswers)
    }

    /**
     * Removes every stored answer whose PracticeId equals partId.
     */
    fun deleteRecord(partId: String) {
        val answers = getAnswers(partId)
        DBHelper.getInstance().daoSession.answerDao.deleteInTx(answers)
    }

    /**
     * Only the lists are reset; mBigCustoms and showTranslate keep their values.
     */
    fun clear() {
        mAnswers = arrayListOf()
        mSubjects = arrayListOf()
    }

    /**
     * position must be a valid index into mSubjects. When a subject has no sources or a null
     * source, an answer is created for it and true is returned.
     */
    fun checkResourceIllegal(partId: String, position: Int): Boolean {
        var flag = false
        //资源异常时初始化当前题目的答案并返回true
        if (mSubjects[position].sourceVOS.isEmpty() || (mSubjects[position].sourceVOS as List<Any?>).contains(null)) {
            LogUtils.i("初始化答案----")
            initAnswer(partId, mSubjects[position].customsPassId, position.toLong(), mAnswers)
            flag = true
        }
        return flag
    }

    /**
     * The scene image is loaded with the given context and the source icons with the application
     * context; null entries in sourceVOS are skipped.
     */
    fun preloadImage(context: Context, subject: Subject) {
        if (!subject.sceneGraph.isNullOrEmpty())
            Glide.with(context).load(subject.sceneGraph).preload()
        for (v in subject.sourceVOS)
            v?.let { Glide.with(context.applicationContext).load(it.icon).preload() }
    }
}
