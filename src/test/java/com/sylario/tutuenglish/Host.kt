/*
 * Runs the app inside Robolectric as the system would. It starts Backend afresh, launches the
 * manifest's launcher activity, and brings up each activity the app starts as a live screen, which
 * it keeps so it can close it later. waitFor is how time passes: each poll runs the main looper
 * and then moves its clock on, so both posted and delayed work run between checks. Tests call
 * start or startLoggedIn first, follow screens with next and read them through texts and screen;
 * AppTest calls end after each test.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.sylario.backend.Backend
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.util.app.SPUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.orhanobut.logger.Logger
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Runs the app as Android would: from the manifest's launcher intent, following each started activity. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Polls cond until it returns something other than null or false, then returns that value;
     * false counts as not yet, so Boolean checks work too. Each miss sleeps 20 ms of real time and
     * moves the looper clock on by 100 ms, so a task posted 2 s ahead runs after about 20 polls.
     * After timeoutMs of real time, 15 s by default, it fails and names what it waited for.
     */
    fun <T : Any> waitFor(timeoutMs: Long = 15000, what: String = "condition", cond: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val r = cond()
            if (r != null && r != false) return r
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    /** Starts the backend stand-in afresh and launches the app from its launcher intent. */
    fun start(): Activity {
        // Stopping before the reset makes every start begin from a reset Backend, even when an
        // earlier test left it running.
        Backend.stop()
        Backend.reset()
        Backend.start()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Starts the app for a user who has logged in before: the SMS login is done through the app's own service and
     * stored as VerificationCodePresenter stores it, and the phone-state permission was granted at an earlier start.
     * Returns the first screen after the splash (MainActivity).
     */
    fun startLoggedIn(mobile: String = "13900000001"): Activity {
        Backend.stop()
        Backend.reset()
        Backend.start()
        val service = RetrofitHelper.instance.getServer()
        service.smsSend(SmsSendReq(mobile, 1)).blockingFirst()
        // The code is read back from Backend, as the user would type it; toInt needs it to be all
        // digits.
        val user = service.smsCheck(SmsCheckReq(Backend.lastSmsCode(mobile).toInt(), mobile, 1)).blockingFirst().data!!
        // These three stores give the app a logged-in user at launch.
        SPUtils.saveToken(user.token)
        SPUtils.putString("tutuId", user.tutuNumber.toString())
        SPUtils.saveUserInfo(user)
        // With the permission already granted, the splash asks for nothing before moving on.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The launcher intent opens the splash, and next waits for the screen the splash starts
        // and returns it.
        return next()
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        // An explicit component is used as given. An implicit intent is resolved through the
        // package manager, and one that matches nothing fails on !!.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // The controller is added to screens before setup runs create, start and resume, so end
        // can still close it if setup throws.
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).also { screens += it }.setup().get()
    }

    private val screens = mutableListOf<ActivityController<*>>()

    /** The process ends with the test: each screen still alive is closed as Android closes it, so that none of its
     *  requests, subscriptions or events runs on into the next test (Robolectric keeps one JVM for all). */
    fun end() {
        // The newest screens close first, as a back stack unwinds, and runCatching lets the rest
        // close when one fails. The state is read once: a resumed screen is paused, stopped and
        // destroyed, while a stopped one, still CREATED, is only destroyed.
        for (c in screens.asReversed()) runCatching {
            val state = (c.get() as LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
            if (state.isAtLeast(Lifecycle.State.CREATED)) c.destroy()
        }
        screens.clear()
        // Logger's adapters are static, so they are cleared here or they would pile up across
        // tests in the one JVM.
        Logger.clearLogAdapters()
    }

    /** The user comes back to [a] from the screens opened over it: it was stopped, and comes to the front again. */
    fun back(a: Activity) {
        // Takes the last controller holding this very activity, and throws if a was not opened
        // through open.
        screens.last { it.get() === a }.pause().stop().restart().resume()
    }

    /** Waits for the next activity of the app that it starts and brings it up (system screens, such as the permission
     *  request, are passed over: the test answers them as the system would). */
    fun next(): Activity = open(started())

    /** The intent of the next screen of the app that was started (system screens passed over). */
    fun started(): Intent = waitFor(what = "an activity start") {
        // Intents for other packages are taken off the queue and dropped while searching, so they
        // are never seen again.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.packageName == app.packageName }
    }

    /** Forgets the screens started so far. */
    fun drainStarts() {
        // Each nextStartedActivity call removes one intent, and the loop ends when the queue is
        // empty.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Closes every dialog that shows. */
    fun closeDialogs() {
        // The looper runs first so dialogs about to show are caught, and runs again afterwards so
        // dismiss callbacks happen.
        waitFor { true }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        waitFor { true }
    }

    /**
     * Only the latest dialog is checked: once it is dismissed this gives null, even if an older
     * dialog still shows.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Every text shown under a view, depth first. */
    fun texts(v: View?): List<String> = when {
        v == null || !v.isShown -> emptyList()
        // Blank texts are dropped, so empty labels do not count as shown text.
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The dialog's texts come after the activity's.
     */
    fun screen(a: Activity): List<String> = texts(a.window.decorView) + texts(dialog()?.window?.decorView)

    /** Saves what the screen shows (the activity, with a showing dialog on top) as a PNG. */
    fun snapshot(a: Activity, file: File) {
        val root = a.window.decorView
        // Bitmap.createBitmap rejects a zero size, so a screen that has not been laid out yet
        // gives a 1 × 1 image.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.save()
            // The dialog is drawn centred over the activity: an 800 × 600 dialog on a 1080 × 1920
            // screen goes at 140, 660, and restore undoes the shift.
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
