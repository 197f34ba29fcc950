/*
 * Tests the secondary pages of the my tab for a logged-in start. Each test reaches its screen
 * through open(): it switches the bottom bar to the my tab, finds the entry inside the visible
 * fragment, taps it and opens the intent that the tap started. Data the screens show is prepared
 * beforehand, either through the app's own Retrofit service (practised, invitationAcceptedBy) or
 * through Backend hooks, so the expected numbers can be worked out. Host.drainStarts() comes right
 * before every tap whose started intent is read, so Host.started() returns only that tap's intent.
 * textOf and toasted search view trees for text.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.data.mine.DeviceBindReq
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.practice.PracticeCompleteReq
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.aboutUs.AboutUsActivity
import com.sylario.tutuenglish.view.mine.commonProblem.CommonProblemActivity
import com.sylario.tutuenglish.view.mine.contactUs.ContactUsActivity
import com.sylario.tutuenglish.view.mine.feedback.FeedBackActivity
import com.sylario.tutuenglish.view.mine.gold.GoldActivity
import com.sylario.tutuenglish.view.mine.inviteFriends.InviteFriendsActivity
import com.sylario.tutuenglish.view.mine.inviteRecord.InviteRecordActivity
import com.sylario.tutuenglish.view.mine.learnRecord.LearnRecordActivity
import com.sylario.tutuenglish.view.mine.setting.SettingActivity
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs of issue 13: the "mine" pages, each reached from the my tab of a logged-in start. */
class MinePagesJobsTest : AppTest() {

    @Test
    fun settingsShowAndCheckTheVersionShowAndClearTheCacheAndOpenTheAgreements() {
        val main = Host.startLoggedIn() as MainActivity
        // A 20 KB file in the cache keeps the reported cache size above zero, so clearing it makes
        // a visible change.
        File(main.cacheDir, "pictures.bin").writeBytes(ByteArray(20 * 1024))
        val setting = open(main, R.id.btn_set) as SettingActivity
        // The version item must show the installed version text.
        assertTrue(textOf(setting.findViewById(R.id.si_check_version), "V-2.5.7") != null)

        tap(setting.findViewById(R.id.si_check_version)!!)
        // With Backend's default latest version, the check reports that the app is up to date.
        Host.waitFor(what = "the up-to-date answer") { toasted("已是最新版本") }
        // A latest version of 2.6.0 is newer than the installed 2.5.7, so the next check must
        // offer the update dialog.
        Backend.setLatestVersion("2.6.0", 1)
        tap(setting.findViewById(R.id.si_check_version)!!)
        Host.waitFor(what = "the update dialog") { Host.dialog()?.findViewById<View>(R.id.tv_update_describe) }
        // The update dialog is closed so that the clear-cache question found below is the only
        // dialog.
        Host.closeDialogs()

        val size = setting.findViewById<View>(R.id.si_clear_cache)!!
        // The size is shown in either KB or MB.
        assertFalse(textOf(size, "KB") == null && textOf(size, "MB") == null)
        // The size is not zero yet, because of the file written above.
        assertTrue(textOf(size, "0.0KB", exact = true) == null)
        tap(size)
        val ask = Host.waitFor(what = "the clear question") { Host.dialog() as? android.app.AlertDialog }
        // Only the dialog's positive button actually clears the cache.
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(textOf(size, "0.0KB", exact = true) != null)
        // Clearing removes the files as well as resetting the label.
        assertFalse(File(main.cacheDir, "pictures.bin").exists())

        // Earlier starts are dropped so Host.started() returns the agreement intent.
        Host.drainStarts()
        tap(setting.findViewById(R.id.si_use_protocol)!!)
        val agreement = Host.started()
        assertEquals(H5Activity::class.java.name, agreement.component!!.className)
        // The agreement opens in H5Activity, with its address in the "url" extra.
        assertTrue(agreement.getStringExtra("url")!!.contains("aggrement"))
    }

    @Test
    fun aboutUsAndContactUsCopyTheServiceAccountAndSaveTheCodePicture() {
        val main = Host.startLoggedIn() as MainActivity
        val setting = open(main, R.id.btn_set)
        // The setting screen's own starts are dropped before the about-us tap.
        Host.drainStarts()
        tap(setting.findViewById(R.id.si_about_us)!!)
        val about = Host.open(Host.started()) as AboutUsActivity
        tap(about.findViewById(R.id.tv_copy_qr_code)!!)
        assertEquals("example_wechat_01", clipboard())

        // open() goes back through the main screen's my tab even though the setting and about
        // screens were opened on top of it.
        val contact = open(main, R.id.cl_5) as ContactUsActivity
        tap(contact.findViewById(R.id.tv_copy)!!)
        assertEquals("example_wechat", clipboard())
        Host.waitFor(what = "the open-WeChat prompt") { Host.dialog()?.findViewById<View>(R.id.rtv_open) }
        // The open-WeChat prompt is closed so it does not cover the save button.
        Host.closeDialogs()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // listFiles() is null while the pictures folder does not exist yet, which counts as 0
        // files.
        val before = pictures.listFiles()?.size ?: 0
        tap(contact.findViewById(R.id.tv_save)!!)
        Host.waitFor(what = "the saved picture") { toasted("保存成功") }
        // Exactly one new file means a single save writes a single picture.
        assertEquals(before + 1, pictures.listFiles()!!.size)
    }

    @Test
    fun theFaqPageLoadsAndItsFeedbackLinkOpensFeedback() {
        val main = Host.startLoggedIn() as MainActivity
        val faq = open(main, R.id.cl_4) as CommonProblemActivity
        val web = faq.findViewById<WebView>(R.id.web_view)!!
        // The FAQ page's address is the configured base part followed by "FAQ".
        assertEquals(Config.BASE_PART_URL + "FAQ", shadowOf(web).lastLoadedUrl)
        // the page's feedback link calls android.getFeedBack()
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        Host.drainStarts()
        (shadowOf(web).getJavascriptInterface("android") as CommonProblemActivity).getFeedBack()
        assertEquals(FeedBackActivity::class.java.name, Host.started().component!!.className)
    }

    @Test
    fun feedbackIsSentAndABlankTextIsRefused() {
        val main = Host.startLoggedIn() as MainActivity
        val contact = open(main, R.id.cl_5)
        Host.drainStarts()
        tap(contact.findViewById(R.id.feedback)!!)
        val feedback = Host.open(Host.started()) as FeedBackActivity
        val content = feedback.findViewById<EditText>(R.id.et_feedback_content)!!
        val submit = feedback.findViewById<View>(R.id.btn_submit)!!
        // Text made only of spaces counts as blank and keeps submit disabled.
        content.setText("   ")
        assertFalse(submit.isEnabled)
        content.setText("儿歌能再多一些吗")
        assertTrue(submit.isEnabled)
        tap(submit)
        // The feedback reaches Backend before the screen closes and the toast shows.
        Host.waitFor(what = "the feedback sent") { Backend.feedback().contains("儿歌能再多一些吗") }
        Host.waitFor(what = "the screen to close") { feedback.isFinishing }
        assertTrue(toasted("反馈成功"))
    }

    @Test
    fun goldShowsTheCountAndItsSummary() {
        val main = Host.startLoggedIn() as MainActivity
        // Two practices at 3 gold each make 6 in total, all of them earned today.
        practised(2)
        val gold = open(main, R.id.tv_gold) as GoldActivity
        Host.waitFor(what = "the summary") { textOf(gold.findViewById(R.id.tv_gold_summary), "累计获得6个谷子，今日获得6个") }
        assertEquals("6", gold.findViewById<TextView>(R.id.tv_time)!!.text.toString())
    }

    @Test
    fun learnRecordsShowTheSummaryAndThePagedListAndARecordOpensItsReport() {
        val main = Host.startLoggedIn() as MainActivity
        // Eleven practices at 2 minutes each give the 22 minutes summary, and fill one page of 10
        // records plus one record on the next page.
        practised(11)
        val records = open(main, R.id.btn_punch) as LearnRecordActivity
        Host.waitFor(what = "the summary") { records.findViewById<TextView>(R.id.tv2)!!.text.toString() == "22" }
        assertEquals("分钟", records.findViewById<TextView>(R.id.tv5)!!.text.toString())
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The adapter's data list counts records only, so the page sizes can be checked without
        // counting footer rows.
        val rows = list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        Host.waitFor(what = "the first page") { rows.data.size == 10 }
        // scrolling to the end asks for the next page
        list.scrollToPosition(rows.itemCount - 1)
        // Ten records are on the first page, so the 11th arriving shows that the second page was
        // loaded.
        Host.waitFor(what = "the second page") { rows.data.size == 11 }

        list.scrollToPosition(0)
        Host.drainStarts()
        // textOf returns the record's nearest clickable parent, so the tap lands on the row.
        tap(Host.waitFor(what = "a record") { textOf(list, "Fruits") })
        val report = Host.started()
        assertEquals(PracticeCompleteActivity::class.java.name, report.component!!.className)
        // The report screen receives its record in the "data" extra.
        assertTrue(report.hasExtra("data"))
    }

    @Test
    fun inviteFriendsShowsThePosterSavesAndSharesItAndListsTheInvitedUsers() {
        val main = Host.startLoggedIn() as MainActivity
        // The invitation is accepted before the page opens, so the invite record list has one
        // entry.
        invitationAcceptedBy("13900000002")
        val invite = open(main, R.id.cl_8) as InviteFriendsActivity
        val invitation = invite.findViewById<View>(R.id.tv_immediate_invitation)!!
        // The invite button is enabled only after the poster and its QR code are ready.
        Host.waitFor(what = "the poster and its QR code") { invitation.isEnabled }
        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.iv_personal_code)!!.visibility)
        // the QR code holds the invite page with the inviter as its one query
        val qr = (invite.findViewById<android.widget.ImageView>(R.id.iv_personal_code).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // getPixels copies the bitmap's ARGB values row by row, using the bitmap width as the row
        // stride.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // ZXing reads the pixels as luminance, binarises them with HybridBinarizer and decodes the
        // QR text.
        val url = com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(
            com.google.zxing.common.HybridBinarizer(com.google.zxing.RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        // The code must end with the invite path whose fromUserId is the signed-in user's
        // tutuNumber.
        assertTrue(url, url.endsWith("h5/invite?fromUserId=" + SPUtils.getUserInfo().tutuNumber))

        // Tapping invitation opens the share panel, which the WeChat button below closes again.
        tap(invitation)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val before = pictures.listFiles()?.size ?: 0
        tap(invite.findViewById(R.id.tv_save)!!)
        Host.waitFor(what = "the saved poster") { toasted("保存成功") }
        assertEquals(before + 1, pictures.listFiles()!!.size)

        tap(invite.findViewById(R.id.tv_wx)!!)
        assertEquals(View.GONE, invite.findViewById<View>(R.id.share)!!.visibility)
        // the poster handed to the share went into the Umeng share folder
        Host.waitFor(what = "the shared poster") { File(invite.getExternalFilesDir(null), "umengShare").listFiles()?.any { it.name.endsWith(".jpg") } }
        // The failure toast must not appear, so the poster was made.
        assertFalse(toasted("海报生成失败，请重试。。。"))

        Host.drainStarts()
        // The title bar's right text opens the invite records.
        tap((invite.findViewById<View>(R.id.title_bar) as com.sylario.tutuenglish.widgets.TitleBar).rightTv)
        val list = Host.open(Host.started()) as InviteRecordActivity
        Host.waitFor(what = "the invited user") { textOf(list.findViewById(R.id.rv), "邀请成功") }
    }

    // ------------------------------------------------------------------ helpers

    private fun service() = RetrofitHelper.instance.getServer()

    /** Opens the my tab and the screen its entry [id] leads to. */
    private fun open(main: MainActivity, id: Int): Activity {
        // A dialog left open from earlier would otherwise cover the bottom bar.
        Host.closeDialogs()
        // An exact match is needed so that only the my tab item is tapped.
        tap(textOf(main.findViewById(R.id.bnb), "我的", exact = true)!!)
        // Waits until exactly one fragment is visible and its view holds the entry; singleOrNull
        // returns null while two fragments are visible, so the wait goes on.
        val my = Host.waitFor(what = "the my tab") { main.supportFragmentManager.fragments.singleOrNull { it.isVisible }?.view?.findViewById<View>(id) }
        Host.drainStarts()
        tap(my)
        return Host.open(Host.started())
    }

    /** The signed-in user finished part 1001 [times] times before (3 gold and 2 minutes each). */
    private fun practised(times: Int) = repeat(times) {
        // blockingFirst makes each report finish before the next one and before the screens load.
        // The arguments are 3 gold and 2 minutes for part 1001.
        service().getPracticeComplete(PracticeCompleteReq(3, "1001", 2, emptyList(), 1, 1, 1)).blockingFirst()
    }

    /** A friend signs up on another phone and accepts the signed-in user's invitation. */
    private fun invitationAcceptedBy(mobile: String) {
        // The user's own token is kept so it can be put back after acting as the friend.
        val own = SPUtils.getToken()
        val inviter = service().getUserInfo().blockingFirst().data!!.tutuNumber
        service().smsSend(SmsSendReq(mobile, 1)).blockingFirst()
        // The friend logs in with the SMS code that Backend recorded for that number, and the
        // friend's token replaces the saved one.
        SPUtils.saveToken(service().smsCheck(SmsCheckReq(Backend.lastSmsCode(mobile).toInt(), mobile, 1)).blockingFirst().data!!.token)
        // The device is bound on the friend's behalf with the inviter's tutuNumber, which records
        // the accepted invitation.
        service().bindDevice(DeviceBindReq("device-2", inviter.toString())).blockingFirst()
        // Putting the token back must come last, so that later screens act as the original user.
        SPUtils.saveToken(own)
    }

    /**
     * Reads the first item of the primary clip; the !! fails the test if nothing was copied.
     */
    private fun clipboard() =
        (Host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /** Whether a toast showed [text] (a plain one, or one with its own view, as utilcode's ToastUtils makes). */
    private fun toasted(text: String) = ShadowToast.showedToast(text) ||
        shadowOf(Host.app).shownToasts.any { t -> t.view?.let { textOf(it, text) } != null }

    private fun tap(v: View) {
        v.performClick()
        // The always-true wait is the settle step taken after every tap.
        Host.waitFor { true }
    }

    /** The view showing this text, or its nearest clickable parent, or null. */
    private fun textOf(root: View?, text: String, exact: Boolean = false): View? {
        // Searches depth first, skipping any view that is not VISIBLE together with its whole
        // subtree, and returns the first TextView that matches.
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            // With exact set the whole text must match; otherwise a substring is enough.
            v is TextView && (if (exact) v.text.toString() == text else v.text.contains(text)) -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v = root?.let { find(it) } ?: return null
        // Climbs to the nearest ancestor that has a click listener; if none has one, it stops at
        // the topmost view and returns that.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        return v
    }
}
