/*
 * Drives single screens of the app under Robolectric on a 400x900 dp screen, each test launching
 * either WelcomeActivity or the app through run.launch() and then acting through Compose
 * semantics. Time is moved by hand: the welcome countdown by idling the paused main looper, the
 * tip carousel by Compose's mainClock, and later results by polling with waitUntil or
 * run.runUntil. Three private helpers are shared: openSettings reaches Settings from the Mine tab,
 * clickSwitchBeside toggles a switch that has no text, and onAllNodesWithTextCount counts matches
 * without failing on zero.
 */
package com.priteno.depinbooster

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceBindRequest
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.ui.WelcomeActivity
import com.priteno.depinbooster.usecase.ResourceUseCase
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The jobs of single screens: welcome countdown, Settings, Feedback, the in-app web page, developer mode and its log
 * overlay. A phone-sized screen: on Robolectric's default 320x470 px, About's lower rows lie outside the window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ScreenJobsTest {
    /**
     * Order 0 makes run the outer rule: it is set up before the Compose rule and torn down after
     * it.
     */
    @get:Rule(order = 0)
    val run = AppRun(laterOpen = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun `the welcome countdown opens MainActivity by itself when its time is up`() {
        ActivityScenario.launch(WelcomeActivity::class.java).use { scenario ->
            lateinit var welcome: Activity
            // Kept so that, after navigation, the test can check that this activity was told to
            // finish.
            scenario.onActivity { welcome = it }
            compose.onNodeWithText("Skip", substring = true).assertExists()
            // Advances the main looper's clock by 4.8 s and runs everything that falls due in that
            // span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800))
            // peek leaves any intent queued; at 4.8 s nothing has started yet, and the countdown
            // still reads 1.
            assertNull(shadowOf(run.app).peekNextStartedActivity())
            compose.onNodeWithText("1 Skip").assertExists()
            // 300 ms more makes 5.1 s in all, so the countdown ends between 4.8 and 5.1 s and
            // MainActivity's intent must now be queued; nextStartedActivity takes it off the
            // queue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals(MainActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
            assertTrue(welcome.isFinishing)
        }
    }

    @Test
    fun `a welcome tip picked by hand stays its full 1_5 s before the carousel moves on`() {
        ActivityScenario.launch(WelcomeActivity::class.java).use {
            // the carousel's waits run on Compose's clock
            compose.mainClock.advanceTimeBy(1000)
            compose.onNodeWithText("Traffic usage tips").assertDoesNotExist()
            // The pick comes at 1000 ms. 800 ms later the picked tip must still show, and 2100 ms
            // after the pick Email tips must show, so the next move counts from the pick.
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
            compose.mainClock.advanceTimeBy(800) // past the first tip's 1.5 s
            compose.onNodeWithText("Traffic usage tips").assertExists()
            compose.mainClock.advanceTimeBy(1300)
            compose.onNodeWithText("Email tips").assertExists()
        }
    }

    @Test
    fun `Settings shows the size of the receiver data kept and Clear cache empties it`() {
        // 1536 bytes of receiver data: Settings must show 1536 / 1024 = 1.5 KB.
        run.koin.get<FileManageRepository>().apply { createFile(run.receiver.serial); storeDataToCacheFile(ByteArray(1536)) }
        run.launch().use {
            openSettings()
            compose.onNodeWithText("1.5 KB").assertExists()
            compose.onNodeWithText("Clear cache data").performClick()
            compose.onNodeWithText("Yes").performClick()
            // Polled for up to 5 s, so the clear may finish after the click; afterwards the
            // rtk_data folder under filesDir must be gone too.
            compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("0 KB") > 0 }
            assertFalse(File(run.app.filesDir, "rtk_data").exists())
        }
    }

    @Test
    fun `Settings' mock-location link opens the developer settings only when developer mode is on`() {
        run.launch().use {
            openSettings()
            // The flag is written after Settings is open and changed between the two clicks, so
            // the link must read it at click time.
            Settings.Global.putInt(run.app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
            compose.onNodeWithText("Open mock location").performClick()
            assertEquals("Developer mode is not enabled, go to developer option", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(run.app).peekNextStartedActivity())

            Settings.Global.putInt(run.app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
            compose.onNodeWithText("Open mock location").performClick()
            val started = shadowOf(run.app).nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, started.action)
            // A bitmask test, so other flags may also be set; Kotlin parses this as (flags and
            // NEW_TASK) != 0.
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }

    @Test
    fun `Feedback's Submit confirms in a snackbar and empties the field`() {
        run.launch().use {
            openSettings()
            compose.onNodeWithText("About GeoPulse").performClick()
            compose.onNodeWithText("Feedback").performClick()
            // onNode fails unless exactly one node can take text, so Feedback must have a single
            // field.
            compose.onNode(hasSetTextAction()).performTextInput("The map freezes after a fix")
            compose.onNodeWithText("Submit").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("Feedback submitted") > 0 }
            compose.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
        }
    }

    @Test
    fun `a link in About opens the in-app web page, whose WebView loads the link's URL`() {
        run.launch().use { scenario ->
            openSettings()
            compose.onNodeWithText("About GeoPulse").performClick()
            compose.onNodeWithText("Term of use").performClick()
            compose.waitForIdle()
            scenario.onActivity {
                // shadowOf(web).lastLoadedUrl is the URL last handed to the WebView to load, so no
                // page has to render.
                val web = it.window.decorView.find(WebView::class.java) as WebView
                assertEquals("https://company.example/termsofuse", shadowOf(web).lastLoadedUrl)
                assertTrue(web.settings.javaScriptEnabled)
            }
            compose.onNodeWithText("Term of use").assertExists()
        }
    }

    @Test
    fun `dev mode's GPS routes switch stores each toggle`() {
        val store = run.koin.get<AppInfoStoreRepository>()
        run.launch().use { scenario ->
            scenario.onActivity { navController(it).navigate("dev_mode") }
            clickSwitchBeside("GPS routes")
            // Each check reads the DataStore value anew with first(), so a write that lands after
            // the click still passes.
            assertTrue(run.runUntil { runBlocking { store.openGpsRoutes.first() } })
            clickSwitchBeside("GPS routes")
            assertTrue(run.runUntil { !runBlocking { store.openGpsRoutes.first() } })
        }
    }

    @Test
    fun `with dev mode's log switches on, the main screen's overlay lists the connected receiver's NMEA`() {
        // The serial is allowed at the back end and bound through DeviceRepository before launch,
        // under this phone's android id, so the launched app has a bound receiver to connect.
        run.backend.allowSerial(run.receiver.serial)
        runBlocking {
            run.koin.get<DeviceRepository>().bindDevice(
                DeviceBindRequest(
                    run.koin.get<ResourceUseCase>().androidID.value, run.receiver.serial, run.receiver.serialCiphertext,
                    run.receiver.name, "", "2025-01-01",
                )
            )
        }
        run.launch().use { scenario ->
            assertTrue(run.runUntil { run.receiver.isConnected })
            scenario.onActivity { navController(it).navigate("dev_mode") }
            clickSwitchBeside("NMEA data log")
            clickSwitchBeside("Command data log")
            // This goes back to the main screen, where the overlay's "command log" text must
            // already be present.
            scenario.onActivity { navController(it).popBackStack() }
            compose.onNodeWithText("command log").assertExists()
            compose.onNodeWithText("RTK Logs").performClick()
            // Polled because NMEA lines reach the log only as the connected receiver sends them;
            // any text containing GGA passes.
            assertTrue(run.runUntil { compose.onAllNodesWithTextCount("GGA", substring = true) > 0 })
        }
    }

    /** Mine's gear, the top-most clickable without text on the Mine tab, opens Settings. */
    private fun openSettings() {
        compose.onNodeWithText("Mine").performClick()
        compose.onNodeWithText("Total rewards").assertExists()
        val icons = compose.onAllNodes(hasClickAction() and !hasText("", substring = true))
        // minBy on boundsInRoot.top picks the highest node on screen: of icons at top 40 px and
        // 600 px it takes the one at 40, and its index then selects the same node from the
        // collection.
        val gear = icons.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index
        icons[gear].performClick()
        // Proves the click reached Settings before the caller goes on.
        compose.onNodeWithText("Clear cache data").assertExists()
    }

    /** PriteNoSwitch has no text: the clickable without text on the label's line. */
    private fun clickSwitchBeside(label: String) {
        compose.onNode(compose.switchBeside(label)).performClick()
        // Lets Compose settle after the click, so the next step sees the switch's new state.
        compose.waitForIdle()
    }

    /**
     * Unlike onNodeWithText, counting fails neither on zero nor on several matches, so it can
     * serve as a polling condition.
     */
    private fun ComposeTestRule.onAllNodesWithTextCount(text: String, substring: Boolean = false) =
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size
}
