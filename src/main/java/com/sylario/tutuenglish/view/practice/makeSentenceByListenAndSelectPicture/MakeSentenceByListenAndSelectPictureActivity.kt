/*
 * Runs one listen-and-order exercise: the learner hears a sentence, taps picture options into
 * answer slots in order, and submits. initData loads the shared subject and answer lists from
 * PracticeUtils and calls initUI, which builds one option and one empty slot per expected word.
 * The click listeners set up in initListener then keep selectCount, mAnswerMap and each option's
 * select flag in step. Submitting runs verification; a correct answer awards gold and moves on
 * through toNext once the audio ends, while the second wrong answer reveals the solution first. A
 * first-run guide overlay, driven by setGuideStep, points at an option, the horn and a slot.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.CustomPassFourAnswerAdapter
import com.sylario.tutuenglish.adapter.practice.CustomPassFourOptionAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_make_sentence_by_listen_and_select_picture.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * Screen state lives in the fields below and is rebuilt per subject in initUI; initListener
 * dereferences the adapters and the player created in initView, so initView has to run before it.
 */
class MakeSentenceByListenAndSelectPictureActivity : BaseActivity<MakeSentenceByListenAndSelectPictureContract.View, MakeSentenceByListenAndSelectPicturePresenter>(),
        MakeSentenceByListenAndSelectPictureContract.View {
    //view
    var optionFlag = true //表示是否可以选择, 防止二次选择
    private lateinit var mCustomPassFourAnswerAdapter: CustomPassFourAnswerAdapter
    private lateinit var mCustomPassFourOptionAdapter: CustomPassFourOptionAdapter
    /**
     * Kept between 0 and mAnswerString.size; reaching the size enables btn_next, and dropping
     * below it disables btn_next again.
     */
    private var selectCount = 0 //已经选择的翻译个数
    /**
     * Gates the horn and octopus replay taps; it is false from submit until the wrong-answer sound
     * ends with fewer than two mistakes.
     */
    private var isClick = true
    //data
    private lateinit var partId: String
    /**
     * Sentence audio of the current subject, set in initUI; while it is null, replays do nothing.
     */
    private var mAudioPath: String? = null
    private lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var answer: Answer
    /**
     * Index into subjectList, read from the intent extra position with 0 as default.
     */
    private var mSubjectPosition = 0
    /**
     * Wrong submissions on this subject; it picks the gold award, and the second one triggers
     * showCorrect.
     */
    private var mWrongCount = 0
    private var mSubject: Subject? = null
    /**
     * Expected words in order, one per slot.
     */
    private val mAnswerString: ArrayList<String> = ArrayList()
    /**
     * Option items shown by the option adapter; their select flag marks the ones placed in a slot.
     */
    private val options: ArrayList<SourceVOS> = ArrayList()
    /**
     * Both listeners are assigned in initListener; this one follows the wrong-answer sound, the
     * next one follows the finished answer audio.
     */
    private lateinit var mErrorDoubleListener: Player.EventListener
    private lateinit var mCompleteListener: Player.EventListener
    /**
     * Maps a slot index to the option placed there, or to null for an empty slot; keys 0 until
     * mAnswerString.size are created in initUI and kept afterwards, so its size is the slot count.
     */
    private var mAnswerMap: HashMap<Int, SourceVOS?> = HashMap()
    /**
     * Copies of matched sources carrying the expected word as text, used by showCorrect to refill
     * the slots.
     */
    private val mCorrectSourceList: ArrayList<SourceVOS> = ArrayList()
    /**
     * One empty SourceVOS per slot, the initial data of the answer adapter.
     */
    private val mAnswerSourceList: ArrayList<SourceVOS> = ArrayList()
    private val mOptionSourceList: ArrayList<SourceVOS> = ArrayList()
    private lateinit var answers: ArrayList<Answer>
    private lateinit var subjectList: List<Subject>
    /**
     * Set in onStop so that onResume can reopen the close screen when the app comes back to the
     * foreground.
     */
    private var showClose = false
    /**
     * Guide status from PracticeUtils.getShowGuideTime; 1 plays the guide, and 3 keeps guideImg
     * hidden when the guide ends.
     */
    private var state = 0
    override fun layoutResID(): Int {
        return R.layout.activity_make_sentence_by_listen_and_select_picture
    }

    override var fullScreen: Boolean = true

    /**
     * Creates the player and both adapters; btn_next starts disabled until every slot is filled.
     */
    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        btn_next.isEnabled = false
        initAnswerAdapter()
        initOptionAdapter()
    }


    override var mPresenter: MakeSentenceByListenAndSelectPicturePresenter = MakeSentenceByListenAndSelectPicturePresenter()

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        subjectList = PracticeUtils.mSubjects
        // Progress is the integer percentage of subjects before this one, e.g. position 3 of 8
        // gives 300 / 8 = 37.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = ((mSubjectPosition * 100) / subjectList.size)
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        // If PracticeUtils reports the subject's resources as unusable, an error is shown and its
        // callback moves on with gotoCustomPass instead of building the UI.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
            }
        } else {
            // The Answer record is obtained before initUI so that the submit handler can write
            // gold into it.
            answer = PracticeUtils.initAnswer(partId, subjectList[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)
            initUI(mSubjectPosition)
        }
    }

    override fun initListener() {
        // At the end of the wrong-answer sound, the second mistake reveals the solution; otherwise
        // replays and taps are allowed again for another try.
        mErrorDoubleListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    if (mWrongCount == 2) {//显示正确答案
                        showCorrect()
                    } else {
                        isClick = true
                        optionFlag = true
                    }
                }
            }
        }
        // Advances to the next subject once the answer audio reaches STATE_ENDED.
        mCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    toNext()
                }
            }
        }

        // Replays are throttled to one per second and ignored while isClick is false.
        RxView.clicks(iv_horn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                mAudioPath?.let { playAudio(it, true) }
            }
        }
        RxView.clicks(iv_octopus).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                mAudioPath?.let { playAudio(it, true) }
            }
        }
        // The back arrow opens CloseActivity, throttled to once per two seconds.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }
        // Skipping clears option selections and stops audio, then hands the current index to
        // gotoCustomPass, just as toNext does.
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            options.forEach { it.select = false }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
        }
        // toNext passes the current index to move forward, so this passes an index two lower.
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            options.forEach { it.select = false }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition - 2, answers)
        }
        // Submitting locks taps and replays and resets selectCount before the check, whatever the
        // outcome.
        RxView.clicks(btn_next).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            isClick = false
            btn_next.isEnabled = false
            optionFlag = false
            selectCount = 0
            if (verification()) {//正确
                //显示过关动画
                iv_gold.visibility = View.VISIBLE
                // Gold depends on earlier mistakes: no wrong tries gives 10, one gives 6, and more
                // give 0.
                answer.gold = when (mWrongCount) {
                    0 -> {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
                        10
                    }
                    1 -> {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
                        6
                    }
                    else -> {
                        0
                    }
                }
                mCustomPassFourAnswerAdapter.showGreen()
                // The success sound plays before the sentence, and mCompleteListener calls toNext
                // when playback ends.
                mMediaPlayer.playWithOrder(arrayOf("rawresource:///${R.raw.guide_sound_15_correct_answer}", mAudioPath), mCompleteListener)
            } else {//不正确
                // The count is raised before the sound starts, so mErrorDoubleListener sees 2 on
                // the second mistake, and showResult gets the new count together with the wrong
                // slot indexes from verification.
                mWrongCount++
                mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", mErrorDoubleListener)
                mCustomPassFourAnswerAdapter.showResult(mWrongCount, errorIndexList)
                mCustomPassFourOptionAdapter.notifyDataSetChanged()
            }
            // Only the map is emptied here, with every key kept so that the slot loops still cover
            // all positions; the answer adapter's items are not reset in this handler.
            for (i in 0 until mAnswerMap!!.size) {//清空key 但还在
                mAnswerMap.put(i, null)
            }
            // All options become selectable again for the next try.
            options.forEach {
                it.select = false
            }
        }
        // Tapping a filled slot empties it and unselects its option.
        mCustomPassFourAnswerAdapter.setOnItemClickListener { adapter, view, position ->
            if (optionFlag) {
                if (mAnswerMap!![position] != null) {//点击文字后删除文字
                    adapter.setData(position, SourceVOS())
                    // The option is found by comparing the slot's item with each option adapter
                    // item; positions in that adapter are used as indexes into options.
                    for (i in 0 until mCustomPassFourOptionAdapter.data.size) {//找到选项中被选择的文字变黑
                        if (mAnswerMap!![position] == mCustomPassFourOptionAdapter.data[i]) {
                            options[i].select = false
                            mCustomPassFourOptionAdapter.notifyDataSetChanged()
                        }
                    }
                    // This check runs before the decrement: a full set is about to lose one word,
                    // so submitting is disabled.
                    if (selectCount == mAnswerString.size) {
                        btn_next.isEnabled = false
                    }
                    selectCount--
                    mAnswerMap!!.put(position, null)
                }
            }
        }
        // Tapping an option adds it to the first empty slot when its mask is hidden, or removes it
        // from its slot when the mask is shown.
        mCustomPassFourOptionAdapter.setOnItemClickListener { adapter, view, position ->
            if (optionFlag) {
                if (view.findViewById<ImageView>(R.id.iv_mask).visibility == View.GONE) {//点击文字
                    // Taps beyond the slot count are ignored, so at most mAnswerString.size
                    // options can be placed.
                    if (selectCount < mAnswerString.size) {
                        playAudio((adapter.data[position] as SourceVOS).audio, false)
                        selectCount++
                        options[position].select = true
                        mCustomPassFourOptionAdapter.notifyDataSetChanged()
                        // Slots fill from the lowest empty index, e.g. with slots 0 and 2 filled,
                        // the next pick goes to 1.
                        for (i in 0 until mAnswerMap!!.size) {//显示到翻译为选择的地方
                            if (mAnswerMap!![i] == null) {
                                mAnswerMap!!.put(i, options[position])
                                mCustomPassFourAnswerAdapter.setData(i, options[position])
                                break
                            }
                        }
                        // Placing the last missing word enables submission.
                        if (selectCount == mAnswerString.size) {
                            btn_next.isEnabled = true
                        }
                    }
                } else {//删除
                    // As in the slot handler, the full-set check runs before the decrement, and
                    // the count is then clamped at zero.
                    if (selectCount == mAnswerString.size) {
                        btn_next.isEnabled = false
                    }
                    selectCount--
                    if (selectCount < 0) selectCount = 0
                    options[position].select = false
                    mCustomPassFourOptionAdapter.notifyDataSetChanged()
                    // The first slot holding this option is cleared and shown as an empty item.
                    for (i in 0 until mAnswerMap!!.size) {//显示
                        if (mAnswerMap!![i] == options[position]) {
                            mAnswerMap.put(i, null)
                            mCustomPassFourAnswerAdapter.setData(i, SourceVOS())
                            break
                        }
                    }
                }
            }
        }

        // Each tap on the overlay advances one guide step; past step 3, the else branch of
        // setGuideStep closes the guide.
        RxView.clicks(guide).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            setGuideStep(guideStep + 1)
        }

        // guideImg restarts the guide from its first step, stopping any audio first.
        guideImg.onClick {
            mMediaPlayer.stop(true)
            guide.visibility = View.VISIBLE
            setGuideStep(0)
        }

    }

    /**
     * Fills each slot with the correct item whose symbol-stripped text equals the expected word;
     * if several items match, the last one in mCorrectSourceList is the one left in the slot.
     * showGreen is posted to rv_option rather than run at once, and the sentence audio then leads
     * to toNext through mCompleteListener.
     */
    private fun showCorrect() {
        mAnswerString.forEachIndexed { index, s ->
            mCorrectSourceList.forEach {
                if (CommonUtils.removeSymbol(s) == CommonUtils.removeSymbol(it.text)) {
                    mCustomPassFourAnswerAdapter.setData(index, it)
                }
            }
        }
        rv_option.post {
            mCustomPassFourAnswerAdapter.showGreen()
        }
        mMediaPlayer.play(mAudioPath, mCompleteListener)
    }


    /**
     * Compares each slot with its expected word after stripping symbols, case-sensitively unless
     * initUI recorded that word in errorSource. Indexes of wrong slots go to errorIndexList, which
     * is cleared first. Each slot is expected to hold an item here, since btn_next is only enabled
     * once selectCount reaches the slot count.
     */
    private fun verification(): Boolean {//拿出输入框的数据比较
        errorIndexList.clear()
        var value = true
        for (i in 0 until mAnswerString.size) {//单词的翻译数量
            val answer = CommonUtils.removeSymbol(mAnswerString[i])
            //匹配答案的时候去掉中文标点符号
            val result = CommonUtils.removeSymbol(mAnswerMap!![i]!!.text)
            if (!answer.equals(result, errorSource.contains(mAnswerString[i].toLowerCase()))) {//答案不匹配
                value = false
                errorIndexList.add(i)
            }
        }
        return value
    }


    /**
     * Options wrap across rows with FlexboxLayoutManager, and the adapter stays empty until initUI
     * supplies options.
     */
    private fun initOptionAdapter() {
        val layoutManager = FlexboxLayoutManager(mContext)
        rv_option.layoutManager = layoutManager
        mCustomPassFourOptionAdapter = CustomPassFourOptionAdapter(null)
        mCustomPassFourOptionAdapter.bindToRecyclerView(rv_option)
        rv_option.adapter = mCustomPassFourOptionAdapter
    }

    /**
     * Lowercased expected words whose source text matched only when case was ignored; verification
     * compares these words case-insensitively.
     */
    private val errorSource: MutableList<String> = ArrayList()//错误的翻译信息
    /**
     * Slots use the same flexbox layout, and their data is the empty placeholders set in initUI.
     */
    private fun initAnswerAdapter() {
        val layoutManager = FlexboxLayoutManager(mContext)
        rv_problem.layoutManager = layoutManager
        mCustomPassFourAnswerAdapter = CustomPassFourAnswerAdapter(null)
        mCustomPassFourAnswerAdapter.bindToRecyclerView(rv_problem)
        rv_problem.adapter = mCustomPassFourAnswerAdapter
    }

    /**
     * Builds the slots and options for the subject at position. Each expected word is paired with
     * a source of the subject, first by exact text and then ignoring case. Each pairing adds a
     * copy carrying the expected word as text, an empty slot and a null map entry.
     */
    private fun initUI(position: Int) {
        mAnswerString.clear()
        mAnswerSourceList.clear()
        mOptionSourceList.clear()
        mAnswerMap.clear()
        optionFlag = true
        mSubject = subjectList[position]

        mAudioPath = mSubject!!.sentenceAudio
        // Splitting is on slashes with trailing empty parts dropped, e.g. I/like/cats/ yields I,
        // like and cats.
        CommonUtils.removeSymbol(mSubject!!.sourceIds).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().toCollection(mAnswerString)
        for (i in 0 until mAnswerString.size) {
            var isSame = false
            for (sourceVOS in mSubject!!.sourceVOS) {
                //如果两者完全相同（区分大小写）则直接作为选项
                if (CommonUtils.removeSymbol(mAnswerString[i]).equals(CommonUtils.removeSymbol(sourceVOS.text), false)) {
                    val copy = sourceVOS.copy(text = mAnswerString[i])
                    mCorrectSourceList.add(copy)
                    mAnswerSourceList.add(SourceVOS())
                    options.add(copy)
                    mAnswerMap!![i] = null
                    isSame = true
                    break
                }
            }
            if (!isSame) {//忽略大小写去匹配
                for (sourceVOS in mSubject!!.sourceVOS) {
                    if (CommonUtils.removeSymbol(mAnswerString[i]).equals(CommonUtils.removeSymbol(sourceVOS.text), true)) {
                        //记录只有大小写不同的答案
                        errorSource.add(mAnswerString[i].toLowerCase())
                        val copy = sourceVOS.copy(text = mAnswerString[i])
                        mCorrectSourceList.add(copy)
                        mAnswerSourceList.add(SourceVOS())
                        options.add(copy)
                        mAnswerMap!![i] = null
                        break
                    }
                }
            }
        }

        // E.g. three expected words with only two matching sources leave the counts unequal, so
        // the subject is abandoned before anything is shown.
        if (mAnswerString.size != options.size) {
            //资源不匹配,丢弃这题
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
            }
            return
        }
        // Options are shuffled, while the slots keep the expected word order.
        options.shuffle()
        mCustomPassFourAnswerAdapter.setNewData(mAnswerSourceList)
        mCustomPassFourOptionAdapter.setNewData(options)
        // The guide needs laid-out option views for findViewByPosition, so it is posted to run
        // after the adapter data is set.
        rv_option.post { showGuide() }
    }

    /**
     * Plays the guide from step 0 when state is 1; any other state jumps straight to the closing
     * branch, which starts the sentence audio. The showing is then recorded with
     * saveShowGuideTime.
     */
    private fun showGuide() {
        state = PracticeUtils.getShowGuideTime(subjectList[mSubjectPosition].customsPassId, partId.toInt())
        if (state == 1) {
            setGuideStep(0)
            guide.visibility = View.VISIBLE
        } else {
            setGuideStep(4)
        }
        PracticeUtils.saveShowGuideTime(subjectList[mSubjectPosition].customsPassId, partId.toInt())
    }

    /**
     * Current guide step; it is -1 until the guide has been set.
     */
    private var guideStep: Int = -1

    /**
     * Steps 0 and 2 place the iv1 highlight over the first option and over the first slot, copying
     * that view's window position into the margins and its measured size into the layout params.
     * Step 1 places iv2 over the horn, and step 3 shows the last card. Any other step hides the
     * overlay and plays the sentence. Steps 0 and 2 need item 0 to be laid out, otherwise
     * findViewByPosition returns null and the !! throws.
     */
    private fun setGuideStep(step: Int) {
        when (step) {
            0 -> {
                iv3.visibility = View.GONE
                finger3.visibility = View.GONE
                tv3.visibility = View.GONE
                iv1.visibility = View.VISIBLE
                finger1.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE
                tv1.text = "请根据语音点击正确的图片顺序"
                val itemCount = rv_option.layoutManager as FlexboxLayoutManager
                val viewByPosition = itemCount.findViewByPosition(0)
                val container = viewByPosition!!.findViewById<View>(R.id.container)

                val location = IntArray(2)
                val imageView = iv1
                val layoutParams = iv1.layoutParams as RelativeLayout.LayoutParams
                container.getLocationInWindow(location)
                layoutParams.marginStart = location[0]
                layoutParams.topMargin = location[1]
                layoutParams.width = container.measuredWidth
                layoutParams.height = container.measuredHeight
                imageView.layoutParams = layoutParams
                // The highlight shows the first option's icon with 5 dp rounded corners.
                Glide.with(mContext).load(mCustomPassFourOptionAdapter.data[0].icon)
                        .transform(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(iv1)
                mMediaPlayer.play("rawresource:///${R.raw.audio_06_guide_make_sentence_by_listen_step_0}")
            }
            1 -> {
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE
                iv2.visibility = View.VISIBLE
                finger2.visibility = View.VISIBLE
                tv2.visibility = View.VISIBLE

                val locationIv = IntArray(2)
                val imageView = iv2
                val layoutParams = iv1.layoutParams as RelativeLayout.LayoutParams
                iv_horn.getLocationInWindow(locationIv)
                layoutParams.marginStart = locationIv[0]
                layoutParams.topMargin = locationIv[1]
                layoutParams.width = iv_horn.measuredWidth
                layoutParams.height = iv_horn.measuredHeight
                imageView.layoutParams = layoutParams
                mMediaPlayer.play("rawresource:///${R.raw.content_09_guide_horn}")
            }
            2 -> {
                iv2.visibility = View.GONE
                finger2.visibility = View.GONE
                tv2.visibility = View.GONE
                iv1.visibility = View.VISIBLE
                finger1.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE
                val itemCount = rv_problem.layoutManager as FlexboxLayoutManager
                val viewByPosition = itemCount.findViewByPosition(0)
                val container = viewByPosition!!.findViewById<View>(R.id.container)

                val location = IntArray(2)
                val imageView = iv1
                val layoutParams = iv1.layoutParams as RelativeLayout.LayoutParams
                container.getLocationInWindow(location)
                layoutParams.marginStart = location[0]
                layoutParams.topMargin = location[1]
                layoutParams.width = container.measuredWidth
                layoutParams.height = container.measuredHeight
                imageView.layoutParams = layoutParams
                // When the first slot's icon is empty, the first option's icon is used instead.
                Glide.with(mContext).load(if (mCustomPassFourAnswerAdapter.data[0].icon.isEmpty()) mCustomPassFourOptionAdapter.data[0].icon else mCustomPassFourAnswerAdapter.data[0].icon)
                        .transform(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(iv1)
                tv1.text = "点击图片可以重新选择哦"

                mMediaPlayer.play("rawresource:///${R.raw.content_08_guide_make_sentence_by_listen_step_2}")

            }
            3 -> {
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE
                iv3.visibility = View.VISIBLE
                finger3.visibility = View.VISIBLE
                tv3.visibility = View.VISIBLE
                mMediaPlayer.play("rawresource:///${R.raw.audio_01_guide_last_step}")

            }
            else -> {
                // guideImg stays hidden when state is 3; the sentence audio starts after the guide
                // audio is stopped.
                if (state != 3) guideImg.visibility = View.VISIBLE
                guide.visibility = View.GONE
                mMediaPlayer.stop(true)
                mAudioPath?.let { playAudio(it, true) }
            }
        }
        guideStep = step
    }

    /**
     * With showAnimal, the horn drawable animates until the player reports completion; option taps
     * pass false and play the option's own audio without animation.
     */
    private fun playAudio(audioPaths: String, showAnimal: Boolean) {
        if (showAnimal) {
            startHornAnimal()
            mMediaPlayer.play(audioPaths, object : MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    stopHornAnimal()
                }
            })
        } else {
            mMediaPlayer.play(audioPaths)
        }
    }

    /**
     * Filled by verification and passed to showResult.
     */
    private val errorIndexList: MutableList<Int> = ArrayList()//记录错误答案的下标,主要是为了显示结果
    /**
     * Disables the back arrow so that the close screen cannot open while moving on, then passes
     * the current index to gotoCustomPass.
     */
    fun toNext() {
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
    }

    /**
     * Handles the result of CloseActivity, started with request code 1024: result 1 finishes, 3
     * resumes playback, and 2 clears selections and calls gotoCustomPass with -1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            when (resultCode) {
                1 -> {//点击了关闭或者点击了back
                    finish()
                }
                3 -> {
                    mMediaPlayer.setPlay()
                }
                2 -> {
                    options.forEach { it.select = false }
                    PracticeUtils.gotoCustomPass(mContext, partId, subjectList, -1, answers)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The close screen is reopened on return only if onStop ran and ActivityManager counts no
        // open CloseActivity.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    /**
     * The flag set here is read in onResume; audio is paused and the gold view is hidden.
     */
    override fun onStop() {
        super.onStop()
        showClose = true
        mMediaPlayer.setPause()
        iv_gold.visibility = View.GONE
    }

    /**
     * Releases the player when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMediaPlayer.release()
    }

    /**
     * iv_horn's drawable must be an AnimationDrawable, or the cast throws.
     */
    private fun startHornAnimal() {
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.start()

    }

    /**
     * Resetting to frame 0 leaves the horn on its first frame.
     */
    private fun stopHornAnimal() {
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.stop()
        animationDrawable.selectDrawable(0)
    }


    /**
     * Pauses audio before opening CloseActivity; its result arrives in onActivityResult with
     * request code 1024.
     */
    private fun showClose() {
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(1024,
                "position" to mSubjectPosition, "partId" to partId)
    }

    /**
     * Back goes through the same close screen instead of finishing.
     */
    override fun onBackPressed() {
        showClose()
    }
}
