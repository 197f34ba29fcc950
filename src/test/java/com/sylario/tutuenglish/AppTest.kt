package com.sylario.tutuenglish

import com.sylario.backend.Backend
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the job tests: Robolectric hosts the app; the backend stand-in stops after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopBackend() = Backend.stop()
}
