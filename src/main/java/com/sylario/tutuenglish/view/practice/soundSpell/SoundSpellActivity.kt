/*
 * Runs one sound-spell practice item, where the learner fills the blanks of a word or sentence by
 * tapping shuffled option tiles. initData reads the current Subject and the shared answer list
 * from PracticeUtils, then initUI counts the blanks, fills the option and problem flexbox lists
 * and starts the guide or the start audio once the options are laid out. Options become tappable
 * when the start audio ends (mCompleteListener), or at once when there is none. setGuideStep moves
 * an overlay tour from step 0 to the end, one step per tap on the guide view. Closing goes through
 * CloseActivity with request code 1024, and its result finishes the activity, restarts the part or
 * resumes playback.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.SoundSpellOptionAdapter
import com.sylario.tutuenglish.adapter.practice.SoundSpellProblemAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding2.view.RxView

import kotlinx.android.synthetic.main.activity_sound_spell.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * initUI reads optionAdapter, which initView creates, and wires problemAdapter, which initListener
 * does not touch.
 */
class SoundSpellActivity : BaseActivity<SoundSpellContract.View, SoundSpellPresenter>(), SoundSpellContract.View {

    override var mPresenter: SoundSpellPresenter = SoundSpellPresenter()
    override var fullScreen = true
    lateinit var mMediaPlayer: MyExoPlayer
    lateinit var mErrorRadioListener: Player.EventListener
    lateinit var mErrorMuchListener: Player.EventListener
    private lateinit var mCompleteListener: Player.EventListener
    /**
     * Shuffled copy of the subject's sourceVOS; an item's index here is the adapter position
     * looked up through findViewByPosition(optionList.indexOf(vos)).
     */
    lateinit var optionList: ArrayList<SourceVOS?>
    lateinit var optionAdapter: SoundSpellOptionAdapter
    lateinit var problemAdapter: SoundSpellProblemAdapter
    /**
     * Becomes true once the options are enabled, and only then does a tap on guideImg restart the
     * guide.
     */
    var isClick = false
    lateinit var mAudioPath: String
    lateinit var mAudioPathStart: String
    lateinit var radioAnswer: String
    var mWrongCount = 0
    lateinit var answer: Answer
    lateinit var answers: ArrayList<Answer>
    lateinit var mSubject: List<Subject>
    var mSubjectPosition = 0
    private var showClose = false
    /**
     * True when the item has exactly one blank; the next button is then hidden and guide steps 2
     * and 3 skip themselves.
     */
    var isOne = false
    /**
     * Value from PracticeUtils.getShowGuideTime; 1 starts the full overlay tour, and 3 keeps
     * guideImg hidden when the tour ends.
     */
    private var state = 0
    private var guideStep = -1
    /**
     * Set when step 2 clicks the first option itself, so that step 3 clicks it a second time and
     * then clears the flag.
     */
    private var needReset = false

    var selectCount = 0
    /**
     * initUI writes keys 0 to spaceCount-1 as null and never clears the map, so keys left from a
     * longer item would stay.
     */
    var mAnswerMap: HashMap<Int, String?> = LinkedHashMap()   //空位的位置和答案
    var spaceCount = 0
    private var isWord = false  //是否为单词 false句子
    /**
     * Keeps the start audio from being replayed by the end branch of setGuideStep after the first
     * pass.
     */
    private var hasShowGuide = false
    private lateinit var partId: String
    /**
     * Makes mCompleteListener enable the options only on the first time playback ends; later
     * endings only stop the horn.
     */
    private var isFirst = true

    /**
     * Steps 0 to 3 each hide the previous highlight and may call the next step directly when their
     * target is missing; any other value closes the tour.
     */
    private fun setGuideStep(step: Int) {
        guideStep = step
        when (step) {
            0 -> {
                iv3.visibility = View.GONE
                finger3.visibility = View.GONE
                tv3.visibility = View.GONE
                iv1.visibility = View.VISIBLE
                finger1.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE
                tv1.text = "请点击选项完成答题"
                //计算高亮框的位置
                val option = rv_option.layoutManager as FlexboxLayoutManager
                // The option at adapter position 0 must already be laid out, which holds because
                // showGuide runs inside rv_option.post.
                val div = option.findViewByPosition(0)!!.findViewById<View>(R.id.cl_box)
                val location = IntArray(2)
                val lp = iv1.layoutParams as RelativeLayout.LayoutParams
                div.getLocationInWindow(location)
                // iv1 is moved to the window coordinates of the first option box and sized to
                // match it, so it sits over the tile as a highlight.
                lp.marginStart = location[0]
                lp.topMargin = location[1]
                lp.width = div.measuredWidth
                lp.height = div.measuredHeight
                iv1.layoutParams = lp
                iv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(mContext, 18f).toFloat())
                iv1.text = (rv_option.layoutManager as FlexboxLayoutManager).findViewByPosition(0)!!.findViewById<TextView>(R.id.tv_content).text
                iv1.setBackgroundResource(R.drawable.background_ffffff_30)
                //播放教程语音
                mMediaPlayer.play("rawresource:///${R.raw.audio_05_guide_sound_spell_step_0}")
            }
            1 -> {
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE
                // rl_right is only visible when the item has start audio; without it step 1 passes
                // straight on to step 2.
                if (rl_right.visibility == View.VISIBLE) {
                    //计算高亮框的位置
                    val location = IntArray(2)
                    val lp = iv2.layoutParams as RelativeLayout.LayoutParams
                    rl_right.getLocationInWindow(location)
                    lp.marginStart = location[0]
                    lp.topMargin = location[1]
                    iv2.layoutParams = lp
                    iv2.visibility = View.VISIBLE
                    finger2.visibility = View.VISIBLE
                    tv2.visibility = View.VISIBLE
                    //播放教程语音
                    mMediaPlayer.play("rawresource:///${R.raw.content_09_guide_horn}")
                } else {
                    setGuideStep(step + 1)
                }
            }
            2 -> {
                iv2.visibility = View.GONE
                finger2.visibility = View.GONE
                tv2.visibility = View.GONE
                if (!isOne) {
                    //取第一个选项或第一个空位上的文字
                    val text = if (!hasShowGuide && !TextUtils.isEmpty(mSubject[mSubjectPosition].startAudio) || optionList.all { it!!.select }) {
                        val option = (rv_option.layoutManager as FlexboxLayoutManager).findViewByPosition(0)!!
                        option.performClick()
                        needReset = true
                        option.findViewById<TextView>(R.id.tv_content).text
                    } else {
                        val problem = rv_problem.layoutManager as FlexboxLayoutManager
                        // flagList[0] is cast to Int and used as the adapter position of the first
                        // blank cell.
                        problem.findViewByPosition(problemAdapter.flagList[0] as Int)!!.findViewById<TextView>(R.id.tv_content).text
                    }
                    iv1.text = text
                    tv1.text = "点击这里可以重新选择哦"
                    //定位到第一个
                    rv_problem.post {
                        val problemOption = problemAdapter.flagList[0] as Int
                        val iv = rv_problem.layoutManager as FlexboxLayoutManager
                        val div = iv.findViewByPosition(problemOption)!!.findViewById<TextView>(R.id.tv_content)
                        //计算高亮框的位置
                        val location = IntArray(2)
                        val lp = iv1.layoutParams as RelativeLayout.LayoutParams
                        div.getLocationInWindow(location)
                        lp.marginStart = location[0]
                        lp.topMargin = location[1]
                        lp.width = div.measuredWidth
                        lp.height = div.measuredHeight
                        iv1.layoutParams = lp
                        iv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(mContext, 20f).toFloat())
                        iv1.setBackgroundResource(R.drawable.background_c6f9ff_15)
                        iv1.visibility = View.VISIBLE
                        finger1.visibility = View.VISIBLE
                        tv1.visibility = View.VISIBLE
                    }
                    mMediaPlayer.play("rawresource:///${R.raw.audio_03_guide_sound_spell_step_2}")
                } else {
                    setGuideStep(step + 1)
                }
            }
            3 -> {
                // The second click on the first option pairs with the one made in step 2, and
                // needReset limits it to once per tour.
                if (needReset){
                    val option = rv_option.layoutManager as FlexboxLayoutManager
                    option.findViewByPosition(0)!!.performClick()
                    needReset = false
                }
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE
                // btn_next is only visible for items with more than one blank; otherwise step 3
                // shows nothing and ends the tour.
                if (btn_next.visibility != View.VISIBLE) {
                    setGuideStep(step + 1)
                } else {
                    iv3.visibility = View.VISIBLE
                    finger3.visibility = View.VISIBLE
                    tv3.visibility = View.VISIBLE
                    //播放教程语音
                    mMediaPlayer.play("rawresource:///${R.raw.audio_01_guide_last_step}")
                }
            }
            else -> {
                if (state != 3){
                    guideImg.visibility = View.VISIBLE
                }
                guide.visibility = View.GONE
                mMediaPlayer.stop(true)
                //开场音频还未播放过时播放
                if (!hasShowGuide && !TextUtils.isEmpty(mSubject[mSubjectPosition].startAudio)) {
                    startHornAnimal()
                    mMediaPlayer.play(mAudioPathStart, mCompleteListener)
                }
                hasShowGuide = true
            }
        }
    }

    override fun layoutResID() = R.layout.activity_sound_spell

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        initOptionAdapter()
        initProblemAdapter()
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects

        // Progress is a whole percentage, for example position 2 of 8 subjects gives 2 * 100 / 8 =
        // 25.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubject.size
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        // When the resource check fails, an error is shown whose action jumps to the custom pass,
        // and initUI is never run.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
            return
        }
        answer = PracticeUtils.initAnswer(partId,mSubject[mSubjectPosition].customsPassId,mSubjectPosition.toLong(),answers)
        initUI(mSubjectPosition)
    }

    override fun initListener() {
        mErrorRadioListener = ErrorRadioListener(this)
        mErrorMuchListener = ErrorMuchListener(this)
        // Reacts only to STATE_ENDED, and stops the horn animation each time the start audio
        // finishes.
        mCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    if (isFirst) {
                        optionAdapter.data.forEach { it.select = true }
                        optionAdapter.refreshAnim()
                        isClick = true
                        isFirst = false
                    }
                    stopHornAnimal()
                }
            }
        }
        // Back button and system back both open CloseActivity; throttleFirst drops taps within 2
        // seconds of the last one.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe { showClose() }
        RxView.clicks(rl_right).throttleFirst(1, TimeUnit.SECONDS).subscribe(RightClickConsumer(this@SoundSpellActivity))
        //插队
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // ArrayList(...) in initUI copies only references, so clearing select on sourceVOS
            // also clears it on the shuffled option objects before leaving.
            mSubject[mSubjectPosition].sourceVOS.forEach { soundSpellOptionVO -> soundSpellOptionVO!!.select = false }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext,partId, mSubject, mSubjectPosition, answers)
        }
        //上一关
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mSubject[mSubjectPosition].sourceVOS.forEach { soundSpellOptionVO -> soundSpellOptionVO!!.select = false }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId,mSubject, mSubjectPosition - 2, answers)
        }
        RxView.clicks(iv_icon).throttleFirst(1, TimeUnit.SECONDS).subscribe(IconClickConsumer(this@SoundSpellActivity))
        btn_next.onClick(handler = NextClickHandler(this@SoundSpellActivity))
        //点击选项
        optionAdapter.setOnItemClickListener(OptionItemClickListener(this@SoundSpellActivity))
        // Each tap on the overlay advances exactly one step, and taps closer together than 2
        // seconds are dropped.
        RxView.clicks(guide).throttleFirst(2, TimeUnit.SECONDS).subscribe { setGuideStep(guideStep + 1) }
        // Reopening the guide is allowed only once the options are enabled; the current audio is
        // stopped and the tour restarts at step 0.
        guideImg.onClick {
            if (isClick) {
                mMediaPlayer.stop(true)
                guide.visibility = View.VISIBLE
                setGuideStep(0)
            }
        }
    }

    /**
     * The expected answer is the wordGroup entry at the index of the first "_" in showChooseItem,
     * kept in radioAnswer and compared exactly with msg. Example: showChooseItem ["I","_","apple"]
     * with wordGroup[1] = "am" returns true for "am". With no "_" the result is false.
     */
    fun radio(msg: String): Boolean {
        for (j in mSubject[mSubjectPosition].showChooseItem.indices) {
            if (mSubject[mSubjectPosition].showChooseItem[j] == "_") {
                radioAnswer = mSubject[mSubjectPosition].wordGroup[j]
                return (radioAnswer == msg)
            }
        }
        return false
    }

    /**
     * Builds the expected tokens by passing each wordGroup entry through filterChinese and
     * splitting on "/", then compares them by index, trimmed, with the text of
     * problemAdapter.views. Any mismatch returns false; an empty wordGroup returns true.
     */
    fun much(): Boolean {
        val errorList = mutableListOf<String>()
        for (j in mSubject[mSubjectPosition].wordGroup.indices) {
            errorList.addAll(CommonUtils.filterChinese(mSubject[mSubjectPosition].wordGroup[j]).split("/"))
        }
        for (l in errorList.indices) {
            if (errorList[l].trim() != (problemAdapter.views[l] as TextView).text.toString().trim()) {
                return false
            }
        }
        return true
    }

    private fun initUI(position: Int) {
        // spaceCount is recounted from zero for this item, one per "_" entry in showChooseItem.
        spaceCount = 0
        for (j in mSubject[mSubjectPosition].showChooseItem.indices) {
            if (mSubject[mSubjectPosition].showChooseItem[j] == "_") {
                mAnswerMap[spaceCount] = null //初始化位置
                spaceCount++
            }
        }
        isOne = spaceCount == 1
        optionAdapter.isOne = isOne
        isWord = mSubject[mSubjectPosition].wordOrSentence == "WORD"
        optionAdapter.isWord = isWord
        optionList = ArrayList(mSubject[mSubjectPosition].sourceVOS)
        // Shuffling changes only the display order; each option keeps its own object and select
        // flag.
        optionList.shuffle()
        optionAdapter.setNewData(optionList)
        // With no start audio the horn is hidden and the options are enabled at once, because
        // mCompleteListener would never fire for them.
        if (TextUtils.isEmpty(mSubject[position].startAudio)) {
            rl_right.visibility = View.GONE
            isClick = true
            optionAdapter.data.forEach { it.select = true }
            optionAdapter.refreshAnim()
        } else {
            rl_right.visibility = View.VISIBLE
            mAudioPathStart = mSubject[position].startAudio
        }
        // When the subject has no end audio, the bundled success sound is used instead.
        mAudioPath = if (TextUtils.isEmpty(mSubject[position].endAudio)) {
            "rawresource:///${R.raw.hint_21_success_end}"
        } else {
            mSubject[position].endAudio
        }
        iv_icon.visibility = View.VISIBLE
        Glide.with(mContext)
            .load(mSubject[mSubjectPosition].sceneGraph)
            .error(R.drawable.ic_course_error)
            .into(iv_icon)
        if (isOne) {
            btn_next.visibility = View.GONE
        } else {
            btn_next.visibility = View.VISIBLE
        }
        // Each showChooseItem entry is split on "/", so an entry "a/b" becomes two problem cells.
        val problemList = mutableListOf<String>()
        for (str in mSubject[mSubjectPosition].showChooseItem) {
            problemList.addAll(str.split("/"))
        }
        problemAdapter = if (isWord) {
            SoundSpellProblemAdapter(isWord, R.layout.item_text_word, problemList)
        } else {
            SoundSpellProblemAdapter(isWord, R.layout.item_text, problemList)
        }
        rv_problem.adapter = problemAdapter
        // A tap on a filled blank (text without "_") finds the first option whose filtered text
        // matches and whose select is false, then clicks that option's view so the option click
        // handler deals with it.
        problemAdapter.setOnItemClickListener { _, view, i ->
            if (problemAdapter.flagList.contains(i)) {
                val tv = view as TextView
                if (!tv.text.contains("_")) {
                    val vos = optionList.first { CommonUtils.filterChinese(it!!.text) == tv.text.toString() && !it.select }!!
                    val option = rv_option.layoutManager as FlexboxLayoutManager
                    option.findViewByPosition(optionList.indexOf(vos))!!.performClick()
                }
            }
        }
        // Posted so the option views exist when showGuide and setGuideStep(0) measure them.
        rv_option.post {
            showGuide()
        }
    }

    //展示教程
    private fun showGuide() {
        // Guide state is read from the pass and part ids and saved again afterwards, so a parse
        // failure of partId throws here.
        state = PracticeUtils.getShowGuideTime(mSubject[mSubjectPosition].customsPassId, Integer.parseInt(partId))
        //是否只有一个空位等待安排
        if (isOne) {
            // Single-blank items only play the step-0 guide audio, with no overlay; when start
            // audio exists it is chained after the guide audio through OnPlayCompleteListener.
            if (state == 1 || state == 4) {
                if (TextUtils.isEmpty(mSubject[mSubjectPosition].startAudio)) {
                    mMediaPlayer.play("rawresource:///${R.raw.audio_05_guide_sound_spell_step_0}")
                } else {
                    mMediaPlayer.play("rawresource:///${R.raw.audio_05_guide_sound_spell_step_0}", object : MyExoPlayer.OnPlayCompleteListener {
                        override fun onComplete() {
                            startHornAnimal()
                            mMediaPlayer.play(mAudioPathStart, mCompleteListener)
                        }
                    })
                }
            } else {
                if (!TextUtils.isEmpty(mSubject[mSubjectPosition].startAudio)) {
                    startHornAnimal()
                    mMediaPlayer.play(mAudioPathStart, mCompleteListener)
                }
            }
        } else {
            // Multi-blank items get the overlay tour only for state 1; any other state jumps to
            // the end branch, which plays the start audio.
            if (state == 1) {
                setGuideStep(0)
                guide.visibility = View.VISIBLE
            } else {
                setGuideStep(4)
            }
        }
        PracticeUtils.saveShowGuideTime(mSubject[mSubjectPosition].customsPassId, Integer.parseInt(partId))
    }

    private fun initOptionAdapter() {
        val manager = FlexboxLayoutManager(mContext)
        rv_option.layoutManager = manager
        // Created with no data; initUI fills it through setNewData.
        optionAdapter = SoundSpellOptionAdapter(null)
        rv_option.adapter = optionAdapter
        optionAdapter.bindToRecyclerView(rv_option)
    }

    private fun initProblemAdapter() {
        val manager = FlexboxLayoutManager(mContext)
        rv_problem.layoutManager = manager
    }

    fun startHornAnimal() {
        // iv_horn must hold an AnimationDrawable, or the cast throws.
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.start()
    }

    fun stopHornAnimal() {
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.stop()
        // Returns the horn to its first frame so it does not freeze mid-animation.
        animationDrawable.selectDrawable(0)
    }

    /**
     * Only request 1024 from showClose is handled: result 1 finishes, 2 restarts the part at
     * position -1, 3 resumes the paused player. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1024 -> {
                when (resultCode) {
                    1 -> finish()
                    2 -> PracticeUtils.gotoCustomPass(mContext, partId, mSubject, -1, answers)
                    3 -> mMediaPlayer.setPlay()
                }
            }
        }
    }

    fun toNext() {
        mSubject[mSubjectPosition].sourceVOS.forEach { sourceVO -> sourceVO!!.select = false }
        // The back button is disabled before navigating, so the close dialog cannot be opened
        // while the next pass starts.
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
    }

    private fun showClose() {
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(1024, "position" to mSubjectPosition, "partId" to partId)
    }

    override fun onBackPressed() {
        showClose()
    }

    override fun onResume() {
        super.onResume()
        // showClose is set by onStop, so returning from the background reopens the close dialog
        // unless a CloseActivity is already open; the flag is then cleared.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here and not in onStop, so it survives trips to CloseActivity.
        mMediaPlayer.release()
    }
}
