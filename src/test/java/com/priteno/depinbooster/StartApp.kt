/*
 * Runs the app as the start command. Each open launches WelcomeActivity through an
 * ActivityController and advances AppRun's clock, then builds every activity the app asks to start
 * from its queued intent. At the end it draws the last activity's window into a PNG. Both opens
 * share one AppRun and its Koin graph, and setOpenApp runs between them, before the second open.
 */
package com.priteno.depinbooster

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.priteno.depinbooster.ui.WelcomeActivity
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the host's part of launching the app as a phone does, under Robolectric, its host here.
 * Robolectric creates AppApplication; this starts the launcher activity (WelcomeActivity), lets time pass, starts each
 * activity the app asks for, and writes a PNG of the screen shown (Robolectric's native graphics) to a path it prints.
 * The stand-ins run with it (AppRun), the receiver in range. It opens the app twice: a first open on a new phone, then
 * a later open, after the first open's add-device flow has left the app's "first open" flag cleared as a bind does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @get:Rule
    val run = AppRun(laterOpen = false)

    @Test
    fun start() {
        // The folder comes from the start.out system property, or else target/start relative to
        // the working directory.
        val out = File(System.getProperty("start.out", "target/start"))
        open(File(out, "first-open.png"))
        run.koin.get<SharePreferenceUseCase>().setOpenApp()
        open(File(out, "later-open.png"))
    }

    /** Launches the app from its launcher activity and follows the activities it starts. */
    private fun open(png: File) {
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // Six seconds is longer than the welcome countdown, which ScreenJobsTest shows ending
        // between 4.8 and 5.1 s.
        run.run(Duration.ofSeconds(6))
        while (true) {
            // nextStartedActivity removes the intent it returns, so the loop ends once no start is
            // pending, and controller then holds the last activity.
            val next = shadowOf(run.app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // The previous activity is torn down only if it finished itself; one still running is
            // left as it is.
            if (controller.get().isFinishing) controller.pause().stop().destroy()
            // Passing the queued intent hands its action and extras to the new activity.
            controller = Robolectric.buildActivity(type, next).setup()
            run.run(Duration.ofSeconds(4))
        }
        screenshot(controller.get(), png)
        controller.pause().stop().destroy()
    }

    private fun screenshot(activity: Activity, png: File) {
        val view = activity.window.decorView
        // Sized to the decor view: at 360x780 dp and xhdpi, about 720x1560 px.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen shown: ${png.absolutePath}")
    }
}
