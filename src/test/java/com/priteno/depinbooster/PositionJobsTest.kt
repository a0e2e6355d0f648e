/*
 * Feeds positions to the simulated receiver and follows them through the app. They show up as
 * degrees and minutes on the device card, as osmdroid overlays on the Home map, and through the
 * mock-location service in the fused provider. They also drive the run buttons that draw, hold and
 * upload track files, and the quest hexagons with their fix uploads. Every test starts from an
 * APP_MODE binding set in bound, with run as the outer rule. Map checks find the MapView among the
 * window's views and filter its overlays by type and title. Most waits call compose.waitForIdle
 * inside run.runUntil so drawing keeps up with run time.
 */
package com.priteno.depinbooster

import android.app.Activity
import android.app.AppOpsManager
import android.os.Process
import android.location.LocationManager
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.location.mock.service.MockLocationService
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs
import com.priteno.depinbooster.ui.map.osm.CircleOverlay
import com.priteno.depinbooster.ui.map.osm.HexagonOverlay
import com.uber.h3core.H3Core
import java.time.Duration
import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The receiver's GGA as the device's position (device card, map, mock location), the map's runs, quest hexagons. */

@RunWith(RobolectricTestRunner::class)
class PositionJobsTest {
    private val compose = createEmptyComposeRule()
    private val run = AppRun()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    @Before
    fun bound() { run.storeBinding(GeodNetConnectMode.APP_MODE) }

    @Test
    fun `an RTK fix from the receiver shows on the device card and the map and starts the mock-location service`() {
        // GGA fix quality 4 is RTK fixed.
        run.receiver.setPosition(-33.8688, 151.2093, 20.0, fixQuality = 4)
        run.launch().use { scenario ->
            assertTrue(connected())
            compose.onNodeWithText("Device").performClick()
            assertTrue(run.runUntil(LONG) { compose.shown("33°52.0′", substring = true) })
            compose.onNodeWithText("151°12.0′", substring = true).assertExists()
            // The south hemisphere shows as S right after a double quote in the same text.
            compose.onNodeWithText("33°52.0′", substring = true).assertTextContains("\"S", substring = true)

            compose.onNodeWithText("Home").performClick()
            var dot: CircleOverlay? = null
            assertTrue(run.runUntil(LONG) {
                compose.waitForIdle()
                // Polls until the location circle has a point, since the layer can exist before
                // the first fix.
                dot = overlays(scenario.activity()).filterIsInstance<CircleOverlay>().firstOrNull { it.title == "osm_location_layer" && it.geoPoint != null }
                dot != null
            })
            // The map point matches the fix to within 1e-5 degrees.
            assertEquals(-33.8688, dot!!.geoPoint!!.latitude, 1e-5)
            assertEquals(151.2093, dot!!.geoPoint!!.longitude, 1e-5)

            // MainActivity's NotificationScreen starts the foreground service once the device has a point.
            val started = shadowOf(run.app).nextStartedService
            assertEquals(MockLocationService::class.java.name, started.component!!.className)
            // this app is the phone's mock-location app: the service hands the fix to the fused location provider
            shadowOf(run.app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), run.app.packageName, AppOpsManager.MODE_ALLOWED)
            val rtk = run.koin.get<NmeaAnalyzeRepository>().rtkLocation as MutableStateFlow
            // Subscribers already present, so the service's own subscription shows as exactly one
            // more.
            val others = rtk.subscriptionCount.value
            // Builds the service from the recorded intent under the test's control, so destroy can
            // be called below.
            val controller = Robolectric.buildService(MockLocationService::class.java, started).create()
            val notification = shadowOf(controller.get()).lastForegroundNotification
            assertNotNull(notification)
            assertEquals("GEO-PULSE Location Service", shadowOf(notification).contentTitle)
            assertTrue(run.runUntil { rtk.subscriptionCount.value == others + 1 }) // the service follows the fixes
            val fused = LocationServices.getFusedLocationProviderClient(run.app)
            // The fused provider's last location reaches the fix's latitude to within 1e-6.
            assertTrue(run.runUntil(LONG) { fused.lastLocation.result?.latitude?.let { abs(it + 33.8688) < 1e-6 } == true })
            // the receiver goes (no more fixes), then the service stops: it lets go of the fixes and the fused provider
            // leaves mock mode
            run.receiver.powerOff()
            // Two seconds without fixes before the service is destroyed.
            run.run(Duration.ofSeconds(2))
            controller.destroy()
            // Back to the earlier count: the service's collector is gone.
            assertTrue(run.runUntil { rtk.subscriptionCount.value == others })
            // Setting a mock location now fails, so mock mode ended with the service.
            assertFalse(fused.setMockLocation(Location(LocationManager.GPS_PROVIDER)).isSuccessful)
        }
    }

    @Test
    fun `tapping a fix quest outlines its H3 hexagon on the map`() {
        // The resolution-5 H3 cell that holds the receiver's position, so the quest lies on the
        // receiver's hexagon.
        val hexagon = H3Core.newInstance().latLngToCellAddress(run.receiver.latitude, run.receiver.longitude, 5)
        run.backend.addFixTask(hexagon, "Home fix", 10, 5)
        run.launch().use { scenario ->
            assertTrue(run.runUntil(LONG) { compose.shown(run.receiver.serial) })
            compose.onNodeWithText("Quest").performClick()
            assertTrue(run.runUntil(LONG) { compose.shown("Home fix") })
            compose.onNodeWithText("Home fix").performClick()
            // A lambda, so each call reads the overlays again after recomposition; singleOrNull
            // allows at most one quest layer.
            val quest = { overlays(scenario.activity()).filterIsInstance<HexagonOverlay>().singleOrNull { it.title == "osm_hexagon_quest_layer" } }
            assertTrue(run.runUntil(LONG) { compose.waitForIdle(); quest()?.hexagonPointList?.isNotEmpty() == true })
            val boundary = H3Core.newInstance().cellToBoundary(hexagon)
            val drawn = quest()!!.hexagonPointList.single()
            assertEquals(boundary.size, drawn.size)
            // The drawn ring must equal H3's cell boundary vertex for vertex, in the same order,
            // to within 1e-9 degrees.
            boundary.zip(drawn).forEach { (b, d) ->
                assertEquals(b.lat, d.latitude, 1e-9)
                assertEquals(b.lng, d.longitude, 1e-9)
            }
        }
    }

    @Test
    fun `a run on the map draws the receiver's RTK track, holds it while paused and uploads its recorded files at stop`() {
        run.receiver.setPosition(-33.8688, 151.2093, 20.0, fixQuality = 4)
        run.launch().use { scenario ->
            assertTrue(connected())
            compose.onNodeWithText("Home").performClick()
            mapButtons()[0].performClick() // go
            // A lambda that waits for idle and then collects every track polyline, whose titles
            // start with osm_line_layer_.
            val track = { compose.waitForIdle(); overlays(scenario.activity()).filterIsInstance<Polyline>().filter { it.title.startsWith("osm_line_layer_") } }
            run.receiver.setPosition(-33.8690, 151.2095, 20.0, fixQuality = 4)
            // The moved-to point must appear in the drawn track.
            assertTrue(run.runUntil(LONG) { track().flatMap { it.actualPoints }.any { abs(it.latitude + 33.8690) < 1e-6 } })
            mapButtons()[1].performClick() // pause
            // The point count at the moment of pausing.
            val drawn = track().sumOf { it.actualPoints.size }
            // paused, the receiver moves on: its dot follows, the track does not
            run.receiver.setPosition(-33.8700, 151.2100, 20.0, fixQuality = 4)
            assertTrue(run.runUntil(LONG) { compose.waitForIdle(); dot(scenario.activity())?.let { abs(it.latitude + 33.8700) < 1e-6 } == true })
            // The track keeps its size even though the dot moved.
            assertEquals(drawn, track().sumOf { it.actualPoints.size })
            // the server is down for the first two file uploads and the first record of a file
            run.backend.outage("/s3/upload", 2)
            run.backend.outage("/api/uploadRTKFileInfo", 1)
            mapButtons()[0].performClick() // stop
            // The two refused uploads arrive first.
            assertTrue(run.runUntil { run.backend.requests("/s3/upload") == 2 })
            // Lets three seconds pass, using a predicate that never holds.
            run.runUntil(Duration.ofSeconds(3)) { false }
            assertEquals(2, run.backend.requests("/s3/upload")) // a refused upload is sent again only after a pause
            assertTrue(run.runUntil(LONG) { run.backend.fileRecords().size == 2 })
            // 2 refused plus 2 accepted makes 4, so each of the two files was retried exactly
            // once.
            assertEquals(4, run.backend.requests("/s3/upload")) // each file again once, none of them twice
            // ISO-8859-1 maps each byte to one char, so any bytes decode.
            val recorded = run.backend.fileRecords().map { String(run.backend.file(it.fileName)!!, Charsets.ISO_8859_1) }
            // -33.8690 in NMEA ddmm form: 0.869 × 60 = 52.14 minutes, giving 3352.1400000,S.
            assertTrue(recorded.any { "\$GNGGA," in it && "3352.1400000,S" in it })
            // Every record names the receiver's serial and has an end no earlier than its start.
            assertTrue(run.backend.fileRecords().all { it.hyfixNo == run.receiver.serial && it.end >= it.start })
        }
    }

    @Test
    fun `an RTK fix during a run uploads the hexagon's fix task and shows the reward snackbar`() {
        // the snackbar path plays the app's sound: Robolectric's player needs to know the raw resource
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${run.app.packageName}/${R.raw.into_account}"), ShadowMediaPlayer.MediaInfo(500, 0),
        )
        val hexagon = H3Core.newInstance().latLngToCellAddress(run.receiver.latitude, run.receiver.longitude, 5)
        run.backend.addFixTask(hexagon, "Home fix", 10, 5)
        // Same position at 12 m altitude, with RTK fixed quality 4.
        run.receiver.setPosition(run.receiver.latitude, run.receiver.longitude, 12.0, fixQuality = 4)
        run.launch().use {
            assertTrue(connected())
            val nmea = run.koin.get<NmeaAnalyzeRepository>()
            // At least three GGA sentences arrive before any run starts.
            assertTrue(run.runUntil(LONG) { nmea.originalData.value.count { "GGA," in it } >= 3 })
            assertEquals(0, run.backend.fixCount(run.receiver.serial, hexagon)) // fixes outside a run count for nothing
            compose.onNodeWithText("Home").performClick()
            run.backend.outage("/api/fix", 1) // the first upload fails: a later fix tries again
            mapButtons()[0].performClick() // go
            assertTrue(run.runUntil(LONG) { compose.shown("Quest task completed. Rewards sent.") })
            // One fix is counted from two posts: the refused one and the retry.
            assertEquals(1, run.backend.fixCount(run.receiver.serial, hexagon))
            assertEquals(2, run.backend.requests("/api/fix"))
        }
    }

    /**
     * The link is up and the receiver's serial is shown.
     */
    private fun connected() = compose.waitForLink(run) && run.runUntil { compose.shown(run.receiver.serial) }

    /** Where the map's device dot is drawn. */
    private fun dot(activity: Activity) =
        overlays(activity).filterIsInstance<CircleOverlay>().firstOrNull { it.title == "osm_location_layer" }?.geoPoint

    /** The map's run buttons (images without text), left to right: go, or stop then pause/resume; the locate button comes last. */
    private fun mapButtons(): List<SemanticsNodeInteraction> {
        // Clickable nodes with no text at all. They are fetched once for their bounds and once as
        // interactions in the same order, so the sorted indices map between the two lists.
        val matcher = hasClickAction() and !hasText("", substring = true)
        val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
        val all: SemanticsNodeInteractionCollection = compose.onAllNodes(matcher)
        // Sorted by the horizontal center of each node's bounds.
        return nodes.indices.sortedBy { nodes[it].boundsInRoot.center.x }.map { all[it] }
    }

    private fun <A : Activity> ActivityScenario<A>.activity(): A {
        var found: A? = null
        // onActivity runs its block before returning here, so found is set by the next line.
        onActivity { found = it }
        return found!!
    }

    private fun overlays(activity: Activity): List<Overlay> {
        // Empty when the window holds no MapView.
        return (activity.window.decorView.find(MapView::class.java) as MapView?)?.overlays?.toList().orEmpty()
    }
}
