// The start command (README): the host's part of launching the app as a phone does, under Robolectric, its host here.
// Robolectric creates AppApplication; this starts the launcher activity (WelcomeActivity), lets time pass, starts each
// activity the app asks for, and writes a PNG of the screen shown (Robolectric's native graphics) to a path it prints.
// The stand-ins run with it. It opens the app twice: a first open on a new phone, then a later open, after the first
// open's add-device flow has left the app's "first open" flag cleared as a bind does.
package com.priteno.stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import com.priteno.depinbooster.ui.WelcomeActivity
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.stubs.backend.BackendStandIn
import com.priteno.stubs.chain.ChainStandIn
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c0ffee1d00d")
        val out = File(System.getProperty("start.out", "target/start"))
        ChainStandIn().use { chain ->
            BackendStandIn(chain).use { backend ->
                backend.pointApp()
                open(File(out, "first-open.png"))
                GlobalContext.get().get<SharePreferenceUseCase>().setOpenApp()
                open(File(out, "later-open.png"))
            }
        }
    }

    /** Launches the app from its launcher activity and follows the activities it starts. */
    private fun open(png: File) {
        val app = RuntimeEnvironment.getApplication()
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        run(Duration.ofSeconds(6))
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            if (controller.get().isFinishing) controller.pause().stop().destroy()
            controller = Robolectric.buildActivity(type, next).setup()
            run(Duration.ofSeconds(4))
        }
        screenshot(controller.get(), png)
        controller.pause().stop().destroy()
    }

    /** Lets the main looper's clock and the app's background work both run for the given time. */
    private fun run(time: Duration) {
        repeat((time.toMillis() / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun screenshot(activity: Activity, png: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen shown: ${png.absolutePath}")
    }
}
