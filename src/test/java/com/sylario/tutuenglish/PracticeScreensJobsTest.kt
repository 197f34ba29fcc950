/*
 * Each test reaches one listening, reading or spelling screen from the start and then acts as a
 * child would, using the shared `Practice` helpers. Options and slots are read from RecyclerView
 * rows, by their text or by their centre colour compared with the backend's pictures. Waits and
 * real-time sleeps respect the screens' click limits. The `to…` helpers answer the earlier screens
 * of a part right, so a test can begin at a later screen. Each test ends by checking which screen
 * comes next and the gold saved for the answer.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.view.practice.lookAnimation.LookAnimationActivity
import com.sylario.tutuenglish.view.practice.lookPictureChooseSound.LookPictureChooseSoundActivity
import com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture.MakeSentenceByListenAndSelectPictureActivity
import com.sylario.tutuenglish.view.practice.makeSentenceBySortPicture.MakeSentenceBySortPictureActivity
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.sylario.tutuenglish.view.practice.soundSpell.SoundSpellActivity
import com.sylario.tutuenglish.view.practice.soundStatementSelection.SoundStatementSelectionActivity
import com.sylario.tutuenglish.view.practice.statementOverview.StatementOverviewActivity
import com.sylario.tutuenglish.view.practice.wordOverview.WordOverviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs of the listening, reading and spelling practice screens, each reached from the start through its part. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PracticeScreensJobsTest : AppTest() {
    @Before
    fun device() = Practice.device()

    @After
    fun playedThrough() = Practice.playedThrough()

    /**
     * Only rows currently attached to the list are returned, not every item in its adapter.
     */
    private fun rows(a: Activity, list: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Taps through a first-time guide until it closes (its taps are taken one every two seconds). */
    private fun closeGuide(a: Activity) {
        // The wait lasts until the guide view is shown, and that same view is then tapped while it
        // stays shown.
        val guide = Host.waitFor(what = "the guide") { a.findViewById<View>(R.id.guide).takeIf { it.isShown } }
        while (guide.isShown) {
            Practice.tap(guide)
            // The pause is just over two seconds, so each tap falls outside the guide's window and
            // is not dropped.
            Thread.sleep(2100)
        }
    }

    /** Picture options: the one that shows this picture and is still free. */
    private fun pictureOption(a: Activity, name: String): View {
        val colour = Practice.picture(name)
        return Host.waitFor(what = "the picture '$name'") {
            // A masked option has already been placed in a slot, so the mask tells which options
            // are still free.
            rows(a, R.id.rv_option).firstOrNull { !it.findViewById<View>(R.id.iv_mask).isShown && Practice.shown(it.findViewById(R.id.iv)) == colour }
        }
    }

    /** Fills the answer slots with the pictures of these words, in order, and checks; returns the slots marked wrong. */
    private fun fillPictures(a: Activity, words: List<String>): List<Boolean> {
        // Options go into the slots in tap order, so the word list sets the sentence order.
        for (w in words) Practice.tap(pictureOption(a, w))
        val next = a.findViewById<Button>(R.id.btn_next)
        // The check button is enabled only once every slot is filled.
        assertTrue(next.isEnabled)
        Thread.sleep(1100) // the check button takes one tap a second
        // This is a direct click with no settle, so the red marks are read before the screen
        // clears them.
        next.performClick()
        val marked = slotsMarked(a, R.id.iv_red)
        Practice.settle()
        return marked
    }

    /**
     * There is one flag per answer slot, true where the given mark view is shown.
     */
    private fun slotsMarked(a: Activity, mark: Int) = rows(a, R.id.rv_problem).map { it.findViewById<View>(mark).isShown }

    /** Picture-sentence screens: a wrong order first (marked, then cleared for another try), then the right order. */
    private fun wrongThenRight(a: Activity, wrong: List<String>, right: List<String>) {
        // A slot is marked wrong exactly where the two orders differ. With [i, like, apples] as
        // the right order and [like, i, apples] as the wrong one, the expected marks are [true,
        // true, false].
        assertEquals(right.indices.map { right[it] != wrong[it] }, fillPictures(a, wrong))
        // The next fill has to wait until every red mark is gone, since the options return to the
        // list only after the slots are cleared.
        Host.waitFor(what = "the slots cleared") { slotsMarked(a, R.id.iv_red).none { it } }
        assertEquals(right.map { false }, fillPictures(a, right))
        // With the right order, every slot shows its green mark.
        assertTrue(slotsMarked(a, R.id.iv_green).all { it })
    }

    @Test
    fun listenAndFillTheSentenceFromPictureOptions() {
        val a = Practice.firstScreen("I like apples")
        assertTrue(a is MakeSentenceByListenAndSelectPictureActivity)
        closeGuide(a)
        wrongThenRight(a, listOf("like", "i", "apples"), listOf("i", "like", "apples"))
        assertTrue(Host.next() is SoundSpellActivity)
        // One wrong try before the right one earns 6 gold, where a first-try answer on the hamster
        // screen earns 10.
        assertEquals(6, Practice.answers("1002")[0].gold)
    }

    /** Spelling options (text pills), once they invite a tap (they pulse). */
    private fun spellOption(a: Activity, text: String): View = Host.waitFor(what = "the option '$text'") {
        // The options are matched only once all of them pulse. A single pulsing option does not
        // mean the screen takes taps.
        rows(a, R.id.rv_option).takeIf { r -> r.all { it.findViewById<View>(R.id.cl_box).animation != null } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.tv_content).text.toString() == text }
    }

    /**
     * Each slot row is a TextView, and "_" or "____" marks a blank still to be filled.
     */
    private fun blanks(a: Activity) = rows(a, R.id.rv_problem).map { (it as TextView).text.toString() }

    private fun toSpelling(): Activity {
        val fill = Practice.firstScreen("I like apples")
        closeGuide(fill)
        // The right order is used on the first try, so this screen ends without a retry.
        fillPictures(fill, listOf("i", "like", "apples"))
        return Host.next()
    }

    @Test
    fun listenAndSpellTheWordThenFillTheSentenceBlanks() {
        // one blank in a word (customsPassId 5): "o" is wrong, "a" is right
        val word = toSpelling() as SoundSpellActivity
        assertEquals(listOf("c", "_", "t"), blanks(word))
        Practice.tap(spellOption(word, "o"))
        // The wrong letter stays in the blank, so the word reads "cot" for a moment.
        Host.waitFor(what = "the wrong letter shown") { blanks(word).takeIf { it == listOf("c", "o", "t") } }
        Practice.tap(spellOption(word, "a"))
        Host.waitFor(what = "the word spelled") { blanks(word).takeIf { it == listOf("c", "a", "t") } }

        // two blanks in a sentence (customsPassId 13)
        val sentence = Host.next() as SoundSpellActivity
        closeGuide(sentence)
        assertEquals(listOf("I", "like", "____", "____"), blanks(sentence))
        Practice.tap(spellOption(sentence, "green"))
        // The second option is found by its text alone, since after the first pick the options no
        // longer all pulse.
        Practice.tap(Host.waitFor { rows(sentence, R.id.rv_option).first { Host.texts(it) == listOf("red") } })
        assertEquals(listOf("I", "like", "green", "red"), blanks(sentence))
        // The check with a wrong pair empties both blanks for another try.
        Practice.tap(sentence.findViewById(R.id.btn_next))
        Host.waitFor(what = "the blanks emptied") { blanks(sentence).takeIf { it == listOf("I", "like", "____", "____") } }
        Practice.tap(spellOption(sentence, "red"))
        Practice.tap(Host.waitFor { rows(sentence, R.id.rv_option).first { Host.texts(it) == listOf("apples") } })
        Practice.tap(sentence.findViewById(R.id.btn_next))
        assertTrue(Host.next() is MakeSentenceBySortPictureActivity)
        // The second and third saved answers are the word and the sentence, and each earns 6 gold
        // after one wrong try.
        assertEquals(listOf(6, 6), Practice.answers("1002").drop(1).take(2).map { it.gold })
    }

    @Test
    fun orderWordCardsIntoASentence() {
        val word = toSpelling()
        // The word is spelled right at once here, so the screen moves straight on to the sentence.
        Practice.tap(spellOption(word, "a"))
        val sentence = Host.next()
        closeGuide(sentence)
        Practice.tap(spellOption(sentence, "red"))
        Practice.tap(Host.waitFor { rows(sentence, R.id.rv_option).first { Host.texts(it) == listOf("apples") } })
        Practice.tap(sentence.findViewById(R.id.btn_next))
        val sort = Host.next() as MakeSentenceBySortPictureActivity
        assertEquals("This is a cat", sort.findViewById<TextView>(R.id.tv_content).text.toString())
        closeGuide(sort)
        // The cards are placed in the slots by their pictures, like the sentence-from-pictures
        // screen.
        wrongThenRight(sort, listOf("this", "is", "cat", "a"), listOf("this", "is", "a", "cat"))
        assertTrue(Host.next() is PracticeCompleteActivity)
    }

    @Test
    fun wordOverviewTurnsTheCardsOfTheNamedWord() {
        Practice.firstScreen("Word cards", "Unit 2 Animals")
        val cards = Host.next() as WordOverviewActivity
        // One wrong card on "apple" is followed by both right ones.
        Practice.wordOverview(cards, listOf("apple"), wrongFirst = true)
        // The round moves on to "banana", which shows that the wrong card did not end or repeat
        // the "apple" round.
        Host.waitFor(what = "the next word") { cards.findViewById<TextView>(R.id.tv_title).text.toString().takeIf { it == "banana" } }
    }

    /** Statement options (sentences), once they invite a tap (they pulse). */
    private fun statement(a: Activity, text: String): View {
        // The row is found by its sentence text, scrolling the list if needed.
        val row = Practice.row(a, R.id.rv_option, text)
        // A sentence can be chosen only once its cl_box pulses.
        Host.waitFor(what = "the statements to choose from") { row.findViewById<View>(R.id.cl_box).animation != null }
        return row
    }

    private fun chooseStatement(a: Activity, text: String) = Practice.tap(statement(a, text))

    @Test
    fun listenAndChooseTheStatement() {
        val a = Practice.firstScreen("Listen and choose", "Unit 2 Animals")
        assertTrue(a is SoundStatementSelectionActivity)
        assertEquals("This is a cat.", a.findViewById<TextView>(R.id.tv_statement).text.toString())
        // The wrong sentence first, then the right one, earns 6 gold.
        chooseStatement(a, "This is a dog.")
        chooseStatement(a, "This is a cat.")
        assertTrue(Host.next() is LookPictureChooseSoundActivity)
        assertEquals(6, Practice.answers("1009")[0].gold)
    }

    /** The lettered sound cards, in order, once all have been played and invite a tap (they pulse). */
    private fun soundCards(a: Activity): List<View> = Host.waitFor(what = "the sound cards") {
        // The result is ready only when exactly three cards are attached and every one of them
        // pulses.
        rows(a, R.id.rv_option).takeIf { r -> r.size == 3 && r.all { it.animation != null } }
    }

    private fun chooseSound(a: Activity, card: View) {
        // The first click only plays the card's sound; the card is chosen once its letter is
        // showing and its horn is hidden.
        card.performClick()
        Host.waitFor(what = "the chosen sound played") { card.findViewById<View>(R.id.tv_content).isShown && !card.findViewById<View>(R.id.iv_horn).isShown }
        Practice.tap(a.findViewById(R.id.btn_next))
    }

    private fun toChooseSound(): Activity {
        val first = Practice.firstScreen("Listen and choose", "Unit 2 Animals")
        chooseStatement(first, "This is a cat.")
        return Host.next()
    }

    @Test
    fun lookAtThePictureAndChooseTheSpokenPhrase() {
        val a = toChooseSound() as LookPictureChooseSoundActivity
        val cow = Practice.picture("cow")
        Host.waitFor(what = "the picture of a cow") { Practice.shown(a.findViewById<ImageView>(R.id.iv_icon)) == cow }
        val cards = soundCards(a)
        // the cards A, B, C were played in turn: which is which is heard in that order
        val heard = Backend.servedAudio().filter { it in setOf("cow.wav", "pig.wav", "dog.wav") }.distinct()
        assertEquals(listOf("A", "B", "C"), cards.map { it.findViewById<TextView>(R.id.tv_content).text.toString() })
        // Pig is the wrong phrase for the cow picture, so the right one is chosen after it.
        chooseSound(a, cards[heard.indexOf("pig.wav")])
        // The cards are read again after the wrong choice, since the screen replays them before
        // taking another tap.
        chooseSound(a, soundCards(a)[heard.indexOf("cow.wav")])
        assertTrue(Host.next() is StatementOverviewActivity)
        assertEquals(6, Practice.answers("1009")[1].gold)
    }

    private fun toStatementOverview(): Activity {
        val a = toChooseSound()
        val cards = soundCards(a)
        val heard = Backend.servedAudio().filter { it in setOf("cow.wav", "pig.wav", "dog.wav") }.distinct()
        // The right phrase is chosen on the first try, just to get past this screen.
        chooseSound(a, cards[heard.indexOf("cow.wav")])
        return Host.next()
    }

    private fun press(v: View, action: Int) {
        val t = SystemClock.uptimeMillis()
        // A single touch event is sent to the view's centre, with the same time used as both down
        // time and event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height / 2f, 0))
        // The wait lets the screen handle the touch before the caller checks the text.
        Host.waitFor { true }
    }

    @Test
    fun sentenceOverviewWithTheTranslationToggle() {
        val a = toStatementOverview() as StatementOverviewActivity
        // The next button is shown only after every sentence has been played.
        val next = Host.waitFor(what = "every sentence played") { a.findViewById<View>(R.id.next).takeIf { it.isShown } }
        assertEquals(2, rows(a, R.id.rv_statement).size)
        closeGuide(a)
        val translations = a.findViewById<View>(R.id.translate_rv)
        assertFalse(translations.isShown)
        Practice.tap(a.findViewById(R.id.switch_iv))
        // With translations on, the translation list shows one row per sentence.
        val lines = Host.waitFor { rows(a, R.id.translate_rv).takeIf { it.size == 2 } }
        assertEquals(listOf("This is a cat.", "This is a dog."), lines.map { it.findViewById<TextView>(R.id.tv_content).text.toString() })
        // Holding a line shows its Chinese translation, and releasing it brings back the English.
        press(lines[1].findViewById(R.id.fl_translation), MotionEvent.ACTION_DOWN)
        assertEquals("这是一只狗。", lines[1].findViewById<TextView>(R.id.tv_content).text.toString())
        press(lines[1].findViewById(R.id.fl_translation), MotionEvent.ACTION_UP)
        assertEquals("This is a dog.", lines[1].findViewById<TextView>(R.id.tv_content).text.toString())
        // The second tap on the switch hides the translation list again.
        Practice.tap(a.findViewById(R.id.switch_iv))
        assertFalse(translations.isShown)
        Practice.tap(next)
        assertTrue(Host.next() is LookAnimationActivity)
    }

    @Test
    @Config(shadows = [HostSurfaceView::class])
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // its surfaces are valid (the native mode's are not)
    fun watchTheAnimationWithItsSubtitles() {
        val overview = toStatementOverview()
        // The screen is left through its next button, once every sentence has been played.
        Practice.tap(Host.waitFor(what = "every sentence played") { overview.findViewById<View>(R.id.next).takeIf { it.isShown } })
        val a = Host.next() as LookAnimationActivity
        val player = a.findViewById<View>(R.id.player_view)
        val chinese = a.findViewById<View>(R.id.chinese)
        // Both the English and the Chinese subtitles start visible.
        assertTrue(chinese.visibility == View.VISIBLE && a.findViewById<View>(R.id.english).visibility == View.VISIBLE)
        // The subtitles are read as text inside the player view, and both languages of the first
        // line must appear.
        Host.waitFor(what = "the first subtitle") { Host.texts(player).takeIf { it.containsAll(listOf("Hello!", "你好！")) } }
        // A tap on the Chinese control hides the Chinese line, so later lines show in English
        // only.
        chinese.performClick()
        Host.waitFor(what = "the second subtitle, in English only") { Host.texts(player).takeIf { "Nice to meet you!" in it && "很高兴见到你！" !in it } }
        assertTrue(Host.next() is PracticeCompleteActivity)
    }
}
