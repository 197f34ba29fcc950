/*
 * Drives the app's course screens end to end under Robolectric, in the way a user would use them.
 * Each test starts a logged-in app through Host, taps views, follows every started activity with
 * Host.next, and checks the texts shown and what Backend holds. The top-level helpers find views
 * by their shown text, walk RecyclerViews by scrolling them, and replay what Robolectric does not
 * do alone, such as a screen coming back to the front or WeChat's pay answer. Every helper polls
 * through Host.waitFor, which runs the main looper, so each tap's work is done before the next
 * check. Purchases a test needs beforehand are made and marked paid directly through the service
 * and Backend.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sylario.backend.Backend
import com.sylario.tutuenglish.view.course.coursedetails.CourseDetailsActivity
import com.sylario.tutuenglish.view.course.courselist.CourseListActivity
import com.sylario.tutuenglish.view.pay.courseOrder.CourseOrderActivity
import com.sylario.tutuenglish.view.pay.coursePayResult.CoursePayResultActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.sylario.tutuenglish.data.mine.PassRecordAddReq
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.view.course.buycourse.BuyCourseActivity
import com.sylario.tutuenglish.view.course.buycoursedetail.BuyCourseDetailActivity
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.course.vacationgift.VacationGiftActivity
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.studyGuide.StudyGuideActivity
import com.sylario.tutuenglish.view.primarySchool.ChooseBookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

// ---- small helpers shared by CourseJobsTest and MemberJobsTest

internal fun tap(v: View) {
    // The tap is refused for hidden views, because a hidden view's click would pass in a test even
    // though no user could make it.
    assertTrue("tapped view is shown", v.isShown)
    v.performClick()
    // A condition that is always true makes waitFor run the main looper once, so the work the
    // click posted has run before the caller checks the screen.
    Host.waitFor { true }
}

/** The shown view with exactly this text, under root. */
internal fun find(root: View, text: String): View? = when {
    // A hidden view hides its whole subtree, so the search stops there. Matches must be exact, and
    // the search is depth first, so the first match in child order wins.
    !root.isShown -> null
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The text of the last toast, shown by Android's Toast or through utilcode's ToastUtils (a Toast with its own view). */
internal fun toastText(): String? {
    // ToastUtils' toasts hold their text in a custom view, so that view's first non-empty TextView
    // is read first. The shadow's own toast text is the fallback for a plain Toast.makeText toast.
    val toast = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    return texts(toast.view).firstOrNull { it.isNotEmpty() } ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}

/** Taps the text as a finger would: the nearest view under the finger that takes clicks. */
internal fun tapText(a: Activity, text: String) {
    // Waits until the text shows, then climbs the parents to the nearest view with a click
    // listener, as a touch on a label reaches its clickable row. If no view on the way up has a
    // listener, v ends up null and the !! below fails the test.
    var v: View? = Host.waitFor(what = "'$text' on screen") { find(a.window.decorView, text) }
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    tap(v!!)
}

/** The row of a list that shows this text, scrolling the list to it as a finger would. */
internal fun row(a: Activity, list: Int, text: String): View {
    // next lives outside the polled block, so each miss scrolls one position further, wrapping by
    // the item count. With 4 items the list moves to 0, 1, 2, 3, 0 and so on, until a row that is
    // laid out has a text starting with the one asked for. An empty adapter is never scrolled, so
    // the wait then runs until its timeout.
    var next = 0
    return Host.waitFor(what = "a row '$text'") {
        val rv = a.findViewById<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> Host.texts(r).any { it.startsWith(text) } }
            ?: null.also { val n = rv.adapter?.itemCount ?: 0; if (n > 0) rv.scrollToPosition(next++ % n) }
    }
}

/**
 * findViewHolderForAdapterPosition returns a holder only for a row laid out now. Otherwise the
 * list scrolls there, and the next poll finds the row after the looper has run the layout.
 */
internal fun rowAt(a: Activity, list: Int, position: Int): View = Host.waitFor(what = "row $position") {
    val rv = a.findViewById<RecyclerView>(list)
    rv.findViewHolderForAdapterPosition(position)?.itemView ?: null.also { rv.scrollToPosition(position) }
}

/** The text of view id in each row of the list, scrolling through it. */
internal fun titles(a: Activity, list: Int, id: Int): List<String> =
    (0 until a.findViewById<RecyclerView>(list).adapter!!.itemCount).map { rowAt(a, list, it).findViewById<TextView>(id).text.toString() }

/** The bottom bar's tab with this label (我的 = the my tab); returns the shown fragment's view. */
internal fun myTab(main: Activity): View {
    // tapText climbs from the tab's label to the clickable tab.
    tapText(main, "我的")
    // Returns the root of the window that holds cl_3 once that view shows, so callers can search
    // the whole screen from it.
    return Host.waitFor(what = "the my tab") { main.findViewById<View>(R.id.cl_3)?.takeIf { it.isShown }?.rootView }
}

/** Android brings a screen back when the user returns to it (Robolectric leaves it as it was). */
internal fun comeBackTo(a: Activity) {
    // runPaused keeps posted work from running between the two calls, so the screen goes straight
    // from paused to resumed; the looper runs afterwards.
    shadowOf(Looper.getMainLooper()).runPaused {
        // performPause and performResume are the Activity's own lifecycle steps and are reached by
        // reflection. The resume overload takes a boolean and a reason string, given false and
        // "back".
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, a, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, a, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType!!, false), ClassParameter.from(String::class.java, "back"))
    }
    Host.waitFor { true }
}

/** WeChat answers a pay request as its app does: through the SDK's channel to the app's WXPayEntryActivity. */
internal fun wechatAnswers(errCode: Int) {
    val bundle = Bundle()
    // The PayResp is written into the bundle that the SDK's channel carries, and errCode is the
    // pay result; the tests pass 0 for success.
    PayResp().apply { this.errCode = errCode }.toBundle(bundle)
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
    MMessageActV2.send(Host.app, MMessageActV2.Args().apply {
        targetPkgName = Host.app.packageName
        targetClassName = Host.app.packageName + ".wxapi.WXPayEntryActivity"
        content = "weixin://sendresp?appid=" + Config.Pay.APP_ID
        this.bundle = bundle
        flags = -1
    })
    // The send starts WXPayEntryActivity, which is brought up here. The wait ends only when that
    // screen finishes itself; one that never finishes fails the test after 15 s.
    val callback = Host.next()
    Host.waitFor(what = "the callback screen to close") { callback.isFinishing }
}

/** Jobs of the course lists, course pages and buying a course. */
class CourseJobsTest : AppTest() {

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns the tab labels in order; getTabAt is non-null for every index below tabCount.
     */
    private fun tabs(a: Activity): List<String> {
        val t = a.findViewById<TabLayout>(R.id.tab_title)
        return (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_course)

    @Test
    fun courseListShowsBooksUnitsAndPartsAndOpensPracticeOrCoursePage() {
        // Starts the app with a freshly logged-in user and returns the main screen.
        val main = Host.startLoggedIn()
        tap(row(main, R.id.rv_course_flag, "体验课"))
        val list = Host.next() as CourseListActivity
        // Waiting for the first unit also means the page's data has arrived, so the title and tabs
        // checked below are read after they load.
        row(list, R.id.rv_module, "Unit 1 Fruits")
        assertEquals("图图体验课", list.findViewById<com.sylario.tutuenglish.widgets.TitleBar>(R.id.tb).centerTv.text.toString())
        assertEquals(listOf("Pre1体验课", "Pre4体验课", "L1体验课"), tabs(list))
        assertEquals(listOf("Unit 1 Fruits", "Unit 2 Animals"), titles(list, R.id.rv_module, R.id.tv_module))
        // The item count is polled because the parts can arrive after the units.
        Host.waitFor(what = "the parts") { grid(list).adapter!!.itemCount == 3 }

        // the second unit: a part that unlocks in three days is refused with its date
        tap(row(list, R.id.rv_module, "Unit 2 Animals"))
        // Position 2 is the third part of the second unit, and its lock overlay shows.
        val locked = rowAt(list, R.id.rv_course, 2)
        assertTrue(locked.findViewById<View>(R.id.ll_lock).isShown)
        tap(locked)
        val refused = Host.waitFor(what = "the unlock dialog") { Host.dialog() }
        // The date in the message depends on the current day, so only its start and end are
        // compared.
        assertTrue(Host.screen(list).any { it.startsWith("本课程将在") && it.endsWith("0点开始解锁，每日学习时间可自行安排哦") })
        refused.findViewById<View>(R.id.confirm).performClick()
        // peekNextStartedActivity leaves the queue as it is; null means that refusing the part
        // started no screen.
        assertNull(shadowOf(Host.app).peekNextStartedActivity())

        // a free part opens its practice
        tap(rowAt(list, R.id.rv_course, 0))
        val practice = Host.next()
        assertTrue(practice is StartPracticeActivity)
        assertEquals("1003", practice.intent.getStringExtra("practiceId"))

        // a book not bought: its part opens the course page
        tap(list.findViewById<TabLayout>(R.id.tab_title).getTabAt(2)!!.view)
        Host.waitFor(what = "the L1 trial parts") { grid(list).adapter!!.itemCount == 1 }
        val paid = rowAt(list, R.id.rv_course, 0)
        // This flag marks a part of a book that has not been bought, which opens the course page
        // instead of a practice.
        assertTrue(paid.findViewById<View>(R.id.iv_course_flag).isShown)
        tap(paid)
        val page = Host.next()
        assertTrue(page is CourseDetailsActivity)
        assertEquals("8001", page.intent.getStringExtra("partId"))
    }

    /** From the start, the home tab's quick link "系统课" opens the levelled course page. */
    private fun levelPage(): Pair<Activity, Activity> {
        val main = Host.startLoggedIn()
        tap(row(main, R.id.rv_course_flag, "系统课"))
        val page = Host.next() as CourseDetailsActivity
        // The page counts as ready once buy2 shows, because its data comes back after the screen
        // opens.
        Host.waitFor(what = "the buy button") { page.findViewById<View>(R.id.buy2).takeIf { it.isShown } }
        return main to page
    }

    @Test
    fun coursePageChoosesALevelThenAPackageToBuy() {
        val (_, page) = levelPage()
        assertEquals("图图系统课·级别", page.findViewById<com.sylario.tutuenglish.widgets.TitleBar>(R.id.title_bar).centerTv.text.toString())
        // learn stays hidden until the level chooser opens; it then shows the next-step label
        // checked below.
        assertFalse(page.findViewById<View>(R.id.learn).isShown)
        tap(page.findViewById(R.id.buy2))
        assertEquals("请选择起始级别", text(page, R.id.tv))
        assertEquals(listOf("从L1开始", "从L2开始"), titles(page, R.id.rv2, R.id.name))
        assertEquals("下一步", text(page, R.id.learn))
        tap(row(page, R.id.rv2, "从L1开始"))
        // After a level is chosen, learn leads to that level's packages.
        tap(page.findViewById(R.id.learn))
        // the level's packages, the first chosen
        row(page, R.id.rv1, "L1+L2 两级连报")
        assertEquals("从L1开始", text(page, R.id.levelTv))
        assertEquals(listOf("199.00", "359.00"), titles(page, R.id.rv1, R.id.price2))
        // The first package is chosen by default, so its 199.00 is the price shown; choosing the
        // second package moves it to 359.00.
        assertEquals("199.00", text(page, R.id.tv_now_price))
        assertEquals("去支付", text(page, R.id.buy1))
        tap(row(page, R.id.rv1, "L1+L2 两级连报"))
        assertEquals("359.00", text(page, R.id.tv_now_price))
        tap(page.findViewById(R.id.buy1))
        val order = Host.next() as CourseOrderActivity
        Host.waitFor(what = "the order") { text(order, R.id.tv_money).takeIf { it.isNotEmpty() } }
        assertEquals("L1+L2 两级连报", text(order, R.id.tv_course_name))
        assertEquals("359.00", text(order, R.id.tv_money))
        // Only texts with the brand prefix are kept. The order lists one line per level in the
        // package, which is two here.
        assertEquals(listOf("图图·L1系统课", "图图·L2系统课"), Host.texts(order.findViewById(R.id.ll)).filter { it.startsWith("图图") })
        // Opening the order finishes the course page behind it.
        assertTrue(page.isFinishing)
    }

    /**
     * A getter, so each use fetches the service from RetrofitHelper.instance instead of keeping
     * one across tests.
     */
    private val service get() = RetrofitHelper.instance.getServer()

    /** A course bought earlier: the order made through the app's service and paid (the test's own call). */
    private fun bought(pkgId: Int) {
        // The call runs synchronously through blockingFirst and needs a running Backend, so bought
        // is only called after Host.startLoggedIn. pkgId picks the package being bought.
        service.wxOrderCreate(OrderCreateReq(1).apply { buyPagePkgId = pkgId }).blockingFirst()
        // The assertion on markOrderPaid makes an order that was not found fail here, not in a
        // later check.
        assertTrue(Backend.markOrderPaid(Backend.lastOrderNo()))
    }

    @Test
    fun orderStaysUnpaidUntilPaidThenTheResultShowsTheCourse() {
        val (main, page) = levelPage()
        tap(page.findViewById(R.id.buy2))
        tap(row(page, R.id.rv2, "从L2开始"))
        // L2 has only one package, so learn skips the package list and opens the order directly.
        tap(page.findViewById(R.id.learn))
        // a level with one package goes straight to the order
        val order = Host.next() as CourseOrderActivity
        Host.waitFor(what = "the order") { text(order, R.id.tv_money).takeIf { it.isNotEmpty() } }
        assertEquals("L2 系统课（一年）", text(order, R.id.tv_course_name))
        assertEquals("199.00", text(order, R.id.tv_now_price))

        // Alipay: the served SDK answers and the app offers to pay again
        tap(order.findViewById(R.id.ll_zhifubao))
        tap(order.findViewById(R.id.tv_sure_pay))
        // The dialog must also show the text, not only be showing, because the latest dialog could
        // be a different one.
        val error = Host.waitFor(what = "the pay error") { Host.dialog()?.takeIf { Host.screen(order).contains("支付遇到问题？") } }
        error.findViewById<View>(R.id.tv1).performClick()
        Host.waitFor(what = "the dialog to close") { !error.isShowing }
        // The first pay attempt already created an order, and its number tells the WeChat order
        // apart below.
        val aliOrder = Backend.lastOrderNo()!!

        // WeChat: the request goes to the SDK and nothing is paid (the pay button takes one tap in 2 s)
        Thread.sleep(2000)
        tap(order.findViewById(R.id.ll_wx))
        tap(order.findViewById(R.id.tv_sure_pay))
        // A new order number shows that the WeChat tap reached Backend. The request then goes to
        // the WeChat SDK and opens no screen of the app, which the next assertions check.
        val wxOrder = Host.waitFor(what = "the WeChat order") { Backend.lastOrderNo()?.takeIf { it != aliOrder } }
        assertNull(shadowOf(Host.app).peekNextStartedActivity())
        assertFalse(order.isFinishing)
        // The buy page the service returns for "2" still shows its second course page as not
        // ordered: creating the order paid nothing.
        assertFalse(service.getBuyPage("2").blockingFirst().data!!.coursePages[1].isHasOrdered)

        // paid (the test's own call), and WeChat reports success
        assertTrue(Backend.markOrderPaid(wxOrder))
        // Backend already counts the order as paid, so the result screen can show the course once
        // the answer arrives.
        wechatAnswers(0)
        val result = Host.next() as CoursePayResultActivity
        val shown = Host.screen(result)
        assertTrue(shown.toString(), shown.any { it.startsWith("课程名称：图图·L2系统课") })
        // 199.00 is the L2 price shown on the order.
        assertTrue(shown.contains("本次共消费199.00元"))
        assertTrue(order.isFinishing)
        // start learning: the learn tab
        tap(result.findViewById(R.id.start_learn))
        // start_learn goes back to main with its second bottom tab (index 1) selected.
        Host.waitFor(what = "the learn tab") { main.findViewById<com.ashokvarma.bottomnavigation.BottomNavigationBar>(R.id.bnb).currentSelectedPosition == 1 }
    }

    @Test
    fun coursePageOffersLearningOnceOwnedAndTheOtherLevelsToBuy() {
        val main = Host.startLoggedIn()
        // Package 12 is made and paid before any course page opens, so every page below reads that
        // level as owned.
        bought(12)
        // the banner's course page: one level owned, learning offered beside the other level
        val banner = main.findViewById<ViewGroup>(R.id.banner_course)
        // The first banner page is the first child of the banner's first child, and the wait lasts
        // until the banner has built it.
        tap(Host.waitFor(what = "the first banner") { (banner.getChildAt(0) as ViewGroup).getChildAt(0) })
        val page = Host.next() as CourseDetailsActivity
        Host.waitFor(what = "start learning") { page.findViewById<View>(R.id.learn).takeIf { it.isShown } }
        assertEquals("开始学习", text(page, R.id.learn))
        assertEquals("购买其他级别", text(page, R.id.buy2))
        tap(page.findViewById(R.id.learn))
        // learn finishes the page and selects main's learn tab, as start_learn does on the pay
        // result screen.
        assertTrue(page.isFinishing)
        Host.waitFor(what = "the learn tab") { main.findViewById<com.ashokvarma.bottomnavigation.BottomNavigationBar>(R.id.bnb).currentSelectedPosition == 1 }

        // the levelled page: continue with what is not owned yet, less what was paid
        tapText(main, "课程")
        tap(row(main, R.id.rv_course_flag, "系统课"))
        val levels = Host.next() as CourseDetailsActivity
        // With a level owned, buy2 offers to continue buying instead of starting to learn.
        Host.waitFor(what = "continue buying") { levels.findViewById<TextView>(R.id.buy2).takeIf { it.isShown && it.text == "续购课程" } }
        assertFalse(levels.findViewById<View>(R.id.learn).isShown)
        tap(levels.findViewById(R.id.buy2))
        tap(row(levels, R.id.rv1, "L1+L2 两级连报"))
        assertFalse(levels.findViewById<View>(R.id.exchange).isShown)
        assertEquals(listOf("199.00", "359.00"), titles(levels, R.id.rv1, R.id.price2))
        // The package list still shows full prices, but the amount due subtracts the level already
        // paid: 359.00 − 199.00 = 160.00, which the save line states.
        assertEquals("160.00", text(levels, R.id.tv_now_price))
        assertEquals("已购级别自动减199.00元", text(levels, R.id.save))
    }

    /** From the start, the trial course list's cover of a book not owned opens its course page. */
    private fun trialPage(): Activity {
        val main = Host.startLoggedIn()
        tap(row(main, R.id.rv_course_flag, "体验课"))
        val list = Host.next() as CourseListActivity
        // Waiting for the Pre1 cover first makes sure the list has loaded before the tab changes.
        row(list, R.id.rv_course, "图图·Pre1体验课")
        tap(list.findViewById<TabLayout>(R.id.tab_title).getTabAt(2)!!.view)
        row(list, R.id.rv_course, "图图·L1体验课")
        // findViewById returns the first iv_icon in the view tree, which is the cover of the L1
        // trial shown.
        tap(list.findViewById(R.id.iv_icon))
        val page = Host.next() as CourseDetailsActivity
        Host.waitFor(what = "the free button") { page.findViewById<View>(R.id.freeGet).takeIf { it.isShown } }
        return page
    }

    @Test
    fun coursePageSharesAFreeCourseThroughUmeng() {
        val page = trialPage()
        // The L1 trial's price and level line show before any choice is made.
        assertEquals("¥9.90元", text(page, R.id.price))
        assertEquals("L1体验课：适合6-7岁有一年基础的孩子", text(page, R.id.levelInfo))
        // the courses to choose from, then the one given for a share
        tap(page.findViewById(R.id.buy3))
        // Choosing the course given for a share switches the page to that course's level text, L4.
        tap(row(page, R.id.rv1, "分享免费领"))
        assertEquals("L4体验课：适合7岁以上有两年基础的孩子", text(page, R.id.levelInfo))
        // With that course chosen, freeGet opens the share panel; from the plain L1 page it opens
        // the study guide instead, as the next test shows.
        tap(page.findViewById(R.id.freeGet))
        val share = Host.waitFor(what = "the share panel") { Host.dialog() }
        // Only the WeChat target is offered here; the QQ one is hidden.
        assertFalse(share.findViewById<View>(R.id.tv_qq).isShown)
        tap(share.findViewById(R.id.tv_wx))
        // The toast is read through toastText, so a ToastUtils toast with its own view is found
        // too.
        assertEquals("分享成功", toastText())
    }

    @Test
    fun studyGuideOpensFromACoursePageNotStartedAndLeadsIntoThePractice() {
        val page = trialPage()
        // Here freeGet leads straight to the study guide for the course that has not been started.
        tap(page.findViewById(R.id.freeGet))
        val guide = Host.next() as StudyGuideActivity
        assertTrue(Host.screen(guide).contains("开始闯关"))
        tap(guide.findViewById(R.id.btn_start))
        val practice = Host.next() as StartPracticeActivity
        assertEquals("1001", practice.intent.getStringExtra("practiceId"))
        // rateScale is also passed as a String extra, "3" here.
        assertEquals("3", practice.intent.getStringExtra("rateScale"))
        // Starting the practice finishes the guide.
        assertTrue(guide.isFinishing)
    }

    @Test
    fun boughtCoursesListAndOneCourseDetails() {
        val main = Host.startLoggedIn()
        // Package 13 is bought, so the list of bought courses has its order.
        bought(13)
        // The cl_3 entry of the my tab opens the list of bought courses.
        tap(myTab(main).findViewById(R.id.cl_3))
        val list = Host.next() as BuyCourseActivity
        val course = row(list, R.id.rv, "L1+L2 套餐")
        assertEquals("付款总额￥ 359.00", course.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("学习中", course.findViewById<TextView>(R.id.tv_status).text.toString())
        tap(course)
        val detail = Host.next() as BuyCourseDetailActivity
        assertEquals("学习中", text(detail, R.id.tv_status))
        val books = Host.texts(detail.findViewById(R.id.ll))
        assertTrue(books.toString(), books.containsAll(listOf("图图·L1系统课", "图图·L2系统课")))
        // The order number is the one bought created. The pay method names WeChat because bought
        // makes a WeChat order.
        assertTrue(text(detail, R.id.tv_content).startsWith("订单编号：" + Backend.lastOrderNo()))
        assertTrue(text(detail, R.id.tv_content).endsWith("支付方式：微信支付"))
        // Total less the discount is what was paid: 598.00 − 239.00 = 359.00, the amount in the
        // list row.
        assertEquals(listOf("￥ 598.00", "-￥ 239.00"), listOf(text(detail, R.id.tv_total), text(detail, R.id.tv_preferential)))
        // the class teacher's contact page
        tap(detail.findViewById(R.id.tv_help))
        // tv_help opens an H5 page with the teacher's contact address.
        assertEquals("http://act.test.example/act/#/open2", (Host.next() as H5Activity).intent.getStringExtra("url"))
    }

    @Test
    fun summerGiftUnlocksCoursesAndOpensTheBoxWhenEveryPartScores80() {
        val main = Host.startLoggedIn()
        // view5 holds the home entries, and its first child is the summer one.
        val entries = main.findViewById<ViewGroup>(R.id.view5)
        tap(Host.waitFor(what = "the summer entry") { entries.getChildAt(0) })
        val gift = Host.next() as VacationGiftActivity
        val course = row(gift, R.id.recyclerView, "水果大作战")
        assertTrue(course.findViewById<View>(R.id.openBtn).isShown)
        assertFalse(course.findViewById<View>(R.id.treasureBox).isShown)
        tap(course.findViewById(R.id.openBtn))
        // Unlocking hides the card and shows the parts list, both checked on the same row view.
        Host.waitFor(what = "the course to unlock") { course.findViewById<View>(R.id.card).takeIf { it.visibility == View.GONE } }
        assertTrue(course.findViewById<View>(R.id.rv).isShown)

        // back on the page later: the parts are open, with the progress and the box
        comeBackTo(gift)
        // The row is looked up again because the list may have rebound its views.
        val unlocked = row(gift, R.id.recyclerView, "水果大作战")
        Host.waitFor(what = "the box") { unlocked.findViewById<View>(R.id.treasureBox).takeIf { it.isShown } }
        assertEquals("学习进度 : 0/2", unlocked.findViewById<TextView>(R.id.studyProgress).text.toString())
        // The other course stays locked, so unlocking one course opens only that course.
        assertTrue(row(gift, R.id.recyclerView, "颜色魔法").findViewById<View>(R.id.openBtn).isShown)

        // the box stays shut while a part scores under 80: the rule is shown
        tap(unlocked.findViewById(R.id.treasureBox))
        // With progress at 0/2, the box's dialog shows the rule of finishing every part.
        assertTrue(Host.screen(gift).contains("完成全部小节"))
        tap(Host.dialog()!!.findViewById(R.id.commit))

        // a part opens its practice
        val part = unlocked.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertFalse(part.findViewById<View>(R.id.rl_canLock).isShown)
        tap(part)
        assertEquals("1001", (Host.next() as StartPracticeActivity).intent.getStringExtra("practiceId"))

        // both parts practised with 80 or more (the practice screens report it), and the user comes back
        listOf(1001L to 85, 1002L to 90).forEach { (part, score) ->
            service.addPassRecord(PassRecordAddReq().apply { partsId = part; this.score = score }).blockingFirst()
        }
        // The records give parts 1001 and 1002 scores of 85 and 90, both at least 80; the page has
        // to come back to the front before it shows 2/2.
        comeBackTo(gift)
        val done = row(gift, R.id.recyclerView, "水果大作战")
        Host.waitFor(what = "the progress") { done.findViewById<TextView>(R.id.studyProgress).text.toString().takeIf { it == "学习进度 : 2/2" } }
        tap(done.findViewById(R.id.treasureBox))
        // With every part done, the box offers its reward instead of the rule.
        assertTrue(Host.screen(gift).containsAll(listOf("贴纸一套", "马上领取")))
        tap(Host.dialog()!!.findViewById(R.id.commit))
        // the gift is claimed and WeChat is offered for it
        Host.waitFor(what = "the WeChat prompt") { Host.dialog()?.takeIf { Host.screen(gift).contains("图图英语即将打开微信") } }
        // Backend now records the first course's box as opened, with boxIsOpen at 1.
        assertEquals(1, service.getSummerSpree().blockingFirst().data!!.courseList[0].boxIsOpen)
    }

    /** From the start, the home banner's web link opens the H5 page; the page finishes loading. */
    private fun webPage(main: Activity): H5Activity {
        val banner = main.findViewById<ViewGroup>(R.id.banner_course)
        // The banner's first child is a ViewPager, and the wait lasts until its adapter holds all
        // 4 pages.
        val pager = Host.waitFor(what = "the banner pages") { (banner.getChildAt(0) as ViewPager).takeIf { it.adapter?.count == 4 } }
        // false skips the animation, so the scroll is set at once.
        pager.setCurrentItem(3, false) // swiped to the last page
        // The page shown is the child whose left is 3 × width with the pager scrolled to it: at
        // width 1080 both are 3240. Requiring a width above zero stops a pager not yet measured,
        // where every left is 0, from matching.
        tap(Host.waitFor(what = "the last banner") {
            (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { pager.width > 0 && it.left == 3 * pager.width && pager.scrollX == it.left }
        })
        val h5 = Host.next() as H5Activity
        val web = h5.findViewById<WebView>(R.id.web_view)
        // The H5 page loads Backend's base URL followed by the promotion path.
        assertEquals(Backend.baseUrl() + "h5/promotion", shadowOf(web).lastLoadedUrl)
        // Robolectric's WebView runs no page, so the test calls the clients as a real load would:
        // the page starts, then progress reaches 100.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        return h5
    }

    /**
     * The script object registered as "android" is the H5Activity itself, so the test calls its
     * bridge methods directly.
     */
    private fun bridge(h5: Activity) = shadowOf(h5.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("android") as H5Activity

    @Test
    fun webPageGetsTheTokenAndItsScriptReachesTheScreensItNames() {
        val main = Host.startLoggedIn()
        val h5 = webPage(main)
        val web = h5.findViewById<WebView>(R.id.web_view)
        // Once loading completes, the activity hands the saved token to the page through a
        // javascript: URL.
        assertEquals("javascript:fetchToken('" + com.sylario.tutuenglish.util.app.SPUtils.getToken() + "')", shadowOf(web).lastLoadedUrl)
        val page = bridge(h5)
        // The link's host decides which screen opens; the vip link opens MemberActivity.
        page.webLink("{\"link\":\"tutukids://vip.tutukids.com\"}")
        assertTrue(Host.next() is MemberActivity)
        page.selectMaterial()
        assertTrue(Host.next() is ChooseBookActivity)
        // startLearning passes itemId 2 on to the course list and finishes the H5 page.
        page.startLearning("tutukids://courselist.tutukids.com?itemId=2&type=1")
        assertEquals("2", (Host.next() as CourseListActivity).intent.getStringExtra("itemId"))
        assertTrue(h5.isFinishing)
        // another visit: a part with levels
        val again = bridge(webPage(main))
        // A part with hasLevel true opens BigCustomsPassActivity, with partId as its practiceId.
        again.goPart("{\"partId\":1006,\"rateScale\":14,\"hasLevel\":true}")
        assertEquals("1006", (Host.next() as BigCustomsPassActivity).intent.getStringExtra("practiceId"))
        // a link followed to another site: its script reaches no screen
        val other = webPage(main)
        val otherWeb = other.findViewById<WebView>(R.id.web_view)
        // The page start is reported with another site's address, and after that the bridge opens
        // no screen.
        shadowOf(otherWeb).webViewClient.onPageStarted(otherWeb, "http://example.com/", null)
        bridge(other).selectMaterial()
        // The looper runs once, so any start would be queued before the null check.
        Host.waitFor { true }
        assertNull(shadowOf(Host.app).nextStartedActivity)
    }

    @Test
    fun promotionPosterIsSavedOrShared() {
        val h5 = webPage(Host.startLoggedIn())
        bridge(h5).promotionShare()
        Host.waitFor(what = "the poster") { Host.dialog() }
        // The poster shows the nickname of the user saved by startLoggedIn.
        assertTrue(Host.screen(h5).contains(com.sylario.tutuenglish.util.app.SPUtils.getUserInfo().nickName))
        tap(Host.dialog()!!.findViewById(R.id.tv_save))
        assertEquals("保存成功", toastText())
        // Saving writes a PNG into the public Pictures directory.
        assertTrue(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).list()!!.any { it.endsWith(".png") })
        bridge(h5).promotionShare()
        // tv_circle shares the poster instead of saving it.
        tap(Host.waitFor(what = "the poster again") { Host.dialog() }.findViewById(R.id.tv_circle))
        // the poster is written for the share, which goes through
        assertTrue(com.sylario.tutuenglish.util.file_provider.FileProviderPathHelper.getUmengShareFileDir(h5).list()!!.any { it.endsWith(".jpg") })
        assertEquals("保存成功", toastText())
    }
}
