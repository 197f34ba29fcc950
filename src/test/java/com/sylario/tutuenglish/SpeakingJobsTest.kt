/*
 * Robolectric tests that drive the three speaking practices of the Animals unit through the app's
 * real activities. device() prepares the device before each test. tap, tapLater and record are the
 * shared steps: SingEngine.setScore fixes the score the next recording gets, and Host.waitFor
 * holds each step until its condition holds. SurfaceMediaCodec and FileMediaRecorder take effect
 * only in the two interactive tests, which switch them on through @Config so that video recording
 * leaves a real file. Gallery takes MediaStore's place when that video is kept instead of
 * uploaded.
 */
package com.sylario.tutuenglish

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaRecorder
import android.view.Surface
import android.view.View
import android.widget.TextView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.practice.interactionQuestionAndAnswer.InteractiveQuestionAndAnswerActivity
import com.sylario.tutuenglish.view.practice.manMachineDialogue.ManMachineDialogueActivity
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.sylario.tutuenglish.view.practice.sentenceFollowUp.SentenceFollowUpActivity
import com.sylario.tutuenglish.view.practice.statementOverview.StatementOverviewActivity
import com.xs.SingEngine
import com.xujiaji.happybubble.BubbleDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

/** The phone's video encoder: it gives the persistent input surface a recorder draws its frames on. */
@Implements(MediaCodec::class)
class SurfaceMediaCodec : ShadowMediaCodec() {
    companion object {
        @JvmStatic
        @Implementation
        fun createPersistentInputSurface(): Surface =
            Class.forName("android.media.MediaCodec\$PersistentSurface").getDeclaredConstructor().apply { isAccessible = true }.newInstance() as Surface
    }
}

/** The phone's recorder: when it stops, what it recorded is in its output file. */
@Implements(MediaRecorder::class)
class FileMediaRecorder : ShadowMediaRecorder() {
    /**
     * This is null until setOutputFile runs. stop() reads it with !!, so stopping a recorder that
     * never got a path throws a NullPointerException.
     */
    private var path: String? = null

    @Implementation
    override fun setOutputFile(path: String) {
        // The shadow's own handling runs first, so this override only adds remembering the path.
        super.setOutputFile(path)
        this.path = path
    }

    @Implementation
    override fun stop() {
        super.stop()
        // This writes 48 * 1024 = 49152 bytes holding 0, 1, ... 127, -128, ... in a repeating
        // cycle (each index cut to a Byte). The gallery test checks this same 49152 as the saved
        // video's SIZE.
        File(path!!).writeBytes(ByteArray(48 * 1024) { it.toByte() })
    }
}

/** The phone's gallery as the app was written for: it takes a video row that names its file. */
class Gallery : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every insert answers with the given uri plus id 1, so the app always gets a non-null row
     * uri. The row itself is not kept; the test reads it from the resolver's recorded insert
     * statements instead.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
    /**
     * Nothing can be read back: query gives a null cursor, and update and delete report 0 rows.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/** Jobs of the speaking practices: repeat after the audio, the role-play dialogue, the interactive questions. */
class SpeakingJobsTest : AppTest() {

    /** The device: a PCM decoder for ExoPlayer, a microphone and a camera the user lets the app use, a fresh app database. */
    @Before
    fun device() {
        // The codec list entry names audio/raw as its one format, so a lookup for a decoder of
        // that MIME type finds host.audio.raw.
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/raw") }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.audio.raw")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        // This gives the codec of the same name its behavior: 64 KiB input and output buffers,
        // with each input buffer copied to the output unchanged, so PCM samples pass straight
        // through. Both this and the list entry above are needed, one for the codec to be found
        // and one for it to run.
        ShadowMediaCodec.addDecoder("host.audio.raw", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { i, o -> o.put(i) })
        // Setting the static to null drops any DBHelper instance that an earlier test in this
        // process left behind.
        DBHelper.INSTANCE = null
        // frames come with the clock, as on a phone: an endless animation must not push the clock on by itself
        ShadowChoreographer.setPaused(true)
        shadowOf(Host.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    private fun tap(v: View) {
        // performClick fires even on a hidden view, so this check makes tapping something the user
        // could not see fail the test.
        assertTrue("tapped view is shown", v.isShown)
        v.performClick()
        Host.waitFor { true }
    }

    /** RxView clicks take one tap a second: a person's next tap comes later than that. */
    private fun tapLater(v: View) {
        // 1100 ms is just over the one-second window. A tap on the same button 0.4 s after the
        // last one would be dropped; this one is taken.
        Thread.sleep(1100)
        tap(v)
    }

    /**
     * This blocks for the server's first answer about speaking records, and data!! throws if the
     * answer has no data. The tests compare totalSpeaking with the number of recordings they made.
     */
    private fun speakingTimes(): Int =
        RetrofitHelper.instance.getServer().simpleSpeakingRecs().blockingFirst().data!!.totalSpeaking

    /** Taps the microphone and waits for the score (the SingEngine stand-in answers at once, with the score the test set). */
    private fun record(a: Activity, score: Int) {
        // The score is set before the tap, so the recording that this tap starts is the one that
        // gets it.
        SingEngine.setScore(score)
        val mic = a.findViewById<View>(R.id.iv_sound_recording)
        tap(mic)
        // The test takes the mic button going back to unselected as the sign that the score has
        // arrived.
        Host.waitFor(what = "the score") { !mic.isSelected }
    }

    /**
     * This is false both when no dialog is showing and when the dialog does not hold the text.
     */
    private fun dialogShows(text: String) = Host.dialog()?.let { Host.texts(it.window!!.decorView).contains(text) } == true

    @Test
    fun repeatAWordAndASentence() {
        // The cast fails the test if the practice opens on a screen of another type.
        val word = Practice.firstScreen("Animals", "Unit 2 Animals") as SentenceFollowUpActivity
        val next = word.findViewById<View>(R.id.btn_next)
        // The guide overlay is tapped away only when it shows, so the test runs whether or not it
        // appears.
        word.findViewById<View>(R.id.guide).takeIf { it.isShown }?.let { tap(it) }
        // Next stays locked until a recording has passed.
        assertFalse(next.isEnabled)
        // below 60: the try-again dialog, no gold
        record(word, 40)
        // The low score brings up the same text as a failed recording: it asks the user to check
        // the recording permission and try again.
        assertTrue(dialogShows("录音失败，请检查录音权限后重试"))
        assertFalse(word.findViewById<View>(R.id.iv_gold).isShown)
        // A second, higher recording on the same word replaces the result, and 95 brings the gold
        // icon up.
        record(word, 95)
        assertTrue(word.findViewById<View>(R.id.iv_gold).isShown)
        tap(next)
        val sentence = Host.next() as SentenceFollowUpActivity
        sentence.findViewById<View>(R.id.guide).takeIf { it.isShown }?.let { tap(it) }
        // The sentence is checked word by word because each word is its own tappable row.
        Host.waitFor(what = "the sentence") { Host.screen(sentence).containsAll(listOf("This", "is", "a", "dog.")) }
        // a tapped word is marked and a bubble opens under it for its meaning; closing it takes the mark away
        val dog = Practice.row(sentence, R.id.rv_text, "dog.")
        tap(dog)
        val bubble = Host.dialog() as BubbleDialog
        // A lambda, so that each call reads the background's color at that moment. The cast fails
        // the test if the background is not a plain ColorDrawable.
        val mark = { (dog.background as ColorDrawable).color }
        assertEquals(sentence.getColor(R.color.colorAccentGreen), mark())
        bubble.dismiss()
        Host.waitFor(what = "the mark to go") { mark() == sentence.getColor(R.color.transparent) }
        // 70 clears the 60 line, so gold shows even though the score is lower than the word's 95.
        record(sentence, 70)
        assertTrue(sentence.findViewById<View>(R.id.iv_gold).isShown)
        tap(sentence.findViewById(R.id.btn_next))
        assertTrue(Host.next() is StatementOverviewActivity)
        // the gold follows the best score of each question: 95 gives 10, 70 gives 6; three recordings were sent
        assertEquals(listOf(10, 6), PracticeUtils.getAnswers("1003").take(2).map { it.gold })
        // The count is waited for because it is read back from the server. The 3 is the 40, 95 and
        // 70 recordings, so the failing one counts too.
        Host.waitFor(what = "the speaking records") { speakingTimes() == 3 }
    }

    @Test
    fun rolePlayDialogue() {
        // Tutu's line plays; the child's line comes next: it plays, then the recording starts by itself
        SingEngine.setScore(30)
        val dialogue = Practice.firstScreen("Talk with Tutu", "Unit 2 Animals") as ManMachineDialogueActivity
        val next = dialogue.findViewById<View>(R.id.next)
        // The score shows as text in a popup, so dialogShows("30") is how the test knows the first
        // automatic recording has ended.
        Host.waitFor(what = "the first score") { dialogShows("30") }
        assertFalse("next stays locked after one low score", next.isEnabled)
        // the second try starts after the score popup; a score of 60 or more opens next
        SingEngine.setScore(85)
        Host.waitFor(what = "the second score") { dialogShows("85") }
        assertTrue(next.isEnabled)
        // the last line: two low scores also open next, to the next part of the lesson
        SingEngine.setScore(30)
        // Next is tapped only after the 85 popup has gone. By then the score is already 30, ready
        // for the recording that the next line starts.
        Host.waitFor(what = "the score to close") { Host.dialog() == null }
        tap(next)
        // Finding the row with this text ties the recordings that follow to that line.
        Practice.row(dialogue, R.id.rv, "Nice to meet you!")
        Host.waitFor(what = "the third line's score") { dialogShows("30") }
        assertFalse(next.isEnabled)
        SingEngine.setScore(40)
        Host.waitFor(what = "the fourth score") { dialogShows("40") }
        // Next is waited for rather than checked at once, because it opens only after the 40 popup
        // is handled.
        Host.waitFor(what = "next") { next.isEnabled }
        // The label 下一关 (next level) shows that this is the dialogue's last line.
        assertEquals("下一关", dialogue.findViewById<TextView>(R.id.right_tv).text.toString())
        // next was tapped a few steps earlier, and a second click within the same second would be
        // dropped.
        tapLater(next)
        assertTrue(Host.next() is PracticeCompleteActivity)
        // gold is the mean of each line's best score: (85 + 40) / 2; four recordings were sent
        assertEquals(62, PracticeUtils.mAnswers.single().gold)
        // The four recordings are 30 and 85 on the first line and 30 and 40 on the last.
        Host.waitFor(what = "the speaking records") { speakingTimes() == 4 }
    }

    /** Answers both prompts of the interactive part; not on Wi-Fi, so the app then asks before it uploads the video. */
    private fun answerBothPrompts(): Dialog {
        val qa = Practice.firstScreen("Ask and answer", "Unit 2 Animals") as InteractiveQuestionAndAnswerActivity
        val record = qa.findViewById<View>(R.id.record)
        // the first prompt shows its text and plays; the answer button works once it has played
        Host.waitFor(what = "the first prompt") { Host.screen(qa).contains("1/2") && record.isClickable }
        assertTrue(Host.screen(qa).contains("What color is it?"))
        tap(record)
        Host.waitFor(what = "the second prompt") { Host.screen(qa).contains("2/2") && record.isClickable }
        // The question text is hidden on the second prompt, so only the first prompt's text is
        // checked.
        assertFalse(qa.findViewById<View>(R.id.txt).isShown)
        // The same record button was tapped moments ago, so tapLater keeps this tap out of the
        // one-second window.
        tapLater(record)
        // The wait ends only on a dialog that holds the non-Wi-Fi question, so an earlier dialog
        // is not mistaken for it. The dialog is returned so the caller can answer yes or no.
        return Host.waitFor(what = "the upload question") { Host.dialog()?.takeIf { dialogShows("当前不是WiFi网络，确定上传吗？") } }
    }

    @Test
    @Config(shadows = [SurfaceMediaCodec::class, FileMediaRecorder::class])
    fun interactiveQuestionsAreRecordedAndUploaded() {
        tap(answerBothPrompts().findViewById(R.id.yes))
        assertTrue(Host.next() is PracticeCompleteActivity)
        // single() fails unless exactly one file was uploaded. The key must start with android_,
        // the user's tutu number and an underscore, and must end with .mp4.
        val key = Backend.uploadedKeys().single()
        assertTrue(key, key.startsWith("android_" + SPUtils.getUserInfo().tutuNumber + "_") && key.endsWith(".mp4"))
    }

    @Test
    @Config(shadows = [SurfaceMediaCodec::class, FileMediaRecorder::class])
    fun interactiveAnswerNotUploadedIsSavedToTheGallery() {
        // Gallery is registered at MediaStore's authority, so the video row the app inserts
        // reaches it and the resolver records the insert.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Gallery())
        tap(answerBothPrompts().findViewById(R.id.no))
        assertTrue(Host.next() is PracticeCompleteActivity)
        assertTrue(Backend.uploadedKeys().isEmpty())
        // single() also proves that the app inserted exactly one row.
        val video = shadowOf(Host.app.contentResolver).insertStatements.single().contentValues
        val file = File(video.getAsString(MediaStore.Video.Media.DATA))
        assertEquals(file.name, video.getAsString(MediaStore.Video.Media.DISPLAY_NAME))
        // The file is named by a number, and that number must equal DATE_TAKEN: a file named
        // 123.mp4, for example, must have DATE_TAKEN 123.
        assertEquals(file.nameWithoutExtension.toLong(), video.getAsLong(MediaStore.Video.Media.DATE_TAKEN))
        // 48 * 1024 is the size FileMediaRecorder.stop writes, so the row reports the real size of
        // the recorded file.
        assertEquals(48L * 1024, video.getAsLong(MediaStore.Video.Media.SIZE))
    }
}
