/*
 * Runs one speaking-practice pass in which the learner records each dialogue line in turn and a
 * speech engine scores every take. initData reads the pass from the shared PracticeUtils lists and
 * builds itemCache with one entry per line. It shows only the first line and auto-clicks it, and
 * showNext appends further lines one at a time. The record button toggles startRecord and engine
 * stop. handlerResult takes a scored take, keeps the best score and audio per line in itemCache,
 * shows a ScoreDialog, plays feedback audio and calls stopRecord to unlock the controls. On the
 * last line, next averages the cached scores into answer.gold and moves to the following pass;
 * back and the top-left button open CloseActivity, whose result onActivityResult handles.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SentenceResult
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.database.entity.RepeatScore
import com.sylario.tutuenglish.dialog.ScoreDialog
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.jakewharton.rxbinding2.view.RxView
import com.xs.SingEngine

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

/**
 * 人机对话
 */
class ManMachineDialogueActivity : BaseActivity<ManMachineDialogueContract.View, ManMachineDialoguePresenter>(), ManMachineDialogueContract.View {

    /**
     * Assigned in initData from the application-wide engine; every start, stop and cancel of an
     * evaluation in this screen goes through it.
     */
    lateinit var mEngine: SingEngine
    lateinit var mMyExoImageViewPlayer: MyExoPlayer
    lateinit var mAdapter: ManMachineDialogueAdapter
    lateinit var mSubject: Subject
    /**
     * Index of this pass within mSubjectList, read from the "position" extra with default 0; it
     * also drives the top progress bar and is handed to gotoCustomPass.
     */
    private var mSubjectPosition: Int = 0
    private lateinit var partId: String
    private lateinit var answer: Answer
    /**
     * Same list object as PracticeUtils.mAnswers, passed on to gotoCustomPass whenever the screen
     * leaves for another pass.
     */
    private lateinit var answers: ArrayList<Answer>
    private var mSubjectList = ArrayList<Subject>()
    override var mPresenter: ManMachineDialoguePresenter = ManMachineDialoguePresenter()
    /**
     * Row being or last recorded; stopRecord uses it to find the row view and to mark that line as
     * selected.
     */
    internal var recordIndex = 0
    internal var currentIndex = 0
    /**
     * Gate for startRecord: cleared when a take starts and set again only in stopRecord, so a
     * second start request during a running take does nothing.
     */
    private var isClick = true
    override var fullScreen: Boolean = true
    /**
     * One entry per line of mSubject, created in initData, with only index 0 flagged true. The
     * adapter gets the same array; handlerResult writes the best score and audio URL into it, and
     * the final next click averages the entries whose path is non-empty.
     */
    private lateinit var itemCache: Array<ManMachineDialogueItemData>
    /**
     * Set in onStop and checked in onResume, so coming back to the screen reopens the close screen
     * unless a CloseActivity is already open.
     */
    private var showClose: Boolean = false
    /**
     * Row whose playback animation the record button stops before a new take begins.
     */
    internal var itemView: ManMachineDialogueItemView? = null

    private val listener = ManMachineDialogueListener(this) // 设置评测结果回调

    override fun initView() {

        // Requests RECORD_AUDIO with request code 8101; the permissions property is declared lower
        // down but is already initialized when initView runs.
        PermissionUtils.checkAndRequestMorePermissions(mContext, permissions, 8101)
        mMyExoImageViewPlayer = MyExoPlayer()
        // The adapter starts with an empty list; initData later sets the first line as its only
        // data.
        mAdapter = findViewById<RecyclerView>(R.id.rv).run {
            mAdapter = ManMachineDialogueAdapter(mutableListOf())
            mAdapter.bindToRecyclerView(this)
            mAdapter.onItemClickListener = ManMachineDialogueItemClickListener(this@ManMachineDialogueActivity)
            mAdapter
        }
        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // All three controls start disabled; record is enabled by startRecord and stopRecord,
        // while my_voice and next are enabled only after an acceptable take.
        findViewById<ImageView>(R.id.my_voice).isEnabled = false
        findViewById<ImageView>(R.id.record).isEnabled = false
        findViewById<ImageView>(R.id.next).isEnabled = false

    }

    override fun initData() {
        with(intent) {
            mSubjectPosition = getIntExtra("position", 0)
            // partId must be numeric, because showGuide parses it with toInt.
            partId = getStringExtra("partId")
        }
        answers = PracticeUtils.mAnswers
        mSubjectList = PracticeUtils.mSubjects
        mSubject = mSubjectList.get(mSubjectPosition)
        // If the resource check fails, an error dialog leads to gotoCustomPass and the rest of
        // setup (engine, cache, first row) is skipped.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            }
            return
        }
        // Clears each line's recorded audio and selection flag so every line starts without a
        // take; stopRecord sets select again after an acceptable take.
        for (sourceVOS in mSubject.sourceVOS) {
            sourceVOS?.run {
                soundRecordingAudio = ""
                select = false
            }
        }
        // The answer gets readTime incremented on every take and repeatScores filled when the pass
        // is finished.
        answer = PracticeUtils.initAnswer(partId, mSubjectList[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)

        mEngine = TuTuApplication.tuTuApplication.engine
        mEngine.setAudioErrorCallback(ManMachineDialogueAudioErrorCallback)
        /* 填充本地缓存数据 */
        itemCache = Array(mSubject.sourceVOS.size) { i ->
            ManMachineDialogueItemData(mSubject.sourceVOS[i]!!.id, i == 0, -1, "")
        }
        // Shows the first line's icon in the image view; showNext loads the icon of each later
        // line the same way.
        Glide.with(this).asBitmap().load(mSubject.sourceVOS[0]!!.icon).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                this@ManMachineDialogueActivity.findViewById<ImageView>(R.id.image).setImageBitmap(resource)
            }
        })
        // Integer percentage of passes done, e.g. position 3 of 10 passes gives 30.
        findViewById<View>(R.id.top).findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubjectList.size

        if (Config.UNLOCK) {
            findViewById<View>(R.id.top).findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.rv).run {
            // Lets the view cache hold up to one detached view per line of the pass.
            setItemViewCacheSize(mSubject.sourceVOS.size)
            ((adapter as ManMachineDialogueAdapter)).run {
                // Only the first line is shown at first; showNext appends the remaining lines one
                // by one.
                setNewData(mutableListOf(mSubject.sourceVOS[0]))
                setItemCache(itemCache)
            }
        }
        // Share of lines shown so far, e.g. 1 of 4 lines gives 25.
        findViewById<ProgressBar>(R.id.progress_bar).progress = mAdapter.data.size * 100 / mSubject.sourceVOS.size

        // A one-line pass shows the next-pass label from the start, since there is no later
        // sentence.
        if (mSubject.sourceVOS.size == 1) {
            findViewById<TextView>(R.id.right_tv).text = "下一关"
        }
        // Posted so the click runs after row 0 has been laid out; performClick goes through the
        // item click listener as if the learner had tapped it.
        findViewById<RecyclerView>(R.id.rv).post {
            (findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).findViewByPosition(0)?.performClick()
        }
    }

    /**
     * 引导播放
     */
    internal var hasShowGuide = false
    /**
     * Plays the guide audio only when getShowGuideTime returns 1 or 4, and calls saveShowGuideTime
     * on every call whether or not it played.
     */
    internal fun showGuide() {
        if (PracticeUtils.getShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt()) in listOf(1, 4)) {
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.audio_04_guide_man_machine_dialogue}")
        }
        PracticeUtils.saveShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt())
    }


    /**
     * 设置监听事件
     */
    override fun initListener() {

        // Top bar buttons: back is throttled to one click per 2 seconds, skip and previous to one
        // per second.
        findViewById<View>(R.id.top).run {
            RxView.clicks(findViewById<ImageView>(R.id.btn_left))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe({ showClose() })
            // Stops playback and cancels any running evaluation before handing the current
            // position to gotoCustomPass.
            RxView.clicks(findViewById<Button>(R.id.btn_leapfrog))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({
                    mMyExoImageViewPlayer.stop(true)
                    mEngine.cancel()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
                })
            RxView.clicks(findViewById<Button>(R.id.btn_previous))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({
                    mMyExoImageViewPlayer.stop(true)
                    mEngine.cancel()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition - 2, answers)
                })
        }

        // The record button is selected only while a take is running, so one button both starts
        // and ends recording.
        RxView.clicks(findViewById<ImageView>(R.id.record))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe({
                if (findViewById<ImageView>(R.id.record).isSelected) {
                    // Ending a take leaves the loading indicator up until handlerResult calls
                    // showLoadSuccess with the score.
                    mEngine.stop()
                    showLoading()
                    return@subscribe
                } else {
                    // Drops the playback completion callback before stopping the current audio, so
                    // that callback cannot act once recording has begun.
                    mMyExoImageViewPlayer.mListener = null
                    itemView?.run { stopPlayAnimal() }
                    mMyExoImageViewPlayer.stop(true)
                    startRecord(recordIndex)
                    return@subscribe
                }
            })
        RxView.clicks(findViewById<ImageView>(R.id.next))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe({

                // currentIndex is the line last tapped or played (set by
                // ManMachineDialogueItemClickListener); the last line goes on to the next pass.
                if (currentIndex < mSubject.sourceVOS.size - 1) {
                    showNext(currentIndex)
                } else {
                    // Disables next so the final submission cannot be triggered twice while it
                    // runs.
                    findViewById<ImageView>(R.id.next).isEnabled = false
                    mEngine.cancel()
                    showLoading()
                    // Only lines with a recorded take count: scores 90 and 70 with paths plus one
                    // unrecorded line give gold (90+70)/2 = 80; if no line has a path, gold is
                    // left unchanged.
                    val data = itemCache.filter { it.path.isNotEmpty() }

                    var gold = 0
                    if (data.isNotEmpty())
                        answer.gold = run {
                            data.forEach {
                                gold += it.score
                                // Each counted line also adds a RepeatScore with its best score
                                // and audio path.
                                answer.repeatScores.add(RepeatScore(mSubject.id, it.id, it.score, it.path))
                            }
                            gold / data.size
                        }

                    // Reports the number of takes made in this pass to the presenter.
                    mPresenter.speakingRecs(answer.readTime)
                    showLoadSuccess()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
                }

            })
        RxView.clicks(findViewById<ImageView>(R.id.my_voice))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(ManMachineDialogueVoiceListener(this))
    }


    /**
     * Builds the evaluation request from the shown row's text, starts the engine and switches the
     * bottom bar into recording mode; position must index a row already in the adapter.
     */
    fun startRecord(position: Int) {//开始录音
        if (isClick) {
            recordIndex = position
            findViewById<ImageView>(R.id.record).run {
                isEnabled = true
                isClick = false
            }
            answer.run { readTime++ }

            val mPJsons = JSONObject()
            // rateScale is divided by 10 as a float, e.g. 12 becomes 1.2.
            mPJsons.put("rateScale", (PracticeUtils.rateScale.toFloat() / 10))
            mPJsons.put("coreType", "en.sent_kid.score")
            mPJsons.put("oralType", 2)
            mPJsons.put("refText", (mAdapter.data[position] as SourceVOS).text)
            mPJsons.put("rank", 100)

            val mStartJson = mEngine.buildStartJson("guest", mPJsons)
            mEngine.setStartCfg(mStartJson)// 设置开始回调

            // The listener is set before start, so this take's result goes to this screen's
            // listener.
            mEngine.setListener(listener)
            mEngine.start()// 开始语音评测
            // Hides next and my_voice and starts the two voice animations; stopRecord reverses
            // each of these changes.
            findViewById<ImageView>(R.id.next).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.my_voice).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.record).run {
                setImageResource(R.drawable.select_sound_recording)
                isSelected = true
            }
            findViewById<TextView>(R.id.left_tv).visibility = View.GONE
            findViewById<TextView>(R.id.right_tv).visibility = View.GONE
            findViewById<TextView>(R.id.center_tv).text = "点击结束"
            findViewById<ImageView>(R.id.iv_voice_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_voice_right).visibility = View.VISIBLE
            startPlayAnimal(findViewById(R.id.iv_voice_left))
            startPlayAnimal(findViewById(R.id.iv_voice_right))
        }
    }

    /**
     * Restores the bottom bar after a take. It enables listening and next only if the row view is
     * found and its best score is at least 60 or tryAgain is above 1. Example: best 45 with
     * tryAgain 1 stays locked, while tryAgain 2 unlocks it.
     */
    fun stopRecord() {//结束录音

        findViewById<ImageView>(R.id.next).run { visibility = View.VISIBLE }
        findViewById<ImageView>(R.id.my_voice).run { visibility = View.VISIBLE }
        findViewById<ImageView>(R.id.record).isSelected = false
        findViewById<TextView>(R.id.left_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.center_tv).text = "点击录音"
        val view = findViewById<RecyclerView>(R.id.rv).run {
            (layoutManager as LinearLayoutManager).findViewByPosition(recordIndex)
        }
        view?.let {
            val manMachineDialogueItemView = it as ManMachineDialogueItemView
            if (manMachineDialogueItemView.mCache.score < 60 && manMachineDialogueItemView.tryAgain <= 1) {
                return@let
            }
            findViewById<ImageView>(R.id.my_voice).setImageResource(R.drawable.voice_3_anim)
            findViewById<ImageView>(R.id.my_voice).isEnabled = true
            findViewById<ImageView>(R.id.next).isEnabled = true
            (mAdapter.data[recordIndex] as SourceVOS).select = true
            // Once every line of the pass is shown, next shows the next-pass image and label
            // instead of the next-sentence image.
            if (mAdapter.data.size == mSubject.sourceVOS.size) {
                findViewById<ImageView>(R.id.next).setImageResource(R.mipmap.next_pass)
                findViewById<TextView>(R.id.right_tv).text = "下一关"
            } else {
                findViewById<ImageView>(R.id.next).setImageResource(R.mipmap.next_sentence)
            }
        }
        findViewById<ImageView>(R.id.record).isEnabled = true
        findViewById<ImageView>(R.id.iv_voice_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_voice_right).visibility = View.GONE
        stopPlayAnimal(findViewById(R.id.iv_voice_left))
        stopPlayAnimal(findViewById(R.id.iv_voice_right))
        // Re-allows startRecord now that the take has ended.
        isClick = true
    }

    fun startPlayAnimal(imageView: ImageView) {
        val drawable = imageView.drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    fun stopPlayAnimal(imageView: ImageView) {
        val drawable = imageView.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
            // Resets to the first frame so the icon looks idle after stopping.
            drawable.selectDrawable(0)
        }
    }

    /**
     * Handles a scored take. The overall score is truncated to an int, e.g. 79.9 gives 79. The
     * row's cache is updated, then the dialog opens, feedback audio plays and stopRecord runs
     * right away without waiting for either.
     */
    fun handlerResult(sentenceResult: SentenceResult, position: Int) {
        showLoadSuccess()
        val score = sentenceResult.result.overall.toInt() //整理得分
        val view = findViewById<RecyclerView>(R.id.rv).run {
            (layoutManager as LinearLayoutManager).findViewByPosition(position)
        }
        view?.run {
            val itemView = view.findViewById<ManMachineDialogueItemView>(R.id.root)
            // The row's latest take is always stored here, while mCache below keeps only the best
            // one.
            itemView.mData.soundRecordingAudio = sentenceResult.audioUrl
            val runnable = ManMachineDialogueResultRunnable(itemView, this, sentenceResult, score) // 播放结果性质的动画
            post(runnable)
            // Keeps the best take: a 70 after an 85 leaves score 85 and the earlier audio URL.
            if (score > itemView.mCache.score) {
                itemView.mCache.run {
                    path = sentenceResult.audioUrl
                    this.score = score
                }
            }
        }
        // When the dialog closes, the line is recorded again automatically if its best score is
        // below 60 and fewer than two failures were counted; tryAgain is already incremented
        // below, so a first 40 re-records and a second low take does not.
        ScoreDialog.show(this, score) {
            findViewById<RecyclerView>(R.id.rv).run {
                (layoutManager as LinearLayoutManager).findViewByPosition(position)
            }?.let {
                val manMachineDialogueItemView = it as ManMachineDialogueItemView
                if (manMachineDialogueItemView.mCache.score < 60 && manMachineDialogueItemView.tryAgain < 2) {
                    startRecord(position)
                }
            }
        }// 显示结果弹窗
        // Scores of 80 and up and of 60 to 79 get different feedback sounds; after either one, the
        // guide plays at most once per screen and never after the last line.
        if (score >= 80) {
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.guide_sound_15_correct_answer}", object : MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    if (!hasShowGuide) {
                        //得分60分以上时 才会触发引导
                        if (position < mSubject.sourceVOS.size - 1) {
                            showGuide()
                            hasShowGuide = true
                        }

                    }
                }
            })
        } else if (score >= 60) {
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.guide_sound_16_score_60_to_79}", object : MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    if (!hasShowGuide) {
                        //得分60分以上时 才会触发引导
                        if (position < mSubject.sourceVOS.size - 1) {
                            showGuide()
                            hasShowGuide = true
                        }

                    }
                }
            })
        } else {
            // Below 60 counts a failure on the row, then plays the wrong-answer sound with a retry
            // listener for that row.
            findViewById<RecyclerView>(R.id.rv).run {
                (layoutManager as LinearLayoutManager).findViewByPosition(position)
            }?.let {
                val manMachineDialogueItemView = it as ManMachineDialogueItemView
                manMachineDialogueItemView.tryAgain++
                mMyExoImageViewPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", ManMachineDialogueRetryListener(manMachineDialogueItemView, this, position))
            }

        }
        stopRecord()
    }

    /**
     * Three cases: a later row is already shown, so scroll to it and click it; more lines remain,
     * so gray out the controls, append the next line and click it; otherwise every line is shown
     * and next becomes the next-pass button.
     */
    internal fun showNext(recordIndex: Int) {
        if (recordIndex < mAdapter.data.size - 1) {
            findViewById<RecyclerView>(R.id.rv).scrollToPosition(recordIndex + 1)

            findViewById<RecyclerView>(R.id.rv).post {
                (findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).findViewByPosition(recordIndex + 1)?.performClick()
            }

            Glide.with(this).asBitmap().load(mSubject.sourceVOS[recordIndex + 1]!!.icon).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@ManMachineDialogueActivity.findViewById<ImageView>(R.id.image).setImageBitmap(resource)
                }
            })

            // Integer percentage from the given index, e.g. index 1 of 4 lines gives 25.
            findViewById<ProgressBar>(R.id.progress_bar).progress = (recordIndex * 100) / mSubject.sourceVOS.size
        } else {
            if (mAdapter.data.size < mSubject.sourceVOS.size) {
                //将按钮置灰
                findViewById<ImageView>(R.id.my_voice).run {
                    isEnabled = false
                    setImageResource(R.mipmap.my_voice_gray)
                }
                findViewById<ImageView>(R.id.record).run {
                    isEnabled = false
                    setImageResource(R.mipmap.record_gray)
                }
                findViewById<ImageView>(R.id.next).run {
                    setImageResource(R.mipmap.next_gray)
                    isEnabled = false
                }

                // The next line's index equals the current row count, e.g. 2 rows shown appends
                // sourceVOS[2].
                mAdapter.addData(mSubject.sourceVOS[mAdapter.data.size]!!)

                findViewById<ProgressBar>(R.id.progress_bar).progress = (mAdapter.data.size * 100) / mSubject.sourceVOS.size
                findViewById<RecyclerView>(R.id.rv).scrollToPosition(mAdapter.data.size - 1)

                // Posted so the click reaches the new row after it has been laid out.
                findViewById<RecyclerView>(R.id.rv).post {
                    (findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).findViewByPosition(mAdapter.data.size - 1)?.performClick()
                }

                Glide.with(this).asBitmap().load(mSubject.sourceVOS[mAdapter.data.size - 1]!!.icon).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        this@ManMachineDialogueActivity.findViewById<ImageView>(R.id.image).setImageBitmap(resource)
                    }
                })

                findViewById<ProgressBar>(R.id.progress_bar).progress = (recordIndex * 100) / mSubject.sourceVOS.size
            } else {
                findViewById<ImageView>(R.id.next).run {
                    isEnabled = true
                    setImageResource(R.mipmap.next_pass)
                }
                findViewById<TextView>(R.id.right_tv).text = "下一关"
            }

        }
    }


    /**
     * Results from the close screen (request 1024): 1 cancels the evaluation and finishes, 2
     * cancels and calls gotoCustomPass with position -1, 3 resumes playback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024)
            when (resultCode) {
                1 -> { //返回
                    mEngine.cancel()
                    finish()
                }
                2 -> { //去其他地方
                    mEngine.cancel()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, -1, answers)

                }
                3 -> { //离开关闭
                    mMyExoImageViewPlayer.setPlay()
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the close screen after the activity was stopped, unless a CloseActivity is
        // already open; the flag is cleared either way.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0)
            showClose()
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        // Pauses playback whenever the screen is no longer visible.
        mMyExoImageViewPlayer.setPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyExoImageViewPlayer.release()
        // Unregisters from EventBus only if registered, since unregistering an unregistered
        // subscriber is not needed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Pauses audio and opens the close screen with this pass's position and partId; its answer
     * comes back through onActivityResult.
     */
    private fun showClose() {
        mMyExoImageViewPlayer.setPause()
        startActivityForResult<CloseActivity>(1024, "position" to mSubjectPosition, "partId" to partId)

    }

    /**
     * Back opens the close screen instead of finishing the activity directly.
     */
    override fun onBackPressed() {
        showClose()
    }

    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    override fun layoutResID(): Int = R.layout.activity_man_machine_dialogue


}
