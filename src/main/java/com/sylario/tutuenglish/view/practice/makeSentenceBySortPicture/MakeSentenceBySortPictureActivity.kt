/*
 * Runs one picture-ordering exercise: a sentence's Chinese text is shown, each of its words is
 * matched to a picture source, and the learner taps shuffled pictures to fill numbered answer
 * slots in order. initData checks the subject and calls initUI, which builds the expected word
 * list, the shuffled option list and a slot map keyed by slot index. The two adapter click
 * listeners keep selectCount, each option's select flag and mAnswerMap in step, and they enable
 * the next button only when every slot is filled. Pressing next checks the slots, awards gold by
 * miss count and chains audio listeners that either reopen input, reveal the correct order after a
 * second miss, or move on through PracticeUtils.gotoCustomPass.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceBySortPicture

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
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
import kotlinx.android.synthetic.main.activity_make_sentence_by_sort_picture.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class MakeSentenceBySortPictureActivity : BaseActivity<MakeSentenceBySortPictureContract.View, MakeSentenceBySortPicturePresenter>(), MakeSentenceBySortPictureContract.View {

    // 自定义关卡id
    private lateinit var partId: String
    // 答案
    private lateinit var answers : ArrayList<Answer>
    // 关卡列表
    private lateinit var subjectList: List<Subject>

    // 题目的位置
    private var mSubjectPosition = 0
    // 题目
    private var mSubject: Subject? = null
    // 音频路径
    private lateinit var mAudioPath: String
    /**
     * Progress record for this subject from PracticeUtils.initAnswer; a correct submission writes
     * its gold value here.
     */
    private lateinit var answer: Answer
    // 是否显示退出提示弹窗
    private var showClose = false
    // 单词列表
    private val mAnswerString = ArrayList<String>()
    /**
     * Candidate pictures, one copy per matched word, shuffled in initUI and handed to the option
     * adapter, so index i here and in the adapter data name the same item; each item's select flag
     * marks it as placed in a slot.
     */
    private val options = ArrayList<SourceVOS>()
    /**
     * Shows one slot per expected word, each starting as an empty SourceVOS placeholder.
     */
    private lateinit var mCustomPassFourAnswerAdapter: CustomPassFourAnswerAdapter
    private lateinit var mCustomPassFourOptionAdapter: CustomPassFourOptionAdapter
    /**
     * Created in initView and released in onDestroy; it plays the guide narration as well as the
     * option, feedback and sentence audio.
     */
    private lateinit var mMediaPlayer: MyExoPlayer
    // 选择的个数
    private var selectCount = 0
    // 允许点击
    var optionFlag = true
    // 错误监听
    private lateinit var mErrorDoubleListener: Player.EventListener
    // 音频播放完成监听
    private lateinit var mCompleteListener: Player.EventListener
    // 记录错误单词的下标
    private val errorIndexList: MutableList<Int> = ArrayList()
    /**
     * Failed submissions for this subject: 0 earns 10 gold, 1 earns 6, and reaching 2 makes the
     * error listener reveal the correct order instead of reopening input.
     */
    private var mWrongCount = 0
    // 选中的答案列表
    private var mAnswerMap: HashMap<Int, SourceVOS?> = LinkedHashMap()
    // 正确的答案
    private val mCorrectSourceList: ArrayList<SourceVOS> = ArrayList()
    // 学生选择的答案
    private val mAnswerSourceList: ArrayList<SourceVOS> = ArrayList()
    private val mOptionSourceList: ArrayList<SourceVOS> = ArrayList()
    // 混淆单词
    private val errorSource = ArrayList<String>()


    // 引导状态：1 时显示引导页
    private var state = 0
    // 执行那一步
    private var guideStep = -1
    /**
     * Step 0 places the iv1 highlight over the first option tile by copying that tile's window
     * position and measured size into iv1's margins and size. Step 1 moves the highlight over the
     * first answer slot, step 2 switches to the third highlight, and any higher value closes the
     * overlay. Steps 0 and 1 need item 0 already laid out, because findViewByPosition(0)!! throws
     * otherwise, so showGuide is posted to rv_option.
     */
    private fun setGuideStep(value: Int) {
        when (value) {
            0 -> {
                iv3.visibility = View.GONE
                finger3.visibility = View.GONE
                tv3.visibility = View.GONE
                iv1.visibility = View.VISIBLE
                finger1.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE
                tv1.text = "请根据文字点击正确的图片顺序"
                val flexboxLayoutManager = rv_option.layoutManager as FlexboxLayoutManager
                val itemView = flexboxLayoutManager.findViewByPosition(0)!!
                val linearLayout = itemView.findViewById<View>(R.id.container)
                val point = IntArray(2)
                val layoutParams: RelativeLayout.LayoutParams = iv1.layoutParams as RelativeLayout.LayoutParams
                linearLayout.getLocationInWindow(point)
                layoutParams.marginStart = point[0]
                layoutParams.topMargin = point[1]
                layoutParams.width = linearLayout.measuredWidth
                layoutParams.height = linearLayout.measuredHeight
                iv1.layoutParams = layoutParams
                // Loads the first option's picture with 5dp rounded corners inside the highlight,
                // so it matches the tile underneath.
                Glide.with(mContext).load((mCustomPassFourOptionAdapter.data[0] as SourceVOS).icon).transform(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL)).into(iv1)
                mMediaPlayer.play("rawresource:///${R.raw.guide_make_sentence_by_sort_picture_1}")
            }

            1 -> {
                val flexboxLayoutManager = rv_problem.layoutManager as FlexboxLayoutManager
                val itemView = flexboxLayoutManager.findViewByPosition(0)!!
                val linearLayout = itemView.findViewById<View>(R.id.container)
                val point = IntArray(2)
                val layoutParams: RelativeLayout.LayoutParams = iv1.layoutParams as RelativeLayout.LayoutParams
                linearLayout.getLocationInWindow(point)
                layoutParams.marginStart = point[0]
                layoutParams.topMargin = point[1]
                layoutParams.width = linearLayout.measuredWidth
                layoutParams.height = linearLayout.measuredHeight
                iv1.layoutParams = layoutParams
                tv1.text = "点击图片可以重新选择哦"
                // Before anything is chosen, the first slot holds an empty SourceVOS with an empty
                // icon, so the first option's picture is shown instead.
                val imgUrl = if ((mCustomPassFourAnswerAdapter.data[0] as SourceVOS).icon.isEmpty()) {
                    (mCustomPassFourOptionAdapter.data[0] as SourceVOS).icon
                } else {
                    (mCustomPassFourAnswerAdapter.data[0] as SourceVOS).icon
                }
                Glide.with(mContext).load(imgUrl).transform(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL)).into(iv1)
                mMediaPlayer.play("rawresource:///${R.raw.guide_make_sentence_by_sort_picture_2}")
            }

            2 -> {
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE
                iv3.visibility = View.VISIBLE
                finger3.visibility = View.VISIBLE
                tv3.visibility = View.VISIBLE
                mMediaPlayer.play("rawresource:///${R.raw.guide_next}")
            }

            else -> {
                // A state of 3 keeps the guide re-open button hidden; any other state reveals it
                // when the overlay closes.
                if (state != 3) guideImg.visibility = View.VISIBLE
                guide.visibility = View.GONE
                mMediaPlayer.stop(true)
            }
        }
        // Stored after the views change, so the overlay's click handler can advance with guideStep
        // + 1.
        guideStep = value
    }

    override var mPresenter: MakeSentenceBySortPicturePresenter =  MakeSentenceBySortPicturePresenter()

    override var fullScreen = true

    override fun layoutResID(): Int {
        return R.layout.activity_make_sentence_by_sort_picture
    }

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        // Stays disabled until every answer slot holds a picture; the option click listener turns
        // it on.
        btn_next.isEnabled = false
        initAnswerAdapter()
        initOptionAdapter()
    }

    override fun initData() {
        val intent = intent
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        subjectList = PracticeUtils.mSubjects
        // Progress is the share of subjects before this one; for example, position 3 of 10
        // subjects gives 30.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / subjectList.size
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        // A subject flagged by checkResourceIllegal or lacking sentence audio cannot be played.
        // The error dialog's callback moves on through gotoCustomPass, and initUI and initAnswer
        // are not reached.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition) || subjectList[mSubjectPosition].sentenceAudio.isNullOrEmpty()) { // 资源不合法
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
            }
            return
        }
        answer = PracticeUtils.initAnswer(partId, subjectList[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)
        initUI(mSubjectPosition)
    }

    override fun initListener() {
        // Runs when the retry prompt finishes. Every option is unselected, matching the slots
        // emptied by the next-button handler. After the second miss the correct order is shown;
        // otherwise the option list redraws and taps are accepted again.
        mErrorDoubleListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        for (sourceVOS in options) {
                            sourceVOS.select = false
                        }
                        if (mWrongCount == 2) { //显示改正情况
                            showCorrect()
                        } else {
                            mCustomPassFourOptionAdapter.notifyDataSetChanged()
                            optionFlag = true
                        }
                    }
                }
            }
        }

        // Moves on through toNext once the praise or sentence playback reports that it has ended.
        mCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_ENDED -> toNext()
                }
            }
        }
        // Throttling keeps rapid taps on the back button from opening several exit dialogs.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe { showClose() }
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            for (sourceVOS in options) {
                sourceVOS.select = false
            }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
        }
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            for (sourceVOS in options) {
                sourceVOS.select = false
            }
            mMediaPlayer.stop(true)
            // Passes two below the current position, whereas the skip and completion paths pass
            // the current position unchanged.
            PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition - 2, answers)
        }
        RxView.clicks(btn_next).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Turning off optionFlag makes both adapter listeners ignore taps while feedback audio
            // plays. selectCount restarts at 0 because the loop below empties every slot.
            btn_next.isEnabled = false
            optionFlag = false
            selectCount = 0
            if (verification()) {
                mCustomPassFourAnswerAdapter.showGreen()
                iv_gold.visibility = View.VISIBLE
                // Gold follows the miss count; for example, one earlier miss gives 6. Any higher
                // count gives 0 and skips the coin animation.
                when(mWrongCount) {
                    0 -> {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
                        answer.gold = 10
                    }
                    1 -> {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
                        answer.gold = 6
                    }
                    else -> answer.gold = 0
                }
                // Queues the praise clip and then the sentence audio, with mCompleteListener
                // attached to move on afterwards.
                mMediaPlayer.playWithOrder(arrayOf("rawresource:///${R.raw.right_answer}", mAudioPath), mCompleteListener)
            } else {
                mWrongCount++
                mMediaPlayer.play("rawresource:///${R.raw.again_answer}", mErrorDoubleListener)
                // showResult receives the new miss count and the slot indices that verification
                // flagged.
                mCustomPassFourAnswerAdapter.showResult(mWrongCount, errorIndexList)
            }
            // Every slot entry is set back to null in both outcomes, so the next attempt starts
            // from an empty map.
            val size = mAnswerMap.size
            for (i in 0 until size) {
                mAnswerMap[i] = null
            }
        }
        // Tapping a filled slot returns its picture: the slot shows an empty SourceVOS, the
        // matching option is unselected and selectCount drops. Tapping an empty slot does nothing.
        mCustomPassFourAnswerAdapter.setOnItemClickListener { _, _, position ->
            if (optionFlag) { // 允许点击
                if (mAnswerMap[position] == null) { // 空的图片
                    return@setOnItemClickListener
                }
                mCustomPassFourAnswerAdapter.setData(position, SourceVOS())
                // 在可选答案中找到该位置选中的答案
                val data = mCustomPassFourOptionAdapter.data
                val size = data.size
                for (i in 0 until size) {
                    // Compares the slot's entry with adapter data using equals and clears the flag
                    // in options at the same index, which lines up because the adapter was given
                    // the options list itself.
                    if (mAnswerMap[position] == mCustomPassFourOptionAdapter.data[i]) {
                        options[i].select = false
                        mCustomPassFourOptionAdapter.notifyDataSetChanged()
                    }
                }
                // 当前是已选满的状态
                if (selectCount == mAnswerString.size) {
                    btn_next.isEnabled = false
                }
                selectCount--
                // 选择答案列表中该位置取消
                mAnswerMap[position] = null
            }
        }
        mCustomPassFourOptionAdapter.setOnItemClickListener { _, view, position ->
            if (optionFlag) { // 允许点击
                // A hidden iv_mask counts as an unchosen picture. Tapping one plays its audio and
                // puts it in the lowest-numbered empty slot; for example, with slots 0 and 2
                // filled it lands in slot 1.
                if (view.findViewById<ImageView>(R.id.iv_mask).visibility == View.GONE) {
                    // Taps on unchosen pictures are ignored once all slots are full.
                    if (selectCount < mAnswerString.size) { // 未选满
                        mMediaPlayer.play((mCustomPassFourOptionAdapter.data[position] as SourceVOS).audio)
                        selectCount++
                        options[position].select = true
                        mCustomPassFourOptionAdapter.notifyDataSetChanged()
                        val size = mAnswerMap.size
                        for (i in 0 until size) {
                            if (mAnswerMap[i] == null) {
                                mAnswerMap[i] = options[position]
                                mCustomPassFourAnswerAdapter.setData(i, options[position])
                                break
                            }
                        }
                        if (selectCount == mAnswerString.size) { // 当前点击后就满了
                            btn_next.isEnabled = true
                        }
                    }
                } else { // 取消选择
                    // 当前是已选满的状态
                    if (selectCount == mAnswerString.size) {
                        btn_next.isEnabled = false
                    }
                    // Clamped at zero so that an extra deselect cannot drive the counter negative.
                    selectCount--
                    if (selectCount < 0) {
                        selectCount = 0
                    }
                    options[position].select = false
                    mCustomPassFourOptionAdapter.notifyDataSetChanged()
                    val size = mAnswerMap.size
                    // Only the first slot whose entry equals this option is cleared.
                    for (i in 0 until size) {
                        if (mAnswerMap[i] == options[position]) {
                            mAnswerMap[i] = null
                            mCustomPassFourAnswerAdapter.setData(i, SourceVOS())
                            break
                        }
                    }
                }
            }
        }
        // 引导页点击
        RxView.clicks(guide).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Each tap advances one step, and the 2-second throttle keeps a double tap from
            // skipping a narration.
            setGuideStep(guideStep + 1)
        }
        guideImg.onClick {
            mMediaPlayer.stop(true)
            guide.visibility = View.VISIBLE
            // Stops any playing audio and reopens the overlay from step 0.
            setGuideStep(0)
        }
    }

    // 检验答案
    private fun verification(): Boolean {
        // Compares each expected word with the text of the picture in the same slot, after
        // CommonUtils.removeSymbol. Every slot must be filled, as the !! shows, and this holds
        // because next is enabled only when all slots are full. errorIndexList is cleared first,
        // so each check reports only its own mismatched indices.
        errorIndexList.clear()
        var isRight = true
        val size = mAnswerString.size
        for (i in 0 until size) {
            val s1 = CommonUtils.removeSymbol(mAnswerString[i])
            val s2 = CommonUtils.removeSymbol(mAnswerMap[i]!!.text)
            // Case is ignored only for words found by the case-insensitive fallback in initUI,
            // which stored them lowercased in errorSource.
            if (!s1.equals(s2, errorSource.contains(mAnswerString[i].toLowerCase()))) {
                isRight = false
                errorIndexList.add(i)
            }
        }
        return isRight
    }

    fun toNext() {
        // Turns off the back button so the exit dialog cannot open while moving on to the next
        // subject.
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
    }

    private fun showCorrect() {
        // For each expected word, the slot at that word's index receives a correct-list source
        // with the same stripped text, so the slots show the right order. With repeated words, the
        // last matching source is the one written.
        var index = 0
        for (s in mAnswerString) {
            for (source in mCorrectSourceList) {
                if (CommonUtils.removeSymbol(s) == CommonUtils.removeSymbol(source.text)) mCustomPassFourAnswerAdapter.setData(index, source)
            }
            index++
        }
        // Posted so that the green highlight is applied on a later main-thread pass, after the
        // slot updates above.
        rv_option.post { mCustomPassFourAnswerAdapter.showGreen() }
        val audio = mAudioPath
        // When the sentence audio ends, mCompleteListener moves on to the next subject.
        mMediaPlayer.play(audio, mCompleteListener)
    }

    private fun initOptionAdapter() {
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)
        rv_option.layoutManager = flexboxLayoutManager
        mCustomPassFourOptionAdapter = CustomPassFourOptionAdapter(null)
        rv_option.adapter = mCustomPassFourOptionAdapter
    }

    private fun initAnswerAdapter() {
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)
        rv_problem.layoutManager = flexboxLayoutManager
        mCustomPassFourAnswerAdapter = CustomPassFourAnswerAdapter(null)
        mCustomPassFourAnswerAdapter.bindToRecyclerView(rv_problem)
        rv_problem.adapter = mCustomPassFourAnswerAdapter
    }

    /**
     * Builds the exercise for subject i. An empty subject or empty audio path shows a toast and
     * stops, leaving both adapters without data.
     */
    private fun initUI(i: Int) {
        mAnswerString.clear()
        mAnswerSourceList.clear()
        mOptionSourceList.clear()
        mAnswerMap.clear()
        optionFlag = true
        mSubject = subjectList[i]
        if (ObjectUtils.isEmpty(mSubject)) {
            ToastUtils.showShort("该题目存在异常,请稍后重试")
            return
        }
        mAudioPath = mSubject!!.sentenceAudio!!
        if (StringUtils.isEmpty(mAudioPath)) {
            ToastUtils.showShort("该题目存在异常,请稍后重试")
            return
        }
        val sourceIds = mSubject!!.sourceIds
        // The prompt shows sourceIds with slashes turned into spaces, passed through
        // CommonUtils.filterChinese.
        tv_content.text = CommonUtils.filterChinese(sourceIds.replace("/"," "))
        // Slashes mark word boundaries, and dropLastWhile removes empty pieces at the end; for
        // example, "a/b/" splits into a, b and an empty piece, and the empty piece is dropped.
        val split = CommonUtils.removeSymbol(sourceIds).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in split) mAnswerString.add(s)
        for ((index, s) in mAnswerString.withIndex()) {

            var have = false

            // An exact, case-sensitive match on stripped text is tried first. The copy takes the
            // word's own spelling as its text, and the slot map gains a null entry keyed by the
            // word's index.
            for (sourceVOS in mSubject!!.sourceVOS) {
                if (CommonUtils.removeSymbol(s).equals(CommonUtils.removeSymbol(sourceVOS.text), false)) {
                    val newSourceVOS = sourceVOS.copy(text = s)
                    mCorrectSourceList.add(newSourceVOS) // 正确的集合
                    mAnswerSourceList.add(SourceVOS()) // 空的图片集合
                    options.add(newSourceVOS)
                    mAnswerMap[index] = null
                    have = true
                    break
                }
            }
            // 模糊数据中查找
            if (!have) {
                // Falls back to a case-insensitive match and records the word lowercased, so
                // verification also ignores its case.
                val errorCorrect = mSubject!!.sourceVOS.firstOrNull {
                    CommonUtils.removeSymbol(s).equals(CommonUtils.removeSymbol(it.text), true)
                }
                errorCorrect?.let {
                    errorSource.add(s.toLowerCase())
                    val newSourceVOS = it.copy(text = s)
                    mCorrectSourceList.add(newSourceVOS) // 正确的集合
                    mAnswerSourceList.add(SourceVOS()) // 空的图片集合
                    options.add(newSourceVOS)
                    mAnswerMap[index] = null
                }
            }
        }
        // 资源文件中缺少资源，结束答题
        if (mAnswerString.size != options.size) {
            // A word with no matching source leaves options shorter than the word list; for
            // example, three words with two matches. In that case the subject ends through the
            // error dialog.
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, subjectList, mSubjectPosition, answers)
            }
            return
        }
        // Shuffled before either adapter gets data, so the option adapter's order is the shuffled
        // order of options.
        options.shuffle()
        mCustomPassFourAnswerAdapter.setNewData(mAnswerSourceList)
        mCustomPassFourOptionAdapter.setNewData(options)
        // Posted so that the guide measures tiles after rv_option has laid them out.
        rv_option.post { showGuide() }
    }

    // 显示引导页
    private fun showGuide() {
        // State 1 opens the overlay at step 0. Any other state passes 3 to setGuideStep, which
        // closes the overlay and decides whether the re-open button shows. The showing is saved
        // afterwards in both cases.
        state = PracticeUtils.getShowGuideTime(subjectList[mSubjectPosition].customsPassId, partId.toInt())
        // 显示引导
        if (state == 1) { // 第一次
            setGuideStep(0)
            guide.visibility = View.VISIBLE
        } else {
            setGuideStep(3)
        }
        PracticeUtils.saveShowGuideTime(subjectList[mSubjectPosition].customsPassId, partId.toInt())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent ?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result from the CloseActivity that showClose starts with code 1024: 1 finishes, 2
            // calls gotoCustomPass with -1, and 3 resumes the paused player.
            1024 -> {
                when (resultCode) { // 退出
                    1 -> finish()
                    // 返回上一个
                    2 -> PracticeUtils.gotoCustomPass(mContext, partId, subjectList, -1, answers)
                    // 继续
                    3 -> mMediaPlayer.setPlay()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onStop sets showClose, so returning to the screen reopens the exit dialog unless
        // ActivityManager still counts a CloseActivity. The flag is then cleared.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        mMediaPlayer.setPause()
        // Hides the coin image that a correct answer shows.
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player created in initView.
        mMediaPlayer.release()
    }

    private fun showClose() {
        // Pauses audio before the exit dialog opens; result 3 resumes it.
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(1024, Pair("position", mSubjectPosition), Pair("partId", partId))
    }

    /**
     * The back key opens the exit dialog instead of closing the screen.
     */
    override fun onBackPressed() {
        showClose()
    }
}
