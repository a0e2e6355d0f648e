/*
 * Launches the real activities without AppRun, so no receiver or back end is present, and checks
 * that the welcome flow, the bottom tabs and every NavHost route show a known text. ANDROID_ID is
 * fixed before each test, and Koin is stopped after each one so the next launch starts its own
 * container. Tests that want a later open mark the app opened through SharePreferenceUseCase
 * before launching.
 */
package com.priteno.depinbooster

import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.priteno.depinbooster.ui.WelcomeActivity
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start, the bottom tabs and every route of MainActivity's NavHost, with no back end reachable. */
@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A getter returning Robolectric's application for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A fixed ANDROID_ID, so the app sees the same id on every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c0ffee1d00d")
    }

    @After
    fun tearDown() {
        // Without stopKoin, the next test's launch would find a Koin container already started.
        stopKoin()
    }

    @Test
    fun `welcome's Skip opens MainActivity, which shows the add-device guide on a first open`() {
        ActivityScenario.launch(WelcomeActivity::class.java).use {
            compose.onNodeWithText("Skip", substring = true).performClick()
            compose.waitForIdle()
            // Robolectric records the activity that Skip starts instead of showing it, so it is
            // launched below from the recorded intent.
            val next = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            ActivityScenario.launch<MainActivity>(next).use {
                // A first open shows the guide with Add new device and Skip.
                compose.onNodeWithText("Add new device").assertExists()
                compose.onNodeWithText("Skip").assertExists()
            }
        }
    }

    @Test
    fun `on a later open each bottom tab shows its screen`() {
        // Marks the app as opened, so MainActivity skips the first-open guide.
        GlobalContext.get().get<SharePreferenceUseCase>().setOpenApp()
        runBlocking { GlobalContext.get().get<AppInfoStoreRepository>().clearDeviceInfo() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Explore").performClick()
            compose.onNodeWithText("Connect device").assertExists()
            compose.onNodeWithText("Quest").performClick()
            compose.onNodeWithText("Fix quests").assertExists()
            compose.onNodeWithText("Mine").performClick()
            compose.onNodeWithText("Total rewards").assertExists()
            compose.onNodeWithText("Home").performClick()
            compose.waitForIdle()
            // The Home tab's map is an osmdroid MapView, found in the view tree rather than
            // through semantics.
            scenario.onActivity { assertTrue(it.window.decorView.find(MapView::class.java) != null) }
            compose.onNodeWithText("Device").performClick()
            // onNode demands exactly one match: the single clickable node without any text, which
            // leads to the device scan.
            compose.onNode(hasClickAction() and !hasText("", substring = true)).performClick()
            compose.onNodeWithText("Scan for devices").assertExists()
        }
    }

    @Test
    fun `every route of the NavHost opens`() {
        GlobalContext.get().get<SharePreferenceUseCase>().setOpenApp()
        // Each route maps to a text its screen shows; the webview's URL goes through Uri.encode so
        // its slashes stay inside one path segment.
        val routes = mapOf(
            "second_editInfoPage" to "Profile", "second_guide" to "Add new device", "second_add_device" to "Scan for devices",
            "three_ntrip_setting" to "NTRIP settings", "second_device_detail" to "Device details",
            "second_change_wifi" to "Select Wi-Fi", "second_records_details/true" to "Transactions",
            "second_records_details/false" to "Transactions", "second_settings" to "Clear cache data",
            "dev_mode" to "GPS routes", "second_about" to "About us",
            "second_about_webview/${Uri.encode("http://127.0.0.1/terms")}/Terms" to "Terms",
            "second_email" to "Email address", "feedback" to "Submit", "mainPage" to "Home",
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            routes.forEach { (route, text) ->
                scenario.onActivity { navController(it).navigate(route) }
                // onFirst, because a text such as Transactions or Home may appear in more than one
                // node.
                compose.onAllNodesWithText(text).onFirst().assertExists()
            }
        }
    }
}
