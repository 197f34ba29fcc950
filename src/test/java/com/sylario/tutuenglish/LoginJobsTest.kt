/*
 * Drives the login and account screens through Robolectric, one test per job, against the Backend
 * server, whose SMS codes, accounts and uploaded keys the tests read directly. A job starts either
 * at the splash screen through startToLogin or as a logged-in user through fromMyTab, taps views
 * found by id or by the text they show, and takes each new screen from Host.next. Results are
 * checked by toasts, by the user SPUtils saved, and by fresh calls through the app's own Retrofit
 * service, such as canLogIn. Backend users are made in startToLogin's setUp, which runs after
 * Host.start and before the privacy dialog is answered.
 */
package com.sylario.tutuenglish

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gardebex.bfc.account.auth.AccountAuthService
import com.sylario.backend.Backend
import com.sylario.common_library.exception.ApiException
import com.sylario.tutuenglish.data.mine.LoginByPwdReq
import com.sylario.tutuenglish.data.mine.PasswordReq
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.login.LoginActivity
import com.sylario.tutuenglish.view.mine.password.PasswordActivity
import com.sylario.tutuenglish.view.mine.personalData.PersonalDataActivity
import com.sylario.tutuenglish.view.mine.setPassword.SetPasswordActivity
import com.sylario.tutuenglish.view.mine.setPhone.SetPhoneActivity
import com.sylario.tutuenglish.view.mine.setting.SettingActivity
import com.sylario.tutuenglish.view.mine.verificationCode.VerificationCodeActivity
import com.melririx.customview.VerificationCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Jobs of the login and account area, each run from the app's start. */
class LoginJobsTest : AppTest() {
    /**
     * Eleven digits starting with 1, so it passes Backend's 1\d{10} check on sms/send; fromMyTab
     * also logs in with it.
     */
    private val mobile = "13912345678"
    /**
     * A getter, so RetrofitHelper.instance is read on every use, not once when the test object is
     * built.
     */
    private val service get() = RetrofitHelper.instance.getServer()

    // ------------------------------------------------------------------ helpers

    private fun View.tap() {
        performClick()
        Host.waitFor { true }
    }

    /**
     * Puts the whole text in at once through setText, not key by key; an id missing from the
     * layout throws when setText is called.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** The view showing [text] under [root] (or its nearest clickable parent). */
    private fun find(root: View, text: String): View {
        // Depth-first, children in index order, whole-text equality only; if two views show the
        // same text, the first one in that order wins.
        fun walk(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { walk(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // Fails with the text that was looked for, instead of going on with a null.
        var v: View = walk(root) ?: throw AssertionError("no view shows $text")
        // Climbs from the text to its nearest clickable ancestor, e.g. from the 我的 label to its
        // tab item. The climb stops at the top view, whose parent is not a View, and returns that
        // view even if it is not clickable.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        return v
    }

    /** Whether a toast showed [text] (a plain one, or one with its own view). */
    private fun toasted(text: String): Boolean {
        // Gathers the text of every TextView in a toast's own view, for toasts that carry a custom
        // layout instead of plain text.
        fun all(v: View?): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            else -> emptyList()
        }
        // A match needs one TextView whose whole text equals the given text; a longer text that
        // merely contains it does not count.
        return ShadowToast.showedToast(text) || shadowOf(Host.app).shownToasts.any { text in all(it.view) }
    }

    /** First start: agree to the privacy terms, the system grants the phone-state permission, the login screen opens. */
    private fun startToLogin(setUp: () -> Unit = {}): LoginActivity {
        val splash = Host.start()
        // Runs after the splash exists and before the privacy terms are agreed to, so anything
        // made here, such as a Backend user, is in place before any login step.
        setUp()
        Host.waitFor(what = "the privacy dialog") { Host.dialog() }.findViewById<TextView>(R.id.agree).tap()
        // Robolectric records the request without answering it, so the test grants
        // READ_PHONE_STATE and then calls onRequestPermissionsResult on the splash itself.
        val request = Host.waitFor(what = "the permission request") { shadowOf(splash).lastRequestedPermission }
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Any other screen than the login one fails here with a ClassCastException.
        return Host.next() as LoginActivity
    }

    /** The one-tap login page opens over the login screen; the user leaves it for the other ways. */
    private fun otherWays(login: LoginActivity): LoginActivity {
        // The one-tap page is a dialog over the login screen; its decor view is searched because
        // the button is known only by its text.
        val page = Host.waitFor(what = "the one-tap page") { Host.dialog() }
        find(page.window!!.decorView, "其他方式登录").tap()
        // Leaving by the other-ways entry must close the page before the login screen is used.
        assertFalse(page.isShowing)
        return login
    }

    /** Agrees to the per-account protocol dialog that login shows once for each account. */
    private fun agreeProtocol() =
        Host.waitFor(what = "the protocol dialog") { Host.dialog()?.findViewById<TextView>(R.id.agree) }.tap()

    /**
     * Sets all digits in one change on the view's inner EditText.
     */
    private fun enterCode(screen: VerificationCodeActivity, code: String) =
        screen.findViewById<VerificationCodeView>(R.id.vcv).getEditText().setText(code)

    /** Sends the code to [phone] on the verification screen that opens next, and enters it. */
    private fun verify(phone: String): VerificationCodeActivity {
        // The wait ends only once Backend has stored a code for this number, that is, after the
        // app has asked for the SMS. Backend forgets the code after one good check.
        val screen = Host.next() as VerificationCodeActivity
        enterCode(screen, Host.waitFor(what = "the SMS code") { Backend.lastSmsCode(phone) })
        return screen
    }

    /**
     * Backend's user/password/set needs at least 6 characters: each password in these jobs, such
     * as abc123, has exactly 6; a 5-character one would be refused with 密码至少6位.
     */
    private fun setPassword(password: String) {
        val screen = Host.next() as SetPasswordActivity
        screen.type(R.id.et_new_pwd, password)
        screen.tap(R.id.btn_complete)
    }

    /** A user the backend knows, with a password, made through the app's own service. */
    private fun register(phone: String, password: String) {
        // Type 1 sends a login code; the check then logs in, or makes the user if the number is
        // new, and gives back the user with its token.
        service.smsSend(SmsSendReq(phone, 1)).blockingFirst()
        // Backend's codes run from 100000 to 999999, so the text always converts to Int without
        // losing a leading zero, and checkCode compares the two as integers.
        val user = service.smsCheck(SmsCheckReq(Backend.lastSmsCode(phone).toInt(), phone, 1)).blockingFirst().data!!
        // The token is kept only for the password call, which Backend refuses with code 46 when no
        // known token is sent. It is removed afterwards so the app starts logged out.
        SPUtils.saveToken(user.token)
        service.setPassword(PasswordReq(password)).blockingFirst()
        SPUtils.removeToken()
    }

    /**
     * Code 0 is success; a wrong password gives code 1. A successful call also starts a new
     * session on the server, which moves the app's earlier token into Backend's replaced set, so
     * later app calls with it get code 45.
     */
    private fun canLogIn(phone: String, password: String) = service.login(LoginByPwdReq(phone, password)).blockingFirst().code == 0

    /** A returning user opens the my tab and taps its entry [id]. */
    private fun fromMyTab(id: Int): Activity {
        // Starts logged in as mobile, then opens the my tab by the text of its entry in the bottom
        // bar bnb.
        val main = Host.startLoggedIn(mobile)
        find(main.findViewById(R.id.bnb), "我的").tap()
        // The entry counts only once it is shown, so the wait lasts until the tab's content is on
        // screen.
        Host.waitFor(what = "the my tab") { main.findViewById<View>(id)?.takeIf { it.isShown } }.tap()
        return Host.next()
    }

    /**
     * Depth-first search for the first CheckBox in the tree, or null when there is none.
     */
    private fun checkBox(v: View): CheckBox? =
        v as? CheckBox ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { checkBox(g.getChildAt(it)) } }

    // ------------------------------------------------------------------ jobs

    @Test
    fun smsLoginRefusesAWrongCodeThenSetsAFirstPasswordAndOpensTheMainScreen() {
        val login = otherWays(startToLogin())
        // Eleven digits, but not starting with 1, so the number is refused before any code is
        // sent.
        login.type(R.id.et_phone_quick, "21234567890")
        // The agreement box is ticked before the first tap on next and stays ticked for the
        // second.
        login.findViewById<CheckBox>(R.id.cb_agreement).tap()
        login.tap(R.id.btn_next)
        Host.waitFor(what = "the refusal") { toasted("手机号码格式不正确") }
        login.type(R.id.et_phone_quick, mobile)
        login.tap(R.id.btn_next)
        // The protocol dialog comes before the verification screen for this new account.
        agreeProtocol()
        val screen = Host.next() as VerificationCodeActivity
        val code = Host.waitFor(what = "the SMS code") { Backend.lastSmsCode(mobile) }
        // The wrong code is always made different from the real one: if Backend happened to issue
        // 111111, 222222 is entered instead.
        enterCode(screen, if (code == "111111") "222222" else "111111")
        Host.waitFor(what = "the refusal") { toasted("验证码错误") }
        // A wrong code keeps the verification screen open, so the right code can be typed on the
        // same screen.
        assertFalse(screen.isFinishing)
        enterCode(screen, code)
        // A user first made by SMS login has no password, so the set-password screen follows the
        // code.
        setPassword("abc123")
        assertTrue(Host.next() is MainActivity)
        assertEquals(mobile, SPUtils.getUserInfo().mobile)
        // This also replaces the app's session token on the server; see canLogIn.
        assertTrue(canLogIn(mobile, "abc123"))
    }

    @Test
    fun passwordLoginRefusesAWrongPasswordThenOpensTheMainScreen() {
        // register runs as setUp, so the account with password secret1 exists before the login
        // screen opens.
        val login = otherWays(startToLogin { register(mobile, "secret1") })
        login.tap(R.id.tv_pwd_login_action)
        login.type(R.id.et_phone_quick, mobile)
        login.type(R.id.et_pwd, "wrong12")
        login.findViewById<CheckBox>(R.id.cb_agreement).tap()
        login.tap(R.id.btn_complete)
        // The protocol dialog is answered before the server's refusal can show as a toast.
        agreeProtocol()
        Host.waitFor(what = "the refusal") { toasted("账号或密码错误") }
        login.type(R.id.et_pwd, "secret1")
        login.tap(R.id.btn_complete)
        assertTrue(Host.next() is MainActivity)
        assertEquals(mobile, SPUtils.getUserInfo().mobile)
    }

    @Test
    fun forgotPasswordSetsANewOneByCode() {
        val login = otherWays(startToLogin { register(mobile, "secret1") })
        login.tap(R.id.tv_pwd_login_action)
        // The forgotten-password entry is only on the password form, so that form is opened first.
        login.tap(R.id.tv_forget_pwd)
        val forgot = Host.next() as PasswordActivity
        forgot.type(R.id.et_phone, mobile)
        forgot.tap(R.id.btn_next)
        verify(mobile)
        setPassword("newpw1")
        assertTrue(Host.next() is MainActivity)
        // Both checks go through the server: the new password works and the old one is refused.
        assertTrue(canLogIn(mobile, "newpw1"))
        assertFalse(canLogIn(mobile, "secret1"))
    }

    @Test
    fun changingThePasswordByCodeAsksForANewLogin() {
        val personal = fromMyTab(R.id.rl_data) as PersonalDataActivity
        personal.tap(R.id.tv_password)
        val change = Host.next() as PasswordActivity
        // The change screen is filled in with the logged-in number, so only next is tapped.
        assertEquals(mobile, change.findViewById<EditText>(R.id.et_phone).text.toString())
        change.tap(R.id.btn_next)
        verify(mobile)
        val screen = Host.next() as SetPasswordActivity
        screen.type(R.id.et_new_pwd, "change1")
        screen.tap(R.id.btn_complete)
        // After a password change the app asks for a new login instead of returning to the
        // personal data screen.
        assertTrue(Host.next() is LoginActivity)
        assertTrue(canLogIn(mobile, "change1"))
    }

    @Test
    fun changingThePhoneNumberBindsTheNewOne() {
        val personal = fromMyTab(R.id.rl_data) as PersonalDataActivity
        personal.tap(R.id.tv_phone)
        val setPhone = Host.next() as SetPhoneActivity
        assertTrue(Host.screen(setPhone).contains("当前绑定手机号：$mobile"))
        // Ten digits, one short, so the app refuses it with its own wording 手机号格式不正确.
        setPhone.type(R.id.et_phone, "1391234567")
        setPhone.tap(R.id.btn_next)
        Host.waitFor(what = "the refusal") { toasted("手机号格式不正确") }
        setPhone.type(R.id.et_phone, "13700000002")
        setPhone.tap(R.id.btn_next)
        // The code goes to the new number, which no other Backend user holds, so binding it is not
        // refused.
        verify("13700000002")
        Host.waitFor(what = "the binding") { toasted("手机号绑定成功") }
        assertEquals("13700000002", SPUtils.getUserInfo().mobile)
        // The server's copy is checked as well as the one SPUtils saved.
        assertEquals("13700000002", service.getUserInfo().blockingFirst().data!!.mobile)
        // The personal data screen must show the new number once it is back on top.
        Host.back(personal)
        assertEquals("13700000002", personal.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun weChatLoginThenBindsAPhoneAndSetsAPassword() {
        val login = otherWays(startToLogin())
        login.findViewById<CheckBox>(R.id.cb_agreement).tap()
        // The WeChat button gives the protocol dialog and then the phone binding screen, since
        // this account has no number yet.
        login.tap(R.id.iv_login_wx)
        agreeProtocol()
        val setPhone = Host.next() as SetPhoneActivity
        assertTrue(Host.screen(setPhone).contains("绑定手机号"))
        setPhone.type(R.id.et_phone, mobile)
        setPhone.tap(R.id.btn_next)
        verify(mobile)
        setPassword("wxpass1")
        assertTrue(Host.next() is MainActivity)
        assertTrue(canLogIn(mobile, "wxpass1"))
    }

    @Test
    fun deviceAccountLoginOnAGardebexDeviceGoesOnToBindAPhone() {
        // as Android 14 does, a receiver for other apps' broadcasts must say that it takes them
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        try { deviceAccountLogin() } finally { System.clearProperty("robolectric.validateReceiverExportFlags") }
    }

    private fun deviceAccountLogin() {
        val login = otherWays(startToLogin {
            // Build.MANUFACTURER is static and final, so it is set by reflection before the login
            // screen reads it.
            ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "GARDEBEX")
            // The account package must be installed for the app to see it on the device.
            shadowOf(Host.app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.bbk.personal"
                @Suppress("DEPRECATION")
                versionCode = 1
            })
            // bindService for this intent is answered with the binder of a real
            // AccountAuthService, so the app talks to that service in-process.
            val intent = Intent("com.bbk.personal.bfc.account.auth.service").setPackage("com.bbk.personal")
            shadowOf(Host.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                ComponentName("com.bbk.personal", "com.gardebex.bfc.account.auth.AccountAuthService"),
                Robolectric.setupService(AccountAuthService::class.java).onBind(intent))
        })
        // The device-account button must be shown only because of the setup above.
        assertTrue(login.findViewById<View>(R.id.iv_login_bbg).isShown)
        login.findViewById<CheckBox>(R.id.cb_agreement).tap()
        login.tap(R.id.iv_login_bbg)
        agreeProtocol()
        val setPhone = Host.next() as SetPhoneActivity
        assertTrue(Host.screen(setPhone).contains("绑定手机号"))
        // The nickname comes from the device account, which starts with the manufacturer name set
        // above.
        assertTrue(SPUtils.getUserInfo().nickName.startsWith("GARDEBEX"))
    }

    @Test
    fun oneTapLoginWithTheDeviceNumber() {
        startToLogin()
        val page = Host.waitFor(what = "the one-tap page") { Host.dialog() }
        // The page's agreement box is found by type, since it shows no text to search for.
        checkBox(page.window!!.decorView)!!.tap()
        find(page.window!!.decorView, "一键登录").tap()
        agreeProtocol()
        // The one-tap number is new to Backend, so a password is asked for before the main screen.
        setPassword("fast12")
        assertTrue(Host.next() is MainActivity)
        // Backend's user/fast/mobile reports 13800138000 unless setDeviceMobile was called, and
        // the saved user has that number.
        assertEquals("13800138000", SPUtils.getUserInfo().mobile)
    }

    @Test
    fun personalDataSavesTheNickNameAndUploadsAnAvatar() {
        val personal = fromMyTab(R.id.rl_data) as PersonalDataActivity
        personal.type(R.id.et_name, "小明")
        personal.tap(R.id.btn_save)
        Host.waitFor(what = "the saved name") { toasted("修改成功") }
        // The name is read back from the server, not from the screen.
        assertEquals("小明", service.getUserInfo().blockingFirst().data!!.nickName)

        personal.tap(R.id.tv_sex)
        val sexes = Host.waitFor(what = "the sex popup") { shadowOf(Host.app).latestPopupWindow?.takeIf { it.isShowing } }
        // The popup's 小仙女 choice saves the sex, which the screen shows as 女 and the server keeps
        // as 2.
        find(sexes.contentView, "小仙女").tap()
        Host.waitFor(what = "the saved sex") { personal.findViewById<TextView>(R.id.tv_sex).text.toString() == "女" }
        assertEquals(2, service.getUserInfo().blockingFirst().data!!.sex)

        val picture = File(Host.app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        personal.tap(R.id.iv_avatar)
        // The avatar tap must start a picker; the picked file is handed back by hand through
        // receiveResult.
        val pick = shadowOf(personal).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Backend's file/upload answers with its base URL, files/, then the key, so the wait lasts
        // until the saved icon points at an uploaded file.
        val icon = Host.waitFor(what = "the new avatar") { SPUtils.getUserInfo().icon.takeIf { it.contains("/files/upload/") } }
        // Keys look like upload/ then the tutu number, a sequence number and the file name, and
        // the icon URL ends with one of them.
        assertTrue(Backend.uploadedKeys().any { icon.endsWith(it) })
        assertEquals(icon, service.getUserInfo().blockingFirst().data!!.icon)
    }

    @Test
    fun logoutReturnsToLogin() {
        val setting = fromMyTab(R.id.btn_set) as SettingActivity
        setting.tap(R.id.btn_logout)
        // This screen's dialog is the platform AlertDialog; a dialog of any other class gives null
        // and the wait goes on.
        Host.waitFor(what = "the confirmation") { Host.dialog() as? android.app.AlertDialog }
            .getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertTrue(Host.next() is LoginActivity)
        // Logging out must drop the token kept on the device.
        assertTrue(SPUtils.getToken().isNullOrEmpty())
    }

    @Test
    fun cancellingTheAccountRemovesItAndReturnsToLogin() {
        val setting = fromMyTab(R.id.btn_set) as SettingActivity
        // Kept before cancellation, so the removed account's token can be tried afterwards.
        val token = SPUtils.getToken()
        setting.tap(R.id.si_account_cancellation)
        // Unlike logout, this confirmation is the androidx AlertDialog.
        Host.waitFor(what = "the confirmation") { Host.dialog() as? AlertDialog }
            .getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertTrue(Host.next() is LoginActivity)
        // The old token is put back so the next call carries it.
        SPUtils.saveToken(token)
        val refused = runCatching { service.getUserInfo().blockingFirst() }.exceptionOrNull() as ApiException
        // Backend has dropped the user and all of its tokens, so the call fails with 46, the code
        // for a lost login.
        assertEquals(46, refused.errCode)
    }
}
