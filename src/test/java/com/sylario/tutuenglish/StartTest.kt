/*
 * Drives the splash screen's first-run privacy dialog both ways. Agreeing leads to a single
 * READ_PHONE_STATE request. Robolectric records that request but never answers it, so the test
 * grants the permission and passes the result to the activity by hand, then expects the login
 * screen. Disagreeing opens a second prompt: its positive button brings back the same agreement
 * dialog, and its negative button closes the app.
 */
package com.sylario.tutuenglish

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sylario.tutuenglish.view.mine.login.LoginActivity
import com.sylario.tutuenglish.view.mine.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job: the start — privacy dialog, permission request, and on to login for a user with no token. */
class StartTest : AppTest() {

    @Test
    fun agreeAsksForThePhoneStatePermissionThenOpensLogin() {
        val splash = Host.start()
        assertTrue(splash is SplashActivity)
        val dialog = Host.waitFor(what = "the privacy dialog") { Host.dialog() }
        dialog.findViewById<TextView>(R.id.agree).performClick()
        // The request comes after the click, so it is waited for rather than read at once.
        Host.waitFor(what = "the permission request") { shadowOf(splash).lastRequestedPermission }
        val request = shadowOf(splash).lastRequestedPermission
        // Only this one permission is asked for at this step.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // the system answers the request, as Android does
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(Host.next() is LoginActivity)
    }

    @Test
    fun disagreeOffersToReadAgainOrToQuit() {
        val splash = Host.start()
        val agreement = Host.waitFor(what = "the privacy dialog") { Host.dialog() }
        agreement.findViewById<TextView>(R.id.disagree).performClick()
        val prompt = Host.waitFor(what = "the second prompt") { Host.dialog() as? AlertDialog }
        assertTrue(Host.screen(splash).contains("温馨提示"))
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // It is the same dialog object that shows again, not a new one.
        Host.waitFor(what = "the agreement again") { agreement.takeIf { it.isShowing } }
        agreement.findViewById<TextView>(R.id.disagree).performClick()
        // Disagreeing a second time opens the prompt again.
        val again = Host.waitFor(what = "the second prompt") { Host.dialog() as? AlertDialog }
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button finishes the splash activity, so the app closes.
        Host.waitFor(what = "the app to close") { splash.isFinishing }
    }
}
