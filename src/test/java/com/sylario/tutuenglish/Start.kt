/*
 * Launches the app and waits until the splash screen either shows a dialog or is finishing,
 * whichever comes first. It then prints the screen's class name and each text on it and saves a
 * picture; native graphics mode is what lets that picture hold real drawing.
 */
package com.sylario.tutuenglish

import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches the app from the manifest's launcher intent under Robolectric,
 * prints what the screen shows and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test
    fun start() {
        val splash = Host.start()
        Host.waitFor(what = "the first screen") { Host.dialog() ?: splash.takeIf { it.isFinishing } }
        println("Screen: " + splash.javaClass.simpleName)
        Host.screen(splash).forEach { println("  " + it) }
        Host.snapshot(splash, File("target/start.png"))
        println("Saved target/start.png")
    }
}
