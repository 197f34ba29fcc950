/*
 * Starts the app for a logged-in user through Host.startLoggedIn and checks that it lands on
 * MainActivity.
 */
package com.sylario.tutuenglish

import com.sylario.tutuenglish.view.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job: splash routing for a logged-in user. */
class SplashRoutingTest : AppTest() {
    @Test
    fun aLoggedInUserGoesToTheMainScreen() {
        assertTrue(Host.startLoggedIn() is MainActivity)
    }
}
