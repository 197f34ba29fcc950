/*
 * Records one interactive question-and-answer level as a video: the front-camera preview is drawn
 * over regular snapshots of the whole layout, and MediaRecorder encodes the result with microphone
 * audio into an mp4. initData checks the level data and permissions, and startCamera binds the
 * preview. The first preview frame then starts startRecord, which starts the recorder and a 30 ms
 * drawing loop and calls refreshUI for the first item. Each item plays its audio, then a
 * per-second countdown or the record button calls next(), which moves to the next item or, after
 * the last one, calls commitRecord to upload or save the file. The presenter callbacks and the
 * close dialog's results then hand control to gotoCustomPass; the Runnables and flags are shared
 * state that pause, resume and resourcesRelease must keep in step.
 */
package com.sylario.tutuenglish.view.practice.interactionQuestionAndAnswer

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraX
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.NetworkUtils
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.database.entity.RepeatScore
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.app.PracticeUtils.checkResourceIllegal
import com.sylario.tutuenglish.util.app.PracticeUtils.customPassError
import com.sylario.tutuenglish.util.app.PracticeUtils.gotoCustomPass
import com.sylario.tutuenglish.util.app.PracticeUtils.initAnswer
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_interactive_question_and_answer.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 互动问答
 */
class InteractiveQuestionAndAnswerActivity : BaseActivity<InteractiveQuestionAndAnswerContract.View, InteractiveQuestionAndAnswerPresenter>(), InteractiveQuestionAndAnswerContract.View {
    override var fullScreen: Boolean = true
    override var mPresenter: InteractiveQuestionAndAnswerPresenter = InteractiveQuestionAndAnswerPresenter()
    /**
     * 关卡列表
     */
    private var mSubjectList = arrayListOf<Subject>()
    /**
     * Index into mSubjectList, read from the "position" extra; it also drives the top progress bar
     * and is passed to gotoCustomPass.
     */
    private var mSubjectPosition = 0
    /**
     * 答案列表
     */
    private lateinit var answers: ArrayList<Answer>
    /**
     * Assigned in initData only after the resource check passes; refreshUI and next() read
     * sourceVOS from it.
     */
    private lateinit var mSubject: Subject
    /**
     * Obtained from initAnswer for this level; uploadSuccess appends the uploaded recording to its
     * repeatScores.
     */
    private lateinit var answer: Answer
    /**
     * Set by updateTransform on each preview update and applied to every preview frame in the
     * drawing loop, which starts only after the first update.
     */
    private lateinit var mMatrix: Matrix
    /**
     * Created lazily in startRecord and nulled in resourcesRelease, so onResume cannot resume a
     * released recorder.
     */
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Persistent codec input surface: the drawing loop draws onto it and the recorder encodes what
     * is posted there.
     */
    private var renderSurface: Surface? = null
    private var disposable: Disposable? = null
    /**
     * Becomes true once startRecord has run; it stops later preview updates from starting a second
     * recording and gates the recorder code in pause, resume and release.
     */
    private var hasInit = false
    private var isRecording = false
    /**
     * Set in every onPause so the next onResume reopens the close dialog after the activity was
     * hidden.
     */
    private var showClose = false

    /**
     * Camera feeds the preview and RECORD_AUDIO is needed by the MIC audio source.
     */
    private val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)

    /**
     * Elapsed-recording clock; it reposts itself on time_tv every second until removed.
     */
    private var timer: Runnable? = null
    /**
     * Snapshots the whole layout every 200 ms into viewCapture, which becomes the background of
     * each encoded frame.
     */
    private var capture: Runnable? = null
    /**
     * 录音时间
     */
    private var recordTime: Int = 0
    /**
     * 拍摄的截图
     */
    private var viewCapture: Bitmap? = null
    private lateinit var paint: Paint
    private lateinit var mPlayer: MyExoPlayer
    /**
     * Position in mSubject.sourceVOS; only next() advances it.
     */
    private var index = 0

    private lateinit var partId: String

    private var uploadDialog: AlertDialog? = null
    /**
     * Inflated in startUpload; uploading() reads it, so progress updates must follow startUpload.
     */
    private lateinit var uploadView: View
    /**
     * Output file of the current recording, set by startRecord and later uploaded, saved or
     * deleted.
     */
    var path: String = ""
    /**
     * Only builds the Runnables here; they are scheduled by refreshUI, startCamera and onResume.
     */
    override fun initView() {
        paint = Paint()
        mPlayer = MyExoPlayer()

        //设置计时器和进度条
        countDownTimer = Runnable {
            // Reposting before the checks keeps it ticking once a second until a branch removes
            // it.
            progressBar.postDelayed(countDownTimer, 1000)
            time++
            when {
                // time counts seconds since the item's audio finished; next() resets it to 0.
                time < 20 -> {
                    progressBar.visibility = View.GONE
                }
                time in 20..30 -> {
                    progressBar.visibility = View.VISIBLE
                    // The bar counts down over the last ten seconds: time 20 gives 100, 25 gives
                    // 50 and 30 gives 0.
                    val progress = (30 - time) * 10
                    progressBar.progress = progress

                }
                else -> {
                    // At time 31 the countdown removes the callback it already reposted, stops the
                    // wave animation and moves on as if record were tapped.
                    progressBar.visibility = View.GONE
                    progressBar.removeCallbacks(countDownTimer)
                    stopVoiceAnim()
                    next()
                }
            }
        }

        //capture
        capture = Runnable {
            root.postDelayed(capture, 200)
            val bitmap = Bitmap.createBitmap(
                    root.width,
                    root.height,
                    Bitmap.Config.ARGB_8888
            )
            // Drawing into a fresh bitmap on each tick; the previous snapshot is simply replaced.
            root.draw(Canvas(bitmap))
            viewCapture = bitmap
        }
    }


    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")

        // The level and answer lists are shared through PracticeUtils, and gotoCustomPass receives
        // them back.
        answers = PracticeUtils.mAnswers
        mSubjectList = PracticeUtils.mSubjects

        // Bad level data shows an error, then releases and moves on; the return leaves mSubject
        // and answer unset, so nothing below may run.
        if (checkResourceIllegal(partId, mSubjectPosition)) {
            customPassError(mContext) {
                resourcesRelease()
                gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            }
            return
        }

        var customsPassId = mSubjectList[mSubjectPosition].customsPassId

        answer = initAnswer(partId, customsPassId, mSubjectPosition.toLong(), answers)

        // Progress through the level list, e.g. position 2 of 5 gives 2 * 100 / 5 = 40.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubjectList.size

        if (Config.UNLOCK) top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE

        mSubject = mSubjectList[mSubjectPosition]

        //android低于6.0，直接跳下一关
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resourcesRelease()
            gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            return
        }
        //权限检查
        PermissionUtils.checkAndRequestMorePermissions(mContext,
                permissions,
                8101,
                object : PermissionUtils.PermissionCheckCallBack {
                    override fun onHasPermission() {
                        root.post {
                            startCamera()
                        }
                    }

                    override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {

                    }

                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {

                    }
                })


    }

    override fun initListener() {
        //关闭
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    showClose()
                }
        //跳关
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    resourcesRelease()
                    File(path).delete()
                    gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
                }
        //返回上一关
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    resourcesRelease()
                    File(path).delete()
                    // Previous passes position minus two where skip passes the position itself,
                    // e.g. at position 3 these pass 1 and 3.
                    gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition - 2, answers)
                }

        // Tapping the preview shows the clock and top bar for three seconds.
        texture.onClick {
            if (time_cv.visibility == View.GONE) {
                time_cv.visibility = View.VISIBLE
                top.visibility = View.VISIBLE
                time_cv.postDelayed(fun() {
                    time_cv.visibility = View.GONE
                    top.visibility = View.GONE
                }, 3000)
            }
        }

        // Tapping record ends the current item early, with the same steps as the countdown
        // reaching its end.
        RxView.clicks(record)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    progressBar.visibility = View.GONE
                    progressBar.removeCallbacks(countDownTimer)
                    stopVoiceAnim()
                    next()
                }
    }

    /**
     * 更新ui内容
     */
    private fun refreshUI() {
        // Record stays disabled until the item's audio has finished playing.
        record.isClickable = false

        Glide.with(mContext).asBitmap()
                .load(mSubject.sourceVOS[index]!!.icon)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        img.setImageBitmap(resource)
                    }

                })

        // Comparing with true treats a null disPlay as hidden.
        if (mSubject.sourceVOS[index]!!.disPlay==true) {
            txt.text = CommonUtils.filterChinese(mSubject.sourceVOS[index]!!.text)
            txt.visibility = View.VISIBLE
        } else {
            txt.visibility = View.GONE
        }


        // Shows the 1-based position, e.g. index 1 of three items gives "2/3".
        index_txt.text = "${index + 1}/${mSubject.sourceVOS.size}"

        // Only after playback ends do the wave animation and the countdown start, the countdown
        // one second later, and record becomes clickable again.
        mPlayer.play(mSubject.sourceVOS[index]!!.audio, object : MyExoPlayer.OnPlayCompleteListener {
            override fun onComplete() {
                startVoiceAnim()
                progressBar.postDelayed(countDownTimer, 1000)

                record.isClickable = true
            }
        })

    }

    private fun next() {
        // With three items, index goes 0, 1, 2 and the call after the last item commits the
        // recording.
        if (index < mSubject.sourceVOS.size - 1) {
            index++
            time = 0
            refreshUI()
        } else {
            commitRecord()
        }
    }

    private fun commitRecord() {
        // Releasing first stops the recorder so the mp4 is finished before it is uploaded or
        // saved.
        resourcesRelease()
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Uploads straight away on Wi-Fi, asks first on any other network and saves to the
            // gallery when offline.
            if (NetworkUtils.getNetWorkType(mContext) == "WIFI") {
                mPresenter.upload(path)
            } else {
                showUploadConfirmDialog()
            }
        } else {
            saveLocal()
        }
    }

    /**
     * 显示对话框
     */
    private fun showUploadConfirmDialog() {
        // The click lambdas capture this variable, which is assigned only when show() returns.
        var dialog: AlertDialog? = null
        AlertDialog.Builder(mContext, R.style.dialog).apply {
            setView(layoutInflater.inflate(R.layout.dialog_upload_network_confirm, null).apply {

                findViewById<TextView>(R.id.yes).onClick {
                    dialog?.dismiss()
                    mPresenter.upload(path)
                }
                findViewById<TextView>(R.id.no).onClick {
                    dialog?.dismiss()
                    saveLocal()
                }
            })
            setCancelable(false)

            dialog = show()
        }
    }

    private fun showClose() {
        mPlayer.setPause()
        // Request code 1024 is matched in onActivityResult; audio is paused while the dialog is
        // up.
        startActivityForResult<CloseActivity>(1024,
                "position" to mSubjectPosition,
                "partId" to partId,
                "quitConfirm" to true)
    }

    internal fun saveLocal() {
        //写入相册
        val file = File(path)
        val fileName = file.name
        // startRecord names the file by its start time in milliseconds, so the text before the
        // first dot parses back to that timestamp.
        val timeMillis = fileName.split(".").first().toLong()
        val values = getVideoContentValues(file, timeMillis)
        // Registers the file in the shared video collection, then asks the media scanner to index
        // it.
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

        gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
    }

    private fun getVideoContentValues(file: File, timeMillis: Long): ContentValues {
        return ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, file.name)
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.DATE_TAKEN, timeMillis)
            put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis)
            put(MediaStore.Video.Media.DATE_ADDED, timeMillis)
            put(MediaStore.Video.Media.DATA, file.absolutePath)
            put(MediaStore.Video.Media.SIZE, file.length())
        }
    }

    /**
     * Back goes through the same quit confirmation as the close button.
     */
    override fun onBackPressed() {
        showClose()
    }

    /**
     * 开启音浪动画
     */
    private fun startVoiceAnim() {
        iv_voice_left.visibility = View.VISIBLE
        iv_voice_right.visibility = View.VISIBLE

        // Both voice images must hold AnimationDrawables, or these casts throw.
        val leftAnim = iv_voice_left.drawable as AnimationDrawable
        leftAnim.start()
        val rightAnim = iv_voice_right.drawable as AnimationDrawable
        rightAnim.start()
    }

    /**
     * 停止音浪动画
     */
    private fun stopVoiceAnim() {
        (iv_voice_left.drawable as AnimationDrawable).apply {
            stop()
            iv_voice_left.visibility = View.GONE
        }

        (iv_voice_right.drawable as AnimationDrawable).apply {
            stop()
            iv_voice_right.visibility = View.GONE
        }
    }

    internal fun startCamera() {
        // Front-lens preview, bound to this activity's lifecycle below.
        val config = PreviewConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
        }.build()

        val preview = Preview(config)
        preview.setOnPreviewOutputUpdateListener {
            //将texture重新添加到父布局最底层
            val parent = texture.parent as ViewGroup
            parent.removeView(texture)
            parent.addView(texture, 0)

            texture.surfaceTexture = it.surfaceTexture
            updateTransform(it)
            root.post(capture)
            // Only the first preview output starts recording; later updates just re-apply the
            // texture and transform.
            if (!hasInit)
                startRecord()
        }

        CameraX.bindToLifecycle(this, preview)

        timer = Runnable {
            time_tv.postDelayed(timer, 1000L)
            recordTime++
            time_tv.text = "${"%02d".format(recordTime / 60)}:${"%02d".format(recordTime % 60)}"
        }

        time_cv.visibility = View.VISIBLE
        time_cv.postDelayed(fun() {
            top.visibility = View.GONE
            time_cv.visibility = View.GONE
        }, 3000)

        time_tv.postDelayed(timer, 1000L)

    }

    private var time: Int = 0
    private var countDownTimer: Runnable? = null


    /**
     * Keeps the width and scales the height about the centre by texture.width / (texture.height *
     * outputRatio); e.g. a 1080x1920 view with output 720 wide, 1280 high gives ratio 1.778, new
     * height 1920 and scaleY 0.5625 / 1.778 ≈ 0.316.
     */
    private fun updateTransform(previewOutput: Preview.PreviewOutput) {
        //按预览输出的宽高比缩放预览画面
        val previewOutputRatio = previewOutput.textureSize.height.toFloat() / previewOutput.textureSize.width
        val newTextureViewHeight = (texture.width * previewOutputRatio).roundToInt()

        val centerX = texture.width / 2f
        val centerY = texture.height / 2f

        val scaleX = 1f
        val scaleY = (texture.width.toFloat() / texture.height) / (newTextureViewHeight.toFloat() / texture.width)
        mMatrix = Matrix().apply {
            preScale(
                    scaleX,
                    scaleY,
                    centerX,
                    centerY
            )
        }

        texture.setTransform(mMatrix)
    }

    private fun startRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            renderSurface = MediaCodec.createPersistentInputSurface()
        }

        // The millisecond file name under the app's Movies directory is what saveLocal later
        // parses.
        path = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.absolutePath).absolutePath +
                File.separator + System.currentTimeMillis() + ".mp4"
        //初始化
        if (mMediaRecorder == null)
            mMediaRecorder = MediaRecorder()

        mMediaRecorder!!.apply {
            // MediaRecorder requires this order: sources, then output format, then file, size and
            // encoders, then prepare and start.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(path)
            // Frames are sized to the measured root layout, matching the snapshot drawn onto each
            // frame.
            setVideoSize(root.measuredWidth, root.measuredHeight)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // Video at 6 Mbps and 30 fps.
            setVideoEncodingBitRate(6000000)
            setVideoFrameRate(30)
            setAudioChannels(1)
            // The audio bit rate is given in bits per second: 16 kbps.
            setAudioEncodingBitRate(16000)
            setAudioSamplingRate(44100)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                setInputSurface(renderSurface!!)

            prepare()
            start()
        }

        // Every 30 ms on the main thread one frame is composed: layout snapshot first, the cropped
        // preview over it at the top-left, then posted to the recorder.
        disposable = Observable.interval(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    //获取当前预览图像
                    val srcBitmap = texture.bitmap ?: return@subscribe

                    // Frames are skipped until the capture Runnable has produced its first
                    // snapshot.
                    if (viewCapture != null) {

                        val canvas = renderSurface?.lockCanvas(Rect(
                                root.left, root.top, root.right, root.bottom
                        ))//获取绘图surface

                        //按矩阵变换预览图像
                        val turnBitmap = Bitmap.createBitmap(
                                srcBitmap,
                                0,
                                0,
                                srcBitmap.width,
                                srcBitmap.height,
                                mMatrix,
                                true
                        )

                        //截取预览图像
                        val y = ((turnBitmap.height - texture.height) / 2).coerceAtLeast(0)
                        val spliceBitmap = Bitmap.createBitmap(
                                turnBitmap,
                                0,
                                y,
                                turnBitmap.width,
                                texture.height.coerceAtMost(turnBitmap.height - y))
                        // 释放预览图像资源
                        turnBitmap.recycle()

                        //绘制截图和截取图像
                        canvas?.drawBitmap(viewCapture!!, 0f, 0f, paint)

                        canvas?.drawBitmap(spliceBitmap, 0f, 0f, paint)

                        //释放资源
                        spliceBitmap.recycle()

                        renderSurface?.unlockCanvasAndPost(canvas)

                    }
                }

        // The first item starts only once recording is running, so its audio is in the file.
        refreshUI()
        hasInit = true
        isRecording = true
    }

    override fun startUpload() {
        uploadView = layoutInflater.inflate(R.layout.layout_dialog_update_progress, null)
        uploadView.findViewById<TextView>(R.id.txt).text = "正在上传中..."
        uploadDialog = AlertDialog.Builder(mContext, R.style.dialog)
                .setView(uploadView)
                .setCancelable(false)
                .show()

    }

    override fun uploadSuccess(key: String) {
        uploadDialog?.dismiss()
        File(path).delete()

        mSubject.soundRecordingSentenceAudio = key
        // Stores the returned key on the level and records it with score 0 before moving on.
        answer.repeatScores.add(RepeatScore(mSubject.id, null, 0, mSubject.soundRecordingSentenceAudio))
        gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
    }

    override fun uploadFailed() {
        uploadDialog?.dismiss()
        // A failed upload falls back to saving the file to the gallery.
        toast("上传失败，保存到相册")
        saveLocal()
    }

    override fun uploading(percent: Double) {
        val pb = uploadView.findViewById<ProgressBar>(R.id.pb)
        // A percent of 0.375 gives progress 37 and the label "37/100".
        pb.progress = (percent * 100).toInt()
        uploadView.findViewById<TextView>(R.id.tv_progress).text = "%d/100".format(pb.progress)
    }

    override fun onPause() {
        super.onPause()
        // MediaRecorder pause and resume need API 24, so below that the recording and timers keep
        // running while hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && hasInit && isRecording) {
            mMediaRecorder?.pause()
            isRecording = false

            mPlayer.setPause()

            time_tv.removeCallbacks(timer)
            root.removeCallbacks(capture)
            progressBar.removeCallbacks(countDownTimer)
        }
        showClose = true
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && hasInit && !isRecording && mMediaRecorder != null) {
            mMediaRecorder?.resume()
            isRecording = true
            time_tv.post(timer)
            root.post(capture)
            // The countdown resumes only if the audio had already finished (record clickable);
            // otherwise playback completion starts it.
            if (record.isClickable) progressBar.post(countDownTimer)
        }
        // Avoids opening a second close dialog when one is already open.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0)
            showClose()

        showClose = false
    }

    private fun resourcesRelease() {
        // Recorder, surface and drawing loop exist only after startRecord; the player and the
        // three Runnables are always cleared.
        if (hasInit) {
            disposable?.dispose()
            mMediaRecorder?.stop()
            mMediaRecorder?.release()
            renderSurface?.release()
            mMediaRecorder = null
        }

        mPlayer.release()
        time_tv.removeCallbacks(timer)
        root.removeCallbacks(capture)
        progressBar.removeCallbacks(countDownTimer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            when (resultCode) {
                // Result 1 quits, 2 discards and calls gotoCustomPass with position -1, and 3
                // resumes the paused audio.
                1 -> {
                    resourcesRelease()
                    File(path).delete()
                    finish()
                }
                2 -> {
                    resourcesRelease()
                    File(path).delete()
                    gotoCustomPass(mContext, partId, mSubjectList, -1, answers)
                }
                3 -> {
                    mPlayer.setPlay()
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Kotlin's all() is true for an empty result array, so that case also starts the camera.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // refreshUI runs from startRecord once the preview starts.
            startCamera()
        } else {
            toast("未授予权限，跳过此关卡")
            gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
        }
    }

    override fun layoutResID() = R.layout.activity_interactive_question_and_answer
}
