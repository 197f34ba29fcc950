/*
 * Shared helpers and the flow tests drive the app's practice screens under Robolectric the way a
 * person would. Each test first prepares the device: a video decoder is registered and the
 * database helper is cleared. It then reaches a part from the logged-in main screen through
 * `openPart` or `firstScreen`, which store the main screen in `main` for a later `reopen`. Screens
 * are found by their visible text and their centre pixel colour, which is compared with the
 * picture the backend serves. Saved answers are checked through `answers`, and ExoPlayer's error
 * log is checked after each test. `HostSurfaceView` gives video views a surface at once.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPassFinish.BigCustomsPassFinishActivity
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.sylario.tutuenglish.view.practice.judgePractice.JudgePracticeActivity
import com.sylario.tutuenglish.view.practice.learnWordByPicture.LearnWordByPictureActivity
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.sylario.tutuenglish.view.practice.soundSelectPicture.SoundSelectPictureActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.sylario.tutuenglish.view.practice.transition.TransitionActivity
import com.sylario.tutuenglish.view.practice.wordOverview.WordOverviewActivity
import com.sylario.tutuenglish.widgets.CustomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the practice tests share: the device, taps, the way into a part, and what a person sees and hears. */
object Practice {
    /**
     * The device: a VP8 video decoder for ExoPlayer, as a phone has (the placeholder sounds are PCM, which ExoPlayer plays
     * without a decoder), and a fresh app process (its database opened anew).
     */
    fun device() {
        // Only the MIME type is set on the format, so the capabilities describe a decoder for any
        // VP8 stream, whatever its size.
        val vp8 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/x-vnd.on2.vp8") }
        // The codec list and the decoder below are registered under the same name,
        // "host.video.vp8", which is how the decoder is tied to the listed capabilities.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.video.vp8").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(vp8)
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // Both buffers are 64 KiB, and the codec lambda copies each input buffer into the output
        // unchanged, so frames pass through without real decoding.
        ShadowMediaCodec.addDecoder("host.video.vp8", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { i, o -> o.put(i) })
        // It is cleared before each test, so no helper opened in an earlier test is reused.
        DBHelper.INSTANCE = null
    }

    /** Every sound and video the screens waited on played to its end: ExoPlayer reported no playback error. */
    fun playedThrough() = assertEquals(emptyList<String>(),
        ShadowLog.getLogsForTag("ExoPlayerImplInternal").filter { it.type >= Log.ERROR }.map { "${it.msg} ${it.throwable}" })

    /**
     * The isShown assertion makes a tap on a hidden or detached view fail the test, rather than
     * letting performClick run its listener anyway.
     */
    fun tap(v: View) {
        assertTrue("tapped view is shown", v.isShown)
        v.performClick()
        settle()
    }

    /** A moment passes after a tap, as between a person's taps (the screen redraws). */
    fun settle() = repeat(4) {
        // Each of the four rounds runs Host.waitFor with a condition that already holds, then
        // advances the main looper by 50 ms. The tasks posted within those 200 ms therefore run in
        // order.
        Host.waitFor { true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** RxView clicks take one tap a second: a person's second tap on the same button comes later than that. */
    fun tapLater(v: View) {
        // This is a real-time sleep, 100 ms longer than the one-second window, so the second tap
        // falls after it.
        Thread.sleep(1100)
        tap(v)
    }

    /** The row of a list that shows this text; the list is swiped along until it comes into view. */
    fun row(a: Activity, list: Int, text: String): View {
        // The direction of the search starts downward and flips whenever the list cannot scroll
        // further that way, so a row above the current view is still reached after the list hits
        // its bottom.
        var down = true
        // Each try looks only at the rows attached at that moment; prefix matching means "Report"
        // also matches any longer text that begins with it.
        return Host.waitFor(what = "a row '$text'") {
            val rv = a.findViewById<RecyclerView>(list)
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> Host.texts(r).any { it.startsWith(text) } } ?: run {
                // A list already at its end reverses the search at once, without skipping a try.
                if (!rv.canScrollVertically(if (down) 1 else -1)) down = !down
                // The list moves half its height per try; with a height of 800 px, each try
                // scrolls 400 px.
                rv.scrollBy(0, (if (down) 1 else -1) * rv.height / 2)
                // A try that finds no row returns null after scrolling, so the next try sees a
                // different stretch of the list.
                null
            }
        }
    }

    /** The clickable view that shows this text (a tab, a button). */
    fun clickable(root: View, text: String): View = Host.waitFor(what = "'$text' on screen") { find(root, text) }

    /**
     * The search is depth-first in child order, and the first shown match wins.
     */
    private fun find(v: View, text: String): View? {
        // A view that is not shown hides its whole subtree, so text on a screen behind another one
        // is not matched.
        if (!v.isShown) return null
        // The text is matched by prefix, like the row search, so "Report" also matches a longer
        // label that starts with it.
        if (v is TextView && v.text.toString().startsWith(text)) {
            var c: View = v
            // The search climbs to the nearest clickable ancestor, because the text itself is
            // often inside a clickable container. If no ancestor is clickable, it stops at the
            // topmost View and returns that.
            while (!c.isClickable && c.parent is View) c = c.parent as View
            return c
        }
        if (v is ViewGroup) for (k in 0 until v.childCount) find(v.getChildAt(k), text)?.let { return it }
        return null
    }

    /** From the start: the learn tab ("我的课程") of the free course, the unit, a part; returns the part's first screen. */
    fun openPart(title: String, unit: String = "Unit 1 Fruits"): Activity {
        // This stores the started main screen in `main`, which tests pass back to `reopen` later.
        main = Host.startLoggedIn()
        // The learn tab is found by its label inside the view with id bnb, and then tapped.
        tap(clickable(main.findViewById(R.id.bnb), "我的课程"))
        return reopen(main, title, unit)
    }

    /** The main screen of the last start. */
    lateinit var main: Activity

    /** Opens a part again from the learn tab that is still showing. */
    fun reopen(main: Activity, title: String, unit: String = "Unit 1 Fruits"): Activity {
        // The unit row must be tapped first, because the part list is only filled for the chosen
        // unit.
        tap(row(main, R.id.rv_module, unit))
        tap(row(main, R.id.rv_learn_course, title))
        // The part's loader is the screen started by the last tap.
        return Host.next()
    }

    /** The next screen after a part's loader. */
    fun firstScreen(title: String, unit: String = "Unit 1 Fruits"): Activity {
        // Every part opens through the loader, and the screen it starts is the first real practice
        // screen.
        assertTrue(openPart(title, unit) is StartPracticeActivity)
        return Host.next()
    }

    /** Back on a practice screen opens the pause screen; a tap there ends it, and Android hands its result back. */
    fun pause(practice: Activity, button: Int): CloseActivity {
        // Back on a practice screen does not finish it; it starts the pause screen, whose intent
        // is taken next.
        practice.onBackPressed()
        val intent = Host.started()
        val close = Host.open(intent) as CloseActivity
        // The button id picks the choice made on the pause screen: continue, quit or restart.
        tap(close.findViewById(button))
        // The pause screen's result code and intent are only final once it is finishing, so they
        // are read after this wait.
        Host.waitFor(what = "the pause screen to close") { close.isFinishing }
        // Robolectric does not deliver results between activities itself, so this call feeds the
        // pause screen's code and intent to the practice screen's onActivityResult.
        shadowOf(practice).receiveResult(intent, shadowOf(close).resultCode, shadowOf(close).resultIntent)
        // The wait gives the practice screen a turn to act on the result it just received, before
        // the caller checks it.
        Host.waitFor { true }
        return close
    }


    /** The colour of the picture the server serves as img/<name>.png (each placeholder picture has its own colour). */
    fun picture(name: String): Int {
        // Each call fetches the picture from the running backend, so callers fetch it once, before
        // a wait loop.
        val bytes = java.net.URL(Backend.baseUrl() + "img/$name.png").readBytes()
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Only the centre pixel is read, which is the point `shown` also samples on views.
        return bmp.getPixel(bmp.width / 2, bmp.height / 2)
    }

    /** The colour the view shows at its middle. */
    fun shown(v: View): Int {
        // A view not yet laid out reads as 0 here, because Bitmap.createBitmap rejects a width or
        // height of zero.
        if (v.width == 0 || v.height == 0) return 0
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        // The view draws itself into an ARGB_8888 bitmap, so the value is comparable to the
        // decoded picture's pixel.
        v.draw(Canvas(bmp))
        return bmp.getPixel(v.width / 2, v.height / 2)
    }

    /** Whether the image view shows this image resource. */
    fun showsImage(v: ImageView, res: Int): Boolean = v.drawable?.constantState == v.context.getDrawable(res)!!.constantState

    /** The WebView host: the page has loaded (Robolectric has no web engine, so the host reports it). */
    fun pageLoaded(web: WebView) {
        // Both callbacks receive the URL the WebView was last asked to load. A progress of 100 is
        // the signal that loading is finished.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        Host.waitFor { true }
    }

    /**
     * The tests read the `position` and `gold` of each saved answer of the part.
     */
    fun answers(partId: String) = PracticeUtils.getAnswers(partId)

    /** The hamster holding this word, once it has risen and can be hit. */
    fun hamster(a: Activity, word: String): View = Host.waitFor(what = "the hamster '$word'") {
        // A hamster counts only when its cl_hamster view is enabled and shows exactly one text,
        // the word.
        val rv = a.findViewById<RecyclerView>(R.id.rv_hamster)
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<View>(R.id.cl_hamster) }
            .firstOrNull { it.isEnabled && Host.texts(it) == listOf(word) }
    }

    /** The picture option of "listen and pick" that shows this picture, once the options invite a tap (they pulse). */
    fun option(a: Activity, name: String): CustomImageView {
        // The colour is fetched once, and each try compares against it.
        val colour = picture(name)
        return Host.waitFor(what = "the picture '$name' to pick") {
            // An option is accepted only while it has an animation, so a picture that is showing
            // but not yet tappable is passed over.
            val rv = a.findViewById<RecyclerView>(R.id.rv_pic)
            (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CustomImageView>(R.id.civ) }
                .firstOrNull { it.animation != null && shown(it.iv) == colour }
        }
    }

    /** A true/false button, once the judging screen lets the child answer (the buttons pulse). */
    fun judgeButton(a: Activity, id: Int): ImageView = Host.waitFor(what = "the judging buttons") {
        // The button is returned only while it has an animation; otherwise the try gives null and
        // the wait goes on.
        a.findViewById<ImageView>(id).takeIf { it.animation != null }
    }

    /**
     * Card views, in the order the helper collects them from the screen.
     */
    private val cards = listOf(R.id.in_top_left, R.id.in_top_right, R.id.in_bottom_left, R.id.in_bottom_right)

    /**
     * Word overview: each round shows the four cards face up, names a word, turns them over; the child turns over the two
     * cards with that word's picture (remembered from the face-up look). One wrong card first when [wrongFirst].
     */
    fun wordOverview(a: Activity, words: List<String>, wrongFirst: Boolean = false) {
        for (word in words) {
            // A round starts when the title shows the word; the word also names the picture
            // fetched below.
            Host.waitFor(what = "the round of '$word'") { a.findViewById<TextView>(R.id.tv_title).text.toString() == word }
            val card = cards.map { a.findViewById<View>(it) }
            // The cards are picked only once all four pulse.
            Host.waitFor(what = "the cards to pick") { card.all { it.animation != null } }
            val colour = picture(word)
            // Each card's picture is read from its iv_front view and matched to the word's colour.
            val right = card.filter { shown(it.findViewById(R.id.iv_front)) == colour }
            // Exactly two cards must match; zero or three means the pictures could not be told
            // apart.
            assertEquals("two cards show '$word'", 2, right.size)
            // The wrong tap happens only in the first round, and only before either right card is
            // touched.
            if (wrongFirst && word == words.first()) {
                // The wrong card is the first of the four whose picture does not match.
                val wrong = card.first { it !in right }
                tap(wrong)
                // The status mark appears on the wrong card, but its tick must not.
                Host.waitFor(what = "the wrong card marked") { wrong.findViewById<View>(R.id.iv_status).isShown }
                assertFalse(wrong.findViewById<View>(R.id.iv_true).isShown)
                Host.waitFor(what = "the wrong card turned back") { !wrong.findViewById<View>(R.id.iv_status).isShown }
                // The next card tap waits just over a second, the same gap `tapLater` keeps for
                // the one-tap-a-second limit.
                Thread.sleep(1100)
            }
            // Both right cards are tapped one after the other, and each must show its tick before
            // the next tap.
            for (c in right) {
                tap(c)
                Host.waitFor(what = "the right card ticked") { c.findViewById<View>(R.id.iv_true).isShown }
                // The same gap keeps the second right card's tap from being dropped.
                Thread.sleep(1100)
            }
        }
    }

    /** Part 1001 up to its judging questions: the hamster game and the picture choice answered right. */
    fun toJudging(): Activity {
        // In part 1001, the hamster screen comes first and the listen-and-pick screen second; both
        // are answered right on the first try.
        val game = firstScreen("Fruits")
        tap(hamster(game, "apple"))
        val pick = Host.next()
        // The tap goes to the option's parent row, which holds the click listener.
        tap((option(pick, "banana").parent as View))
        return Host.next()
    }
}

/** The display side of a SurfaceView: the window hands it a surface at once (Robolectric's own holder has none). */
@Implements(SurfaceView::class)
class HostSurfaceView : ShadowSurfaceView() {
    /**
     * The holder is created once per shadow, so every getHolder call returns the same surface.
     */
    private val surfaceHolder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        // Texture name 0 is enough here, because the surface only needs to exist for the player to
        // attach to it.
        private val surface = Surface(SurfaceTexture(0))
        override fun getSurface(): Surface = surface
        // A fixed 16 × 16 frame gives the player a non-empty size.
        override fun getSurfaceFrame() = Rect(0, 0, 16, 16)
        // The callback is told that the surface was created as soon as it is added, so a player
        // that registers late still gets the surface.
        override fun addCallback(callback: SurfaceHolder.Callback) {
            super.addCallback(callback)
            callback.surfaceCreated(this)
        }
    }

    /**
     * This makes Robolectric use the fake holder in place of SurfaceView's own.
     */
    @Implementation
    override fun getHolder(): SurfaceHolder = surfaceHolder
}

/** Jobs of the practice flow: start a part, pause, finish, the level map, and the first practice screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PracticeFlowJobsTest : AppTest() {
    /**
     * This runs before every test, so each test starts with the decoder registered and no database
     * helper held.
     */
    @Before
    fun device() = Practice.device()

    /**
     * This runs after every test, so a playback error anywhere in the test fails it.
     */
    @After
    fun playedThrough() = Practice.playedThrough()

    @Test
    fun startAPartLoadsItsSubjectsAndOpensTheFirstPractice() {
        // Part "Fruits" of the default unit is 1001, whose answers are read below.
        val start = Practice.openPart("Fruits")
        assertTrue(start is StartPracticeActivity)
        val first = Host.next()
        assertTrue(first is LearnWordByPictureActivity)
        // The loader finishes itself once it has started the first practice screen.
        assertTrue(start.isFinishing)
        assertFalse("the debug skip buttons stay hidden", first.findViewById<View>(R.id.btn_leapfrog).isShown)
        // Only the entry for position 0 is saved when the part opens.
        assertEquals(listOf(0L), Practice.answers("1001").map { it.position })
    }

    @Test
    fun pauseContinuesQuitsWithTheAnswersSavedAndRestartsFromTheFirstQuestion() {
        // The hamster answer is needed first, because the pause is tried on the second screen.
        val game = Practice.firstScreen("Fruits")
        Practice.tap(Practice.hamster(game, "apple"))
        val pick = Host.next() as SoundSelectPictureActivity
        Practice.pause(pick, R.id.btn_continue)
        // Continue closes only the pause screen; the picture screen stays open and is answered
        // right after it.
        assertFalse(pick.isFinishing)
        Practice.tap(Practice.option(pick, "banana").parent as View)
        val judge = Host.next() as JudgePracticeActivity

        // Quitting on the judging screen saves entries for positions 0, 1 and 2 and finishes the
        // screen.
        val close = Practice.pause(judge, R.id.btn_quit)
        assertEquals("Save & Quit", close.findViewById<TextView>(R.id.textView7).text.toString())
        assertTrue(judge.isFinishing)
        assertEquals(listOf(0L, 1L, 2L), Practice.answers("1001").map { it.position })

        // the part resumes at the question left, with the "continue" notice
        assertTrue(Practice.reopen(Practice.main, "Fruits") is StartPracticeActivity)
        val resumed = Host.next()
        assertTrue(resumed is JudgePracticeActivity)
        // The resume notice is a toast with a custom view; finding R.id.layout in it tells it
        // apart from a text toast.
        assertTrue(ShadowToast.getLatestToast().view!!.findViewById<View>(R.id.layout) != null)
        // The resumed screen receives position 2, which is the judging question where the quit
        // happened.
        assertEquals(2, resumed.intent.getIntExtra("position", -1))

        // Restart drops the saved answers back to the single entry at position 0 and opens the
        // first screen again.
        Practice.pause(resumed, R.id.btn_restart)
        assertTrue(Host.next() is LearnWordByPictureActivity)
        assertEquals(listOf(0L), Practice.answers("1001").map { it.position })
    }

    @Test
    fun learnWordsByPictureHitTheHamsterWithTheWord() {
        val game = Practice.firstScreen("Fruits") as LearnWordByPictureActivity
        assertEquals("apple", game.findViewById<TextView>(R.id.tv_word).text.toString())
        Practice.tap(Practice.hamster(game, "apple"))
        assertTrue(Host.next() is SoundSelectPictureActivity)
        // A right answer on the first try earns 10 gold.
        assertEquals(10, Practice.answers("1001")[0].gold)
    }

    @Test
    fun listenAndPickThePictureTwoWrongAnswersRevealTheRightOne() {
        val game = Practice.firstScreen("Fruits")
        Practice.tap(Practice.hamster(game, "apple"))
        val pick = Host.next() as SoundSelectPictureActivity
        // Apple and orange are both wrong here; after the second wrong pick, the screen marks
        // banana itself.
        Practice.tap(Practice.option(pick, "apple").parent as View)
        Practice.tap(Practice.option(pick, "orange").parent as View)
        val banana = Practice.picture("banana")
        Host.waitFor(what = "the right picture revealed") {
            val rv = pick.findViewById<RecyclerView>(R.id.rv_pic)
            (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CustomImageView>(R.id.civ) }
                .firstOrNull { it.findViewById<View>(R.id.iv_green).isShown }?.takeIf { Practice.shown(it.iv) == banana }
        }
        assertTrue(Host.next() is JudgePracticeActivity)
        // The second saved answer gets 0 gold, because the right answer was only shown after two
        // misses.
        assertEquals(0, Practice.answers("1001")[1].gold)
    }

    @Test
    fun judgeTrueOrFalseInItsThreeForms() {
        // picture and word: a pear and "pear" is true
        val pictureWord = Practice.toJudging()
        // The picture form shows an image and a word; the audio forms below show a horn layout at
        // the top or bottom.
        assertTrue(pictureWord.findViewById<View>(R.id.img).isShown)
        assertEquals("pear", pictureWord.findViewById<TextView>(R.id.txt).text.toString())
        Practice.tap(Practice.judgeButton(pictureWord, R.id.iv_true))
        assertTrue(pictureWord.findViewById<View>(R.id.iv_gold).isShown)

        // sound and word: "apple" is heard, "orange" is shown, so it is false; true twice reveals it
        val audioWord = Host.next()
        assertTrue(audioWord.findViewById<View>(R.id.horn_layout_top).isShown)
        assertEquals("orange", audioWord.findViewById<TextView>(R.id.txt).text.toString())
        val yes = Practice.judgeButton(audioWord, R.id.iv_true)
        // red at once; it turns back when the wrong-answer sound has played
        yes.performClick()
        assertTrue(Practice.showsImage(yes, R.mipmap.true_red))
        // The second "true" tap must wait past the one-second click limit. After it, the screen
        // turns the "false" button green to reveal the answer.
        Practice.tapLater(Practice.judgeButton(audioWord, R.id.iv_true))
        Host.waitFor(what = "the right answer revealed") {
            Practice.showsImage(audioWord.findViewById(R.id.iv_false), R.mipmap.false_green)
        }

        // picture and sound: a cow, "pig" is heard, so it is false
        val pictureAudio = Host.next()
        assertTrue(pictureAudio.findViewById<View>(R.id.img).isShown && pictureAudio.findViewById<View>(R.id.horn_layout_bottom).isShown)
        // The third and fourth saved answers are the two judging questions so far: 10 gold for the
        // pear, which was right at once, and 0 for "orange", which was only revealed.
        assertEquals(listOf(10, 0), Practice.answers("1001").drop(2).take(2).map { it.gold })
        val no = Practice.judgeButton(pictureAudio, R.id.iv_false)
        Practice.tap(no)
        // The green image shows right after the settle in `tap`, before the screen moves on.
        assertTrue(Practice.showsImage(no, R.mipmap.false_green))
        assertTrue(Host.next() is PracticeCompleteActivity)
    }

    @Test
    fun finishAPartSendsTheResultShowsTheReportAndSharesIt() {
        // This part opens on a transition screen, whose sound leads on to the word cards.
        Practice.firstScreen("Word cards", "Unit 2 Animals")
        val cards = Host.next() as WordOverviewActivity
        Practice.wordOverview(cards, listOf("apple", "banana", "orange"))
        val done = Host.next() as PracticeCompleteActivity
        val web = done.findViewById<WebView>(R.id.web_view)
        val url = Host.waitFor(what = "the report") { shadowOf(web).lastLoadedUrl }
        // The report URL is built from the backend base URL.
        assertTrue(url, url.startsWith(Backend.baseUrl() + "h5/studyReport?reportId="))
        // The page is fetched from the backend, and it must name the part and show a score line.
        val page = java.net.URL(url).readText()
        assertTrue(page, page.contains("<h1>Word cards</h1>") && page.contains("得分 "))
        // Once the result has been sent, the part has no saved answers left.
        assertTrue(Practice.answers("1010").isEmpty())
        Practice.pageLoaded(web)
        // With the page reported as loaded, no dialog is showing.
        assertTrue(Host.dialog() == null)

        // the report page offers sharing through the app's bridge
        val bridge = shadowOf(web).getJavascriptInterface("android") as PracticeCompleteActivity
        // Each call to posterShare opens the share panel once, so a second call is needed for the
        // second share.
        bridge.posterShare("{\"speakNum\":0,\"studyDays\":1,\"partName\":\"Word cards\"}")
        Host.waitFor { done.findViewById<View>(R.id.ic_share).isShown }
        Practice.tap(done.findViewById(R.id.tv_save))
        val clip = (Host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied link is the report URL with a trailing "&type=1" replaced by "&type=2". For
        // example, "…reportId=X&type=1" becomes "…reportId=X&type=2". A URL without that suffix
        // just gets "&type=2" appended.
        assertEquals(url.removeSuffix("&type=1") + "&type=2", clip)
        bridge.posterShare("{\"speakNum\":0,\"studyDays\":1,\"partName\":\"Word cards\"}")
        Host.waitFor { done.findViewById<View>(R.id.ic_share).isShown }
        Practice.tap(done.findViewById(R.id.tv_wx))
        Host.waitFor(what = "the share-success notice") { Host.dialog() }
        // This waits until the backend's recorded punches are exactly these two entries, in this
        // order.
        Host.waitFor(what = "the punch records") { Backend.punches().takeIf { it == listOf("1010/0", "1010/1") } }
    }

    /**
     * Three star views are checked, and each one counts as earned if it shows the selected image.
     */
    private fun stars(finish: Activity) = listOf(R.id.star1, R.id.star2, R.id.star3).count {
        Practice.showsImage(finish.findViewById(it), R.drawable.star_selected_2)
    }

    @Test
    fun levelMapUnlocksLevelByLevelAndOpensTheReportWhenAllArePassed() {
        val map = Practice.openPart("Big Adventure")
        assertTrue(map is BigCustomsPassActivity)
        // This first brings the Report row into view, proving the list holds it before any taps.
        Practice.row(map, R.id.rv_big_customs, "Report")
        Practice.tap(Practice.row(map, R.id.rv_big_customs, "第二关"))
        assertEquals("先完成前面环节才能解锁", ShadowToast.getTextOfLatestToast())
        // The toast record is reset, so the next assertion sees a toast raised by the Report tap
        // and not the one still kept from the locked level.
        ShadowToast.reset()
        Practice.tap(Practice.row(map, R.id.rv_big_customs, "Report"))
        assertEquals("先完成前面环节才能解锁", ShadowToast.getTextOfLatestToast())

        // level 1: one judging question, answered right at the second try
        Practice.tap(Practice.row(map, R.id.rv_big_customs, "第一关"))
        val judge = Host.next() as JudgePracticeActivity
        // "False" is wrong on the only question, and "true" is then right at the second try, which
        // earns 2 stars.
        Practice.tap(Practice.judgeButton(judge, R.id.iv_false))
        Practice.tap(Practice.judgeButton(judge, R.id.iv_true))
        val first = Host.next() as BigCustomsPassFinishActivity
        // The label on tv changes to the next-level text once the level's record has arrived.
        Host.waitFor(what = "the level's record") { first.findViewById<TextView>(R.id.tv).text.toString().takeIf { it == "下一关" } }
        assertEquals(2, stars(first))

        // the next level, then the report
        Practice.tap(first.findViewById(R.id.next))
        // The second level is only a transition scene, so a finish screen follows it directly.
        assertTrue(Host.next() is TransitionActivity)
        val last = Host.next() as BigCustomsPassFinishActivity
        Host.waitFor(what = "the last level's record") { last.findViewById<TextView>(R.id.tv).text.toString().takeIf { it == "生成学习报告" } }
        // The last level earns 3 stars, and its button label changes to the report text.
        assertEquals(3, stars(last))
        Practice.tap(last.findViewById(R.id.next))
        val report = Host.next() as PracticeCompleteActivity
        val url = Host.waitFor(what = "the report") { shadowOf(report.findViewById<WebView>(R.id.web_view)).lastLoadedUrl }
        assertTrue(java.net.URL(url).readText().contains("<h1>Big Adventure</h1>"))

        // the map's report entry now opens that report
        Practice.tap(Practice.row(map, R.id.rv_big_customs, "Report"))
        val again = Host.next() as PracticeCompleteActivity
        assertEquals(url, Host.waitFor { shadowOf(again.findViewById<WebView>(R.id.web_view)).lastLoadedUrl })
    }

    @Test
    fun transitionPlaysItsSceneThenMovesOn() {
        val scene = Practice.firstScreen("Word cards", "Unit 2 Animals")
        assertTrue(scene is TransitionActivity)
        val farm = Practice.picture("scene_farm")
        Host.waitFor(what = "the scene") { Practice.shown(scene.findViewById(R.id.iv_icon)) == farm }
        // While the scene shows, only the entry for position 0 is saved.
        assertEquals(listOf(0L), Practice.answers("1010").map { it.position })
        // after its sound the flow moves on, passing over a question of a type the app has no screen for
        val next = Host.next()
        assertTrue(next is WordOverviewActivity)
        // The word cards open at position 2, so position 1 was passed over.
        assertEquals(2, next.intent.getIntExtra("position", -1))
    }
}
