/*
 * Runs one sentence follow-up exercise: the learner hears a model sentence, records their own
 * reading, and gets it scored by the speech engine held on the application. initData reads the
 * current subject from the shared PracticeUtils lists at the "position" extra and fills the word,
 * image and scene lists; showGuide then either plays the guide audio or plays the model audio
 * through refreshUI. A tap on the mic goes to soundRecord, which starts the engine on the first
 * tap and stops it on the second; the engine's onFinish parses the JSON into a SentenceResult and
 * passes it to handlerResult, which fills the shared Answer, awards gold and returns the controls
 * to idle. isClick is false from the mic tap until showRecordingIdle, blocking replay and Next
 * while a recording is in progress. Moving to another subject goes through
 * PracticeUtils.gotoCustomPass with the shared answers list, and closing goes through
 * CloseActivity under request code 1024.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.Manifest
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.adapter.practice.SentenceFollowUpImageAdapter
import com.sylario.tutuenglish.adapter.practice.SentenceFollowUpSceneAdapter
import com.sylario.tutuenglish.adapter.practice.SentenceFollowUpTextAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SentenceResult
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.database.entity.RepeatScore
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.xs.BaseSingEngine
import com.xs.SingEngine

import kotlinx.android.synthetic.main.activity_sentence_follow_up.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class SentenceFollowUpActivity :
        BaseActivity<SentenceFollowUpContract.View, SentenceFollowUpPresenter>(),
        SentenceFollowUpContract.View {

    /**
     * The engine records from the microphone, so this permission is requested in initView.
     */
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Index into mSubjectList; it drives the progress bar and is passed to gotoCustomPass on every
     * exit.
     */
    var mSubjectPosition: Int = 0 //题目下标
    private lateinit var partId: String //题型id
    /**
     * Set to the shared PracticeUtils.mAnswers list in initData and handed back to gotoCustomPass,
     * so answers from earlier subjects carry forward.
     */
    private lateinit var answers: ArrayList<Answer> // 待存储的记录列表
    var mSubjectList = arrayListOf<Subject>()
    lateinit var mSubject: Subject
    /**
     * Audio URL of the learner's latest scored recording, set in handlerResult; while empty,
     * playSoundRecordingAudio refuses to play.
     */
    private var path: String = ""
    /**
     * This subject's record from PracticeUtils.initAnswer; readTime, follow, overall, fluency,
     * gold and repeatScores are all written here.
     */
    lateinit var answer: Answer
    lateinit var mTextAdapter: SentenceFollowUpTextAdapter
    lateinit var mImageAdapter: SentenceFollowUpImageAdapter
    lateinit var mMyExoImageViewPlayer: MyExoPlayer
    private lateinit var mEngine: SingEngine
    /**
     * Sentence with Chinese removed; handlerCompareText further cleans it before it becomes the
     * engine's reference text.
     */
    var mCompareText: String = ""
    private lateinit var mSceneAdapter: SentenceFollowUpSceneAdapter
    /**
     * Icons of the subject's sources in source order; the image click handler finds a source again
     * by matching this icon.
     */
    private var imageLists = ArrayList<String>()
    private var textLists = ArrayList<String>()
    override var mPresenter: SentenceFollowUpPresenter = SentenceFollowUpPresenter()
    override var fullScreen: Boolean = true
    private var type: Int = 0 //初级中级高级
    private var dialog: AlertDialog? = null
    /**
     * Guide count returned by getShowGuideTime: 1 opens the guide overlay, and 3 keeps guideImg
     * hidden both here and after each result.
     */
    private var state: Int = 0
    /**
     * Best gold tier reached on this visit: 0, 6 or 10; handlerResult only ever raises it.
     */
    private var gold: Int = 0
    var isClick = true
    /**
     * Set in onStop and consumed in onResume, so coming back from the background reopens the close
     * page.
     */
    private var showClose = false

    override fun layoutResID(): Int {
        return R.layout.activity_sentence_follow_up
    }

    override fun initView() {
        //检查权限
        PermissionUtils.checkAndRequestMorePermissions(mContext, permissions, 8101)
        // Next stays disabled until handlerResult enables it after a scored attempt.
        btn_next.isEnabled = false
        initAdapter()
        mMyExoImageViewPlayer = MyExoPlayer()
        // The engine is one instance kept on the application; this screen attaches its own
        // listener to it in initData.
        mEngine = (application as TuTuApplication).engine
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubjectList = PracticeUtils.mSubjects
        type = intent.getIntExtra("type", 0)
        // When the resource check fails, an error dialog is shown whose action moves on through
        // gotoCustomPass, and the return skips the engine listener and all list filling.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            }
            return
        }
        mEngine.setListener(mResultListener)
        mEngine.setAudioErrorCallback { }
        answer = PracticeUtils.initAnswer(partId, mSubjectList[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)
        // Integer percentage of subjects before this one, e.g. position 3 of 10 gives 30.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = (mSubjectPosition * 100) / mSubjectList.size
        if (Config.UNLOCK) top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        mSubject = mSubjectList[mSubjectPosition]
        imageLists.clear()
        textLists.clear()
        // Each source adds its icon, in order; the image adapter shows them in the same order.
        mSubject.sourceVOS.forEach {
            imageLists.add(it!!.icon)
        }
        mImageAdapter.setNewData(imageLists)

        // Only type 2 uses scenes; a non-empty sceneGraph is split on commas, e.g. "a,b" gives two
        // scene items.
        if (type == 2 && !TextUtils.isEmpty(mSubject.sceneGraph)) {
            mImageAdapter.haveScene = !TextUtils.isEmpty(mSubject.sceneGraph)
            val split = mSubject.sceneGraph!!.split(",")
            mSceneAdapter.setNewData(split)
        } else if (type == 2 && mImageAdapter.data.size == 1 && !mImageAdapter.haveScene) {
        } else if (type == 2) {
            // Type 2 without a scene gets a 150 dp top margin on rv_scene, except when there is
            // exactly one image and no scene, where the layout is left as is.
            rv_scene.apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = DisplayUtils.dp2px(mContext, 150f)
                }
            }
        }
        // Words for the chips come from sourceIds with Chinese removed and addSpace applied, split
        // on "/" when present, else on runs of whitespace, else kept whole, with blank parts
        // dropped; e.g. "I / like / apples" gives "I", "like", "apples".
        mTextAdapter.setNewData(CommonUtils.addSpace(CommonUtils.filterChinese(mSubject.sourceIds)).run {
            when {
                contains("/") -> split("/").map { it.trim() }
                contains(" ") -> split(Pattern.compile("\\s+")).map { it.trim() }
                else -> arrayListOf(this)
            }
        }.filter { it.isNotEmpty() }.let {
            // 末尾是字母时补上句号
            if (type == 2 && it.size > 1 && CommonUtils.isWord(it.last().last())) {
                // A mutable copy is needed to replace the last part, e.g. "apples" becomes
                // "apples.".
                it.toMutableList().apply {
                    this[this.size - 1] = it.last() + "."
                }
            } else it
        })
        // Built from the raw sourceIds without addSpace or splitting, so the scored text can
        // differ from the chips shown.
        mCompareText = CommonUtils.filterChinese(mSubject.sourceIds)
        // The translation button appears only for type 2 with a non-empty translation.
        if (type == 2 && !mSubject.translate.isNullOrEmpty()) {
            translate_btn.visibility = View.VISIBLE
            translate.text = mSubject.translate
        } else
            translate_btn.visibility = View.GONE
        showGuide()
    }

    /**
     * With state 1 the model audio waits until the guide is tapped away, since guide.onClick calls
     * refreshUI; otherwise it plays at once. The count is saved only after it has been read, so
     * the value used here is the one from before this visit.
     */
    private fun showGuide() {
        state = PracticeUtils.getShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt())
        if (state == 1) {
            guide.visibility = View.VISIBLE
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.note_24_guide_sentence_follow_up}")
        } else {
            refreshUI()
        }
        if (state != 3) guideImg.visibility = View.VISIBLE
        PracticeUtils.saveShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt())
    }

    /**
     * Must run before initData and initListener use the lateinit adapters.
     */
    private fun initAdapter() {
        rv_text.apply {
            // Word chips wrap into left-aligned rows with items centered vertically in each row.
            layoutManager = FlexboxLayoutManager(mContext).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
                alignItems = AlignItems.CENTER
                justifyContent = JustifyContent.FLEX_START
            }
            mTextAdapter = SentenceFollowUpTextAdapter(null)
            adapter = mTextAdapter
        }
        rv_image.apply {
            layoutManager = FlexboxLayoutManager(mContext)
            mImageAdapter = SentenceFollowUpImageAdapter(null).apply { bindToRecyclerView(rv_image) }
            adapter = mImageAdapter
        }
        rv_scene.apply {
            layoutManager = FlexboxLayoutManager(mContext)
            mSceneAdapter = SentenceFollowUpSceneAdapter(null).apply { bindToRecyclerView(rv_scene) }
            adapter = mSceneAdapter
        }
    }

    /**
     * Next is handled only while no recording is in progress; it saves the gold, stops audio and
     * the engine, then leaves.
     */
    override fun initListener() {
        btn_next.onClick {
            if (isClick) {
                btn_next.isEnabled = false
                // Number of recording starts on this subject, counted in soundRecord.
                mPresenter.speakingRecs(answer.readTime)
                answer.gold = gold
                // Two RepeatScore objects with the same values: one inserted through
                // repeatScoreDao, one appended to the answer's own list.
                DBHelper.getInstance().daoSession.repeatScoreDao.insert(RepeatScore(mSubject.id, null, gold, mSubject.soundRecordingSentenceAudio))
                answer.repeatScores.add(RepeatScore(mSubject.id, null, gold, mSubject.soundRecordingSentenceAudio))
                mMyExoImageViewPlayer.stop(true)
                mEngine.cancel()
                PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            }
        }

        // throttleFirst drops further taps for 2 seconds, so a double tap opens the close page
        // once.
        val btn_left = RxView.clicks(top.findViewById<ImageView>(R.id.btn_left))
        btn_left.throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }

        val btn_leapfrog = RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog))
        btn_leapfrog.throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMyExoImageViewPlayer.stop(true)
            mEngine.cancel()
            PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
        }

        val btn_previous = RxView.clicks(top.findViewById<Button>(R.id.btn_previous))
        btn_previous.throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMyExoImageViewPlayer.stop(true)
            mEngine.cancel()
            PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition - 2, answers)
        }

        // Replays the model audio; refreshUI also restarts the mic pulse.
        cl_original_voice.onClick {
            //播放原音
            if (isClick) refreshUI()
        }

        // Disabled while the recording plays and enabled again in its onComplete or in
        // handlerResult.
        cl_recording_voice.onClick {
            if (isClick) {
                stopPlayAnimal(iv_horn_left)
                cl_recording_voice.isEnabled = false
                playSoundRecordingAudio()
            }
        }

        // No isClick check here, so the second tap still reaches soundRecord and stops the engine.
        iv_sound_recording.onClick {
            isClick = false
            guideImg.visibility = View.GONE
            soundRecord(handlerCompareText(mCompareText))
        }

        // If two sources share an icon, find returns the first, so its audio plays.
        mImageAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as String
            val sourceVO = mSubject.sourceVOS.find { it?.icon == item }
            mMyExoImageViewPlayer.play(sourceVO!!.audio)
        }

        // The translation shows only while the button is held; returning true consumes the touch
        // so no click follows.
        translate_btn.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    translate.visibility = View.VISIBLE
                }
                MotionEvent.ACTION_UP -> {
                    translate.visibility = View.GONE
                }
            }
            true
        }

        // A tapped word shows its translation in a bubble (and plays its part's audio when the
        // parts match the words one to one).
        mTextAdapter.setOnItemClickListener(SentenceFollowUpBubbleItemClickListener(this))

        // Closing the guide starts the model audio.
        guide.onClick {
            guide.visibility = View.GONE
            mMyExoImageViewPlayer.stop(true)
            refreshUI()
        }

        // Reopens the guide overlay with its audio and resets both horn animations to their first
        // frame.
        guideImg.onClick {
            stopPlayAnimal(iv_horn_left)
            stopPlayAnimal(iv_horn_right)
            guide.visibility = View.VISIBLE
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.note_24_guide_sentence_follow_up}")
        }
    }


    /**
     * Results from CloseActivity: 1 finishes this screen, 2 moves on through gotoCustomPass with
     * index -1, and 3 resumes the playback paused by showClose; other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1024 -> when (resultCode) {
                1 -> {
                    mEngine.cancel()
                    finish()
                }
                2 -> {
                    mEngine.cancel()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, -1, answers)
                }
                3 -> mMyExoImageViewPlayer.setPlay()
            }
        }
    }

    /**
     * 播放录音
     */
    private fun playSoundRecordingAudio() {
        // Shows a toast instead of playing while there is no recording yet.
        if (ObjectUtils.isNotEmpty(mSubjectList) && StringUtils.isEmpty(path)) {
            ToastUtils.showShort("你还未录音,快去录音吧")
            return
        }
        startPlayAnimal(iv_horn_right)
        cl_recording_voice.postInvalidate()
        // 播放音频
        mMyExoImageViewPlayer.play(path, object : MyExoPlayer.OnPlayCompleteListener {
            override fun onComplete() {
                stopPlayAnimal(iv_horn_right)
                cl_recording_voice.isEnabled = true
            }
        })
    }

    /**
     * View-contract callback that routes given audio through this screen's player.
     */
    override fun playAudio(audio: String) {
        mMyExoImageViewPlayer.play(audio)
    }

    private fun handlerCompareText(compareText: String): String {
        return CommonUtils.filterChinese(CommonUtils.removeNum(compareText)).replace("/", " ")
    }

    /**
     * The mic's selected state is the toggle: unselected starts a recording and selected stops it.
     */
    private fun soundRecord(targetSentence: String) {
        if (!iv_sound_recording.isSelected) {
            iv_sound_recording.isSelected = true
            iv_sound_recording.animation = null
            // Counted on every start, so Next reports how many attempts were made.
            answer.readTime++
            stopPlayAnimal(iv_horn_left)
            iv_horn_mine.visibility = View.GONE
            // Both replay buttons are hidden during recording and come back in showRecordingIdle.
            cl_original_voice.visibility = View.GONE
            cl_recording_voice.visibility = View.GONE
            startVoiceAnim()
            try {
                val `object` = JSONObject()
                // The stored rate scale is divided by ten, e.g. 12 gives 1.2.
                `object`.put("rateScale", (PracticeUtils.rateScale.toFloat()) / 10f)
                // Type 1 uses word scoring and every other type uses sentence scoring.
                `object`.put("coreType", if(type == 1) "en.word_kid.score" else "en.sent_kid.score")
                `object`.put("oralType", type)
                `object`.put("refText", targetSentence)
                `object`.put("rank", 100)
                val data = mEngine.buildStartJson("guest", `object`)
                mEngine.setStartCfg(data)// 指令初始化，指定评测文本
                mEngine.start()// 开始评测
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // The result arrives later in mResultListener.onFinish; the loading view stays until
            // handlerResult or its catch calls showLoadSuccess.
            mEngine.stop()
            showLoading()
        }
    }


    fun startPlayAnimal(imageView: ImageView) {
        (imageView.drawable as AnimationDrawable).start()
    }

    /**
     * Selecting frame 0 after stopping leaves the horn on its resting image.
     */
    fun stopPlayAnimal(imageView: ImageView) {
        val frameDrawable = imageView.drawable as AnimationDrawable
        frameDrawable.stop()
        frameDrawable.selectDrawable(0)
    }

    /**
     * 开始播放
     */
    private fun startVoiceAnim() {
        // Playback is stopped first so no audio plays during the recording.
        mMyExoImageViewPlayer.stop(true)
        iv_voice_left.visibility = View.VISIBLE
        iv_voice_right.visibility = View.VISIBLE
        (iv_voice_left.drawable as AnimationDrawable).start()
        (iv_voice_right.drawable as AnimationDrawable).start()
    }

    /**
     * 停止播放
     */
    private fun stopVoiceAnim() {
        if (iv_voice_left != null) {
            (iv_voice_left.drawable as AnimationDrawable).stop()
            iv_voice_left.visibility = View.GONE
        }
        if (iv_voice_right != null) {
            (iv_voice_right.drawable as AnimationDrawable).stop()
            iv_voice_right.visibility = View.GONE
        }
    }

    /**
     * 处理评测结果
     */
    fun handlerResult(sentenceResult: SentenceResult) {
        showLoadSuccess()
        if (state != 3) guideImg.visibility = View.VISIBLE
        iv_horn_mine.visibility = View.GONE
        answer.follow = 1
        answer.overall = sentenceResult.result.accuracy.toInt()
        if (sentenceResult.result.fluency != null) answer.fluency = sentenceResult.result.fluency.overall.toInt()
        val overall = sentenceResult.result.overall.toInt()
        path = sentenceResult.audioUrl
        // 记录最高分
        if (overall >= mSubject.soundRecordingFraction) {
            mSubject.soundRecordingFraction = overall
            mSubject.soundRecordingSentenceAudio = sentenceResult.audioUrl
        }
        if (overall >= 90) {
            if (gold < 10) gold = 10
            MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.guide_sound_15_correct_answer}")
        } else if (overall >= 60) {
            if (gold < 6) gold = 6
            MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.guide_sound_15_correct_answer}")
        } else {
            mMyExoImageViewPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}")
            showFailDialog()
        }
        cl_recording_voice.isEnabled = true
        // One scored attempt is enough to enable Next, even a failing one.
        btn_next.isEnabled = true
        val indexLists = arrayListOf<Int>()
        sentenceResult.result.details.forEachIndexed { index, sentenceRepeatScore ->
            if (sentenceRepeatScore.score >= 60)
                indexLists.add(index)
        }
        showRecordingIdle()
    }

    /** The mic and buttons are back in their idle state, so a new attempt can start. */
    private fun showRecordingIdle() {
        // Stops the voice animation, shows the replay buttons, clears the mic selection and
        // restarts its pulse.
        stopVoiceAnim()
        cl_original_voice.visibility = View.VISIBLE
        cl_recording_voice.visibility = View.VISIBLE
        isClick = true
        iv_sound_recording.isSelected = false
        setAnim(iv_sound_recording)
    }

    /**
     * 播放原音
     */
    private fun refreshUI() {
        startPlayAnimal(iv_horn_left)
        // Subjects with customsPassId 8 play the whole-sentence audio; others play the first
        // source's audio.
        val audio = if (mSubjectList[mSubjectPosition].customsPassId == 8) mSubject.sentenceAudio else mSubject.sourceVOS[0]!!.audio
        mMyExoImageViewPlayer.play(audio, object : MyExoPlayer.OnPlayCompleteListener {
            override fun onComplete() {
                stopPlayAnimal(iv_horn_left)
            }

        })
        setAnim(iv_sound_recording)
    }

    private fun setAnim(view: View) {
        // Pulses the view between full size and 95 percent around its center, one second each way,
        // reversing forever until soundRecord clears it.
        val mScaleAnimation = ScaleAnimation(
                1.0f,  // fromXScale
                0.95f,  // toXScale
                1.0f,
                0.95f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f)
        mScaleAnimation.repeatMode = Animation.REVERSE
        mScaleAnimation.repeatCount = Animation.INFINITE
        mScaleAnimation.duration = 1000
        view.startAnimation(mScaleAnimation)
    }

    override fun onResume() {
        super.onResume()
        // 关闭页不在栈中时才弹出关闭页
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) showClose()
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        // Gold animation and fail dialog are cleared so they do not linger when the screen
        // returns.
        iv_gold.visibility = View.GONE
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyExoImageViewPlayer.release()
        // Unregisters only when registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    private fun showFailDialog() {
        // Skipped while finishing or while a dialog is already showing; each dialog closes itself
        // after 1000 ms.
        if (isFinishing || dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(this, R.style.dialog).setView(layoutInflater.inflate(R.layout.dialog_record_failed, null, false)).show()
        Handler(mainLooper).postDelayed({ dialog?.dismiss() }, 1000)
    }

    private fun showClose() {
        mMyExoImageViewPlayer.setPause()
        // Pauses playback so that result code 3 can resume it; request code 1024 is the one
        // onActivityResult matches.
        startActivityForResult<CloseActivity>(1024, "position" to mSubjectPosition, "partId" to partId)
    }

    override fun onBackPressed() {
        // Back opens the close page instead of finishing directly.
        showClose()
    }

    private val mResultListener = object : BaseSingEngine.SingEngineResultListener() {
        // The listener reaches the activity only through a weak reference.
        private val mActivity: WeakReference<SentenceFollowUpActivity> = WeakReference<SentenceFollowUpActivity>(this@SentenceFollowUpActivity)
        override fun onFinish(json: org.json.JSONObject?) {
            // A null result only shows a toast.
            if (null == json) {
                ToastUtils.showShort("json为空")
            } else {
                if (mActivity.get() != null) {
                    try {
                        val gson = Gson()
                        val sentenceResult = gson.fromJson(json.toString(), SentenceResult::class.java)
                        var text = ""
                        // Words scoring below 60 are joined with single spaces and the trailing
                        // space is cut, e.g. "I" 80, "like" 40, "apples" 50 gives "like apples".
                        for (i in 0 until sentenceResult.result.details.size) {
                            val sentenceRepeatScore = sentenceResult.result.details[i]
                            if (sentenceRepeatScore.score < 60) {
                                text += sentenceRepeatScore.text + " "
                            }
                        }
                        if (text.isNotEmpty()) {
                            text = text.substring(0, text.length - 1)
                            sentenceResult.globalErrorText = text
                        }
                        // A parse failure is caught and printed. In that case the mic and buttons
                        // are returned to their idle state so a new attempt can start.
                        mActivity.get()!!.handlerResult(sentenceResult)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse or handling failure puts the mic and buttons back to idle so the
                        // learner can record again.
                        mActivity.get()?.apply {
                            showLoadSuccess()
                            showRecordingIdle()
                        }
                    }

                }
            }
        }
    }
}
