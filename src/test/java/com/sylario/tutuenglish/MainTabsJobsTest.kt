/*
 * Drives the logged-in main screen: switching its four bottom tabs, the first-run popups, the
 * update offer, the book drawer, the content of each tab, and the redeem-code dialogs on the my
 * tab. Each job starts with Host.startLoggedIn and finds views by the text they show through
 * textOf, which skips hidden views and climbs to a view with a click listener. It taps them with
 * tap and reads the screen a tap launched by calling Host.drainStarts before the tap and
 * Host.started after it. Results are checked on screen and through the app's Retrofit service, so
 * the UI and the backend have to agree. Popups that could cover the tabs are closed with
 * Host.closeDialogs before tapping.
 */
package com.sylario.tutuenglish

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sylario.backend.Backend
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.view.course.buycourse.BuyCourseActivity
import com.sylario.tutuenglish.view.course.course.CourseFragment
import com.sylario.tutuenglish.view.course.coursedetails.CourseDetailsActivity
import com.sylario.tutuenglish.view.learn.LearnFragment
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.commonProblem.CommonProblemActivity
import com.sylario.tutuenglish.view.mine.contactUs.ContactUsActivity
import com.sylario.tutuenglish.view.mine.gold.GoldActivity
import com.sylario.tutuenglish.view.mine.inviteFriends.InviteFriendsActivity
import com.sylario.tutuenglish.view.mine.learnRecord.LearnRecordActivity
import com.sylario.tutuenglish.view.mine.my.MyFragment
import com.sylario.tutuenglish.view.mine.personalData.PersonalDataActivity
import com.sylario.tutuenglish.view.mine.setting.SettingActivity
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import com.sylario.tutuenglish.view.pay.coursePayResult.CoursePayResultActivity
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.sylario.tutuenglish.view.pay.payResult.PayResultActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.sylario.tutuenglish.view.primarySchool.ChooseBookActivity
import com.sylario.tutuenglish.view.primarySchool.PrimarySchoolFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs of issue 6: the main screen, its four tabs and the redeem-code flow, from a logged-in start. */
class MainTabsJobsTest : AppTest() {

    // ------------------------------------------------------------------ main screen

    @Test
    fun theFourTabsSwitch() {
        // The main screen opens on the course tab; shown waits until exactly one fragment is
        // visible.
        val main = Host.startLoggedIn() as MainActivity
        assertTrue(shown(main) is CourseFragment)
        // Each title is matched exactly, so tapping "我的" cannot hit "我的课程".
        tab(main, "我的课程")
        assertTrue(shown(main) is LearnFragment)
        tab(main, "小学教材")
        assertTrue(shown(main) is PrimarySchoolFragment)
        tab(main, "我的")
        assertTrue(shown(main) is MyFragment)
        tab(main, "课程")
        assertTrue(shown(main) is CourseFragment)
    }

    @Test
    fun theStudyGuideThenTheAdPopupShowAtFirstRunAndTheAdOpensItsLink() {
        Host.startLoggedIn()
        // The guide is the dialog whose window shows this text; tapping it moves past the guide,
        // and the ad popup follows.
        val guide = Host.waitFor(what = "the study guide") { Host.dialog()?.takeIf { textOf(it.window!!.decorView, "我的课程") != null } }
        tap(textOf(guide.window!!.decorView, "我的课程")!!)
        val ad = Host.waitFor(what = "the ad popup") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.iv_icon) != null } }
        // Throws away earlier starts so Host.started returns the intent the ad tap made.
        Host.drainStarts()
        tap(ad.findViewById(R.id.iv_icon))
        val course = Host.started()
        assertEquals(CourseDetailsActivity::class.java.name, course.component!!.className)
        // The ad's link ends up as the partId extra of the course details screen.
        assertEquals("2", course.getStringExtra("partId"))
        // the dismissed ad is marked, so the backend offers it no more
        Host.waitFor(what = "the ad marked") { service().getAdPopups().blockingFirst().data!!.none { it.id == 1 } }
    }

    @Test
    fun aNewerVersionOnTheBackendIsOfferedAtTheNextStart() {
        Host.startLoggedIn()
        // The newer version is set after the first start, so only the relaunch through the launch
        // intent below sees it.
        Backend.setLatestVersion("2.6.0", 2)
        Host.open(Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!)
        // The cast checks that the relaunch reached the main screen.
        Host.next() as MainActivity
        val update = Host.waitFor(what = "the update dialog") {
            // Searches every shown dialog for one holding the update text, since other dialogs may
            // also be open.
            ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.tv_update_describe) != null }
        }
        assertTrue(update.findViewById<TextView>(R.id.tv_update_describe).text.contains("修复已知问题"))
        // a forced update can't be closed; 立即升级 downloads the package and opens the installer
        assertFalse(update.findViewById<View>(R.id.versionchecklib_version_dialog_cancel).isShown)
        tap(update.findViewById(R.id.versionchecklib_version_dialog_commit))
        // Each poll takes one started intent off the queue; starts that are not ACTION_VIEW are
        // used up and dropped until the installer intent appears.
        val install = Host.waitFor(what = "the installer") { shadowOf(Host.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun theDrawerPicksABookForTheLearnTab() {
        val main = Host.startLoggedIn() as MainActivity
        tab(main, "我的课程")
        val learn = shown(main).requireView()
        // The learn tab first loads the first book; the drawer is only opened once it is there.
        Host.waitFor(what = "the first book") { learn.findViewById<TextView>(R.id.tv_course_name).text.contains("Pre1") }
        Host.closeDialogs()
        // The ll header is the view that opens the book drawer.
        tap(learn.findViewById(R.id.ll))
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // the drawer slides in as frames are drawn
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Each poll draws the whole window, and isDrawerOpen becomes true only once the left panel
        // has slid fully in.
        Host.waitFor(what = "the drawer open") { main.window.decorView.draw(frame); drawer.isDrawerOpen(main.findViewById<View>(R.id.layout_left)) }
        // Picking another book in the drawer reloads the learn tab with that book's units.
        tap(Host.waitFor(what = "the second book in the drawer") { textOf(main.findViewById(R.id.rv_book), "Pre4体验课") })
        Host.waitFor(what = "the picked book's units") { textOf(learn, "Unit 1 Colors") }
        assertTrue(learn.findViewById<TextView>(R.id.tv_course_name).text.contains("Pre4"))
    }

    // ------------------------------------------------------------------ home tab

    @Test
    fun theHomeTabLoadsAndItsBannerCardAndNavigationOpenTheirScreens() {
        val main = Host.startLoggedIn() as MainActivity
        // First-run dialogs would cover the home tab, so they are closed before its views are read
        // or tapped.
        Host.closeDialogs()
        val home = shown(main).requireView()
        Host.waitFor(what = "the home content") { textOf(home, "Animal Songs") }
        // Every heading and item listed must appear somewhere in the home tab, partial matches
        // included.
        for (t in listOf("体验课", "系统课", "儿歌", "会员", "Pre1体验课", "图图系统课", "精选儿歌", "热门课程", "Fruits")) {
            assertTrue("home shows $t", textOf(home, t) != null)
        }
        // The banner view's first child is its ViewPager; the page count must equal the number of
        // banners the backend returns.
        val pager = home.findViewById<ViewGroup>(R.id.banner_course).getChildAt(0) as ViewPager
        assertEquals(service().getBanner().blockingFirst().data!!.bannerList.size, pager.adapter!!.count)

        Host.drainStarts()
        // Taps the pager's first child page, which opens course details.
        tap(pager.getChildAt(0))
        assertEquals(CourseDetailsActivity::class.java.name, Host.started().component!!.className)
        Host.closeDialogs()
        tap(textOf(home, "Animal Songs")!!)
        val song = Host.started()
        assertEquals(MusicPlayerActivity::class.java.name, song.component!!.className)
        // The song card passes the album id as a string extra to the player.
        assertEquals("3", song.getStringExtra("albumId"))
        Host.closeDialogs()
        tap(textOf(home, "会员")!!)
        assertEquals(MemberActivity::class.java.name, Host.started().component!!.className)
    }

    // ------------------------------------------------------------------ learn tab

    @Test
    fun theLearnTabShowsUnitsAndPartsALockedPartShowsTheLockAndAnOpenPartStarts() {
        val main = Host.startLoggedIn() as MainActivity
        tab(main, "我的课程")
        val learn = shown(main).requireView()
        // Waits for a part of the first unit, which means the units and their parts have loaded.
        Host.waitFor(what = "the units") { textOf(learn, "Fruits 认识水果") }
        Host.closeDialogs()
        assertTrue(textOf(learn, "Unit 1 Fruits") != null && textOf(learn, "Unit 2 Animals") != null)
        assertTrue(textOf(learn, "I like apples 句型练习") != null)

        // "Review" unlocks three days after the course began
        tap(textOf(learn, "Unit 2 Animals")!!)
        // Drains starts before the locked part is tapped, so startedOrNull can prove that no
        // screen opened.
        Host.drainStarts()
        tap(Host.waitFor(what = "the unit's parts") { textOf(learn, "Review 复习") })
        val lock = Host.waitFor(what = "the lock dialog") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.txt) != null } }
        assertTrue(lock.findViewById<TextView>(R.id.txt).text.contains("开始解锁"))
        // A locked part shows the lock dialog and starts nothing.
        assertNull(startedOrNull())
        tap(lock.findViewById(R.id.confirm))

        tap(textOf(learn, "Animals 跟读动物")!!)
        val start = Host.started()
        assertEquals(StartPracticeActivity::class.java.name, start.component!!.className)
        // The extra is read with get and toString, so the check holds whether practiceId was
        // stored as a number or as a string.
        assertEquals("1003", start.extras!!.get("practiceId").toString())
    }

    // ------------------------------------------------------------------ primary-school tab

    @Test
    fun choosingAVersionAndABookBindsItAndItsUnitsShowAndAVipItemAsksForMembership() {
        val main = Host.startLoggedIn() as MainActivity
        tab(main, "小学教材")
        val school = shown(main).requireView()
        Host.closeDialogs()
        Host.drainStarts()
        // The add-book button starts ChooseBookActivity, which Robolectric only records.
        tap(school.findViewById(R.id.addBook))
        // The job opens the recorded intent itself through Host.open so it can act on the choose
        // screen.
        val choose = Host.open(Host.started()) as ChooseBookActivity
        tap(Host.waitFor(what = "the versions") { textOf(choose.window.decorView, "人教版") })
        tap(Host.waitFor(what = "the books of the version") { textOf(choose.window.decorView, "人教版·三年级上册") })
        // Picking a book closes the choose screen.
        Host.waitFor(what = "the choice to close") { choose.isFinishing }
        // The backend now reports the picked book as the bound one.
        assertEquals("201", service().hasBindPrimarySchoolBook().blockingFirst().data!!["learningBookId"])

        Host.waitFor(what = "the bound book's units") { textOf(school, "Unit 2 Colours") }
        assertTrue(school.findViewById<TextView>(R.id.tv_course_name).text.contains("人教版·三年级上册"))
        assertTrue(shown(main) is PrimarySchoolFragment)
        val grid = school.findViewById<ViewGroup>(R.id.rv_learn_course)
        // Takes the first grid item whose vip marker is visible; the wait repeats until the grid
        // has laid out such an item.
        val vipItem = Host.waitFor(what = "a VIP-only item") {
            (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.vip).visibility == View.VISIBLE }
        }
        Host.drainStarts()
        tap(vipItem)
        assertEquals(MemberActivity::class.java.name, Host.started().component!!.className)
    }

    // ------------------------------------------------------------------ my tab

    @Test
    fun theMyTabShowsProfileVipAndGoldAndEachMenuEntryOpensItsScreen() {
        val main = Host.startLoggedIn() as MainActivity
        // The user is read from the backend once, and its number is then expected in the profile.
        val user = service().getUserInfo().blockingFirst().data!!
        val my = myTab(main)
        Host.waitFor(what = "the profile") { textOf(my, "图图号：${user.tutuNumber}") }
        assertTrue(textOf(my, "暂未开通小学教材VIP") != null && textOf(my, "立即开通") != null)
        // The gold amount is shown as a whole number, so the backend value is cut to an Int first;
        // for example 12.0 becomes "12".
        assertEquals(service().getGold().blockingFirst().data!!.toInt().toString(), my.findViewById<TextView>(R.id.tv_gold).text.toString())

        // A linked map keeps the entries in this order. Each entry is tapped after its own
        // drainStarts, so Host.started reads the screen that this entry opened, and the my tab
        // stays in place between taps.
        val entries = linkedMapOf(R.id.btn_set to SettingActivity::class.java, R.id.rl_data to PersonalDataActivity::class.java,
            R.id.tv_gold to GoldActivity::class.java, R.id.btn_punch to LearnRecordActivity::class.java, R.id.vip to MemberActivity::class.java,
            R.id.cl_3 to BuyCourseActivity::class.java, R.id.cl_4 to CommonProblemActivity::class.java,
            R.id.cl_5 to ContactUsActivity::class.java, R.id.cl_8 to InviteFriendsActivity::class.java)
        for ((id, screen) in entries) {
            Host.drainStarts()
            tap(my.findViewById(id)!!)
            assertEquals(screen.name, Host.started().component!!.className)
        }
        // cl_9 opens the redeem dialog, which is recognised by its code_input field.
        tap(my.findViewById(R.id.cl_9)!!)
        assertTrue(Host.dialog()!!.findViewById<View>(R.id.code_input) != null)
    }

    // ------------------------------------------------------------------ redeem codes

    /** A child [years] and a half old is in the profile, so the questionnaire of [code] starts on that birthday; the
     *  answers [studyYear] and [level] lead to the confirmation of the recommended course. */
    private fun answerQuestions(code: String, years: Long, studyYear: Int, level: Int): Dialog {
        val main = Host.startLoggedIn() as MainActivity
        // The birthday is years × 365 days plus 180 days before now, written as midnight. For
        // years = 7 that is 2735 days ago, so the leap days in between cannot bring the age below
        // 7. years is a Long, so the product does not overflow.
        val born = java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00").format(java.util.Date(System.currentTimeMillis() - years * 365 * 86400000 - 180L * 86400000))
        // The birthday is set on the backend before the code is sent, so the questionnaire reads
        // it.
        service().updateUserInfo(UpdateUserInfoReq().apply { birthday = born }).blockingFirst()
        enterCode(myTab(main), code)
        val question = Host.waitFor(what = "the questionnaire") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.content1) != null } }
        // Tapping "确定" in the first part of the questionnaire moves on to the two questions.
        tap(textOf(question.findViewById(R.id.content1), "确定")!!)
        tap(question.findViewById(studyYear)!!)
        tap(question.findViewById(level)!!)
        // The confirmation is the dialog that has both the confirm and the reselect buttons.
        return Host.waitFor(what = "the confirmation") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.confirm) != null && it.findViewById<View>(R.id.reselect) != null } }
    }

    @Test
    fun aLevelCodeAsksTheQuestionsRecommendsALevelAndRedeemsTheChosenCourse() {
        // Seven years and "半年至一年" lead to a title that repeats the age and the answer; L1 is the
        // course recommended at first.
        val confirm = answerQuestions("TUTULEVEL0000001", 7, R.id.button2 /* 半年至一年 */, R.id.button6 /* 挑战班 */)
        val title = confirm.findViewById<TextView>(R.id.title)!!.text.toString()
        assertTrue(title, title.startsWith("您的孩子7岁了，并有半年至一年英语基础"))
        assertTrue(textOf(confirm.window!!.decorView, "图图·L1系统课") != null)
        // exchange opens the list of levels; the pick replaces the course in the same confirmation
        // dialog.
        tap(confirm.findViewById(R.id.exchange)!!)
        val levels = Host.waitFor(what = "the levels") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.level) != null } }
        tap(Host.waitFor(what = "the L2 level") { textOf(levels.window!!.decorView, "图图·L2系统课") })
        Host.waitFor(what = "the chosen level") { textOf(confirm.window!!.decorView, "图图·L2系统课") }
        Host.drainStarts()
        tap(confirm.findViewById(R.id.confirm)!!)
        val result = Host.started()
        assertEquals(CoursePayResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("isSuccess", false))
        // Only the level that was picked is redeemed, not the one first recommended.
        assertEquals(listOf("图图·L2系统课"), ownedCourses().filter { it.contains("系统课") })
    }

    @Test
    fun aStarterCodeRecommendsTheFirstLevelForAFiveYearOldAndRedeemsItWithTheLaterOnes() {
        // A five-year-old with under half a year of study is recommended L0.
        val confirm = answerQuestions("TUTUSTART0000001", 5, R.id.button1 /* 半年以下 */, R.id.button5 /* 提高班 */)
        Host.waitFor(what = "the recommended course") { textOf(confirm.window!!.decorView, "图图·L0系统课") }
        Host.drainStarts()
        tap(confirm.findViewById(R.id.confirm)!!)
        assertEquals(CoursePayResultActivity::class.java.name, Host.started().component!!.className)
        // This code redeems the recommended level together with every later one, L0 through L3.
        assertEquals(setOf("图图·L0系统课", "图图·L1系统课", "图图·L2系统课", "图图·L3系统课"), ownedCourses().filter { it.contains("系统课") }.toSet())
    }

    @Test
    fun aPackageCodeRedeemsEveryCourseOfThePackage() {
        val main = Host.startLoggedIn() as MainActivity
        // A package code skips the questions and goes straight to the confirmation of all its
        // courses.
        enterCode(myTab(main), "TUTUPKGL1L200001")
        val confirm = Host.waitFor(what = "the confirmation") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.reselect) != null } }
        Host.waitFor(what = "the package's courses") { textOf(confirm.window!!.decorView, "图图·L2系统课") }
        assertTrue(textOf(confirm.window!!.decorView, "图图·L1系统课") != null)
        Host.drainStarts()
        tap(confirm.findViewById(R.id.confirm)!!)
        assertEquals(CoursePayResultActivity::class.java.name, Host.started().component!!.className)
        assertEquals(setOf("图图·L1系统课", "图图·L2系统课"), ownedCourses().filter { it.contains("系统课") }.toSet())
    }

    @Test
    fun aTagCodeBindsItsTagAndTheConfirmationGoesHome() {
        val main = Host.startLoggedIn() as MainActivity
        enterCode(myTab(main), "TUTUTAGSONG00001")
        // The tag result is the dialog with an icon view; its confirm returns to the course tab.
        val done = Host.waitFor(what = "the tag result") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.icon) != null } }
        assertEquals("《儿歌会员》", done.findViewById<TextView>(R.id.tagName)!!.text.toString())
        tap(done.findViewById(R.id.confirm)!!)
        assertTrue(shown(main) is CourseFragment)
    }

    @Test
    fun aVipCodeMakesTheUserVip() {
        val main = Host.startLoggedIn() as MainActivity
        enterCode(myTab(main), "TUTUVIPMONTH0001")
        // A VIP code shows a dialog with a time view, and its confirm opens the pay result screen.
        val vip = Host.waitFor(what = "the VIP dialog") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.time) != null } }
        assertEquals("月度VIP", vip.findViewById<TextView>(R.id.tagName)!!.text.toString())
        Host.drainStarts()
        tap(vip.findViewById(R.id.confirm)!!)
        assertEquals(PayResultActivity::class.java.name, Host.started().component!!.className)
        // The user's level on the backend changes once the code is redeemed.
        assertEquals(2, service().getUserInfo().blockingFirst().data!!.userLevel)
    }

    @Test
    fun aUsedOrUnknownCodeIsRefused() {
        val main = Host.startLoggedIn() as MainActivity
        val my = myTab(main)
        // The code is redeemed once first, so the loop below can try it again as a used code.
        enterCode(my, "TUTUBOOKL1000001")
        val confirm = Host.waitFor(what = "the confirmation") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.reselect) != null } }
        tap(confirm.findViewById(R.id.confirm)!!)
        Host.waitFor(what = "the course redeemed") { ownedCourses().contains("图图·L1系统课") }

        // Each pair is a code and the refusal it must produce, first a used code and then an
        // unknown one.
        for ((code, refusal) in listOf("TUTUBOOKL1000001" to "该兑换码已使用", "TUTUNOSUCHCODE01" to "该兑换码不存在")) {
            // The previous dialog is still open, so it is closed before the redeem dialog is
            // opened again.
            Host.closeDialogs()
            val dialog = enterCode(my, code)
            // A refusal shows in the dialog's error text instead of a toast, and the dialog stays
            // open.
            Host.waitFor(what = refusal) { dialog.findViewById<TextView>(R.id.error)!!.text.toString() == refusal }
            assertTrue(dialog.isShowing)
        }
    }

    // ------------------------------------------------------------------ helpers

    private fun service() = RetrofitHelper.instance.getServer()

    /**
     * The tutu_id field is only filled once the profile has loaded, so the wait makes the tab
     * ready to read.
     */
    private fun myTab(main: MainActivity): View {
        tab(main, "我的")
        val my = shown(main).requireView()
        Host.waitFor(what = "the profile") { my.findViewById<TextView>(R.id.tutu_id)!!.text.isNotEmpty() }
        return my
    }

    /** Opens the redeem dialog from the my tab and sends a code; returns the dialog. */
    private fun enterCode(my: View, code: String): android.app.Dialog {
        // Opens the redeem dialog and finds it by its code_input field.
        tap(my.findViewById(R.id.cl_9)!!)
        val dialog = Host.waitFor(what = "the redeem dialog") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.code_input) != null } }
        dialog.findViewById<EditText>(R.id.code_input)!!.setText(code)
        val commit = dialog.findViewById<View>(R.id.commit)!!
        // Every code in these jobs has 16 characters; if the send button stayed disabled, this
        // fails before the tap.
        assertTrue("a 16-character code can be sent", commit.isEnabled)
        tap(commit)
        return dialog
    }

    /**
     * Names of the courses the backend lists for the user; the redeem jobs compare the system
     * courses among them.
     */
    private fun ownedCourses(): List<String> = service().getLeftCourseList().blockingFirst().data!!.studyCourseVOS.map { it.textBookName }

    /**
     * Same click-then-settle step as in the login jobs: the always-true wait lets work the click
     * posted run.
     */
    private fun tap(v: View) {
        v.performClick()
        Host.waitFor { true }
    }

    /** The fragment the main screen shows. */
    private fun shown(main: MainActivity): Fragment =
        Host.waitFor(what = "a shown tab") { main.supportFragmentManager.fragments.singleOrNull { it.isVisible } }

    private fun tab(main: MainActivity, title: String) {
        // Closes open dialogs first so none of them covers the bottom bar during the tap.
        Host.closeDialogs()
        tap(textOf(main.findViewById(R.id.bnb), title, exact = true)!!)
    }

    /** The clickable view (or its nearest clickable parent) that shows this text, or null. */
    private fun textOf(root: View?, text: String, exact: Boolean = false): View? {
        // Hidden views and everything under them are skipped, so text on a tab or dialog that is
        // not shown is never matched.
        fun find(v: View): View? = when {
            !v.isShown -> null
            // By default a partial match is enough; exact is needed where one title is contained
            // in another.
            v is TextView && (if (exact) v.text.toString() == text else v.text.contains(text)) -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v = root?.let { find(it) } ?: return null
        // Climbs to the nearest ancestor that has a click listener, not just one that is
        // clickable; if none is found it returns the topmost view reached.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        return v
    }

    private fun startedOrNull(): Intent? {
        // Lets posted work run first, then takes started intents off the queue until one from the
        // app's own package turns up, dropping the rest; returns null when none is left.
        Host.waitFor { true }
        return generateSequence { shadowOf(Host.app).nextStartedActivity }.firstOrNull { it.component?.packageName == Host.app.packageName }
    }
}
