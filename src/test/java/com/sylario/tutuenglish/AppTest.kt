/*
 * Ends each Robolectric app test by closing every screen Host opened, and only then stopping
 * Backend.
 */
package com.sylario.tutuenglish

import com.sylario.backend.Backend
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the job tests: Robolectric hosts the app; after each test its screens close and the backend stand-in stops. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopBackend() {
        Host.end()
        Backend.stop()
    }
}
