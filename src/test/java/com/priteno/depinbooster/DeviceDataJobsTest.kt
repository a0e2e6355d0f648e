/*
 * Checks what the app does with the receiver's data once it has reconnected a kept receiver. The
 * areas are the satellite charts on Explore, the NMEA and command log flows, the RTCM relay and
 * its caster logins in app mode, and the firmware upgrade from About. Before each test, bound()
 * seeds a back-end binding and a stored record with the receiver's Bluetooth address, so the app
 * connects at launch without the add-device flow. AppRun keeps its defaults: a later open with the
 * receiver in range. connected() is the shared gate: the link is up and the device tab shows the
 * serial.
 */
package com.priteno.depinbooster

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.annotation.Config
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.stubs.ntrip.Rtcm3
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The receiver's satellites on Explore, the NMEA and command logs, the RTCM relay in app mode, the device OTA. */

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi") // a phone screen: Explore's bar charts get their room
class DeviceDataJobsTest {
    private val compose = createEmptyComposeRule()
    private val run = AppRun()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    @Before
    fun bound() {
        // Seeds the back-end binding for this phone's ID, matching the record stored below.
        run.bindAtBackEnd()
        // bound and connected before on this phone: the app reconnects the receiver it keeps at start
        val kept = CacheDeviceBindInfo(deviceName = run.receiver.name, deviceNo = run.receiver.serial, bindDate = "2025-01-02")
        val device = BluetoothInfoDevice(run.receiver.address, run.receiver.name, BluetoothInfoDevice.Type.BLE, false)
        // Written before launch, so the app finds the record and the address at start.
        runBlocking { run.koin.get<AppInfoStoreRepository>().setDeviceBindInfo(kept, device) }
    }

    @Test
    fun `Explore shows a bar chart per satellite system of the receiver with its counts`() {
        run.launch().use {
            // Explore is opened only after the link is up, so it has the receiver's satellites to
            // show.
            assertTrue(connected())
            compose.onNodeWithText("Explore").performClick()
            // the receiver's sky: GPS 4, GLONASS 1, Galileo 1, BeiDou 2, all with elevation and azimuth
            assertTrue(run.runUntil(LONG) { compose.shown("GPS") })
            // one bar chart per system, in a list, each titled with its system; GPS: 4 used of 4 seen
            compose.onNodeWithText("4/4").assertExists()
            listOf("GPS", "Glonass", "Galileo", "BeiDou").forEach { system ->
                compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(system))
                compose.onNodeWithText(system).assertExists()
            }
        }
    }

    @Test
    fun `the NMEA and command log flows carry every line the receiver sends`() {
        // Synchronized, because the collectors append from the emitting thread while the test
        // thread reads.
        val newest = Collections.synchronizedList(ArrayList<String>())
        val commands = Collections.synchronizedList(ArrayList<String>())
        run.launch().use {
            val nmea = run.koin.get<NmeaAnalyzeRepository>()
            // Unconfined runs each collector in the thread that emits, with no dispatcher queue in
            // between. Each collector records only the last line of each emitted list.
            val logs = listOf(
                GlobalScope.launch(Dispatchers.Unconfined) { nmea.originalData.collect { l -> l.lastOrNull()?.let { newest += it } } },
                GlobalScope.launch(Dispatchers.Unconfined) { nmea.commandData.collect { l -> l.lastOrNull()?.let { commands += it } } },
            )
            // Waits for at least three GGA lines and a GNSSINFO reply before the lists are
            // compared.
            assertTrue(run.runUntil(LONG) { nmea.originalData.value.count { "GGA," in it } >= 3 && nmea.commandData.value.any { "GNSSINFO" in it } })
            // Cancelled before the checks, so the recorded lists stop growing. GlobalScope jobs
            // would otherwise outlive the test.
            logs.forEach { it.cancel() }
            // each line was the newest of one emission: none was left in the list without being emitted
            assertTrue(nmea.originalData.value.all { it in newest })
            assertTrue(nmea.commandData.value.all { it in commands })
            // Every one of these sentence kinds must have appeared as a newest line at least once.
            val kinds = listOf("\$GNRMC", "\$GNVTG", "\$GNGGA", "\$GNGSA", "\$GPGSV", "\$GLGSV", "\$GAGSV", "\$GBGSV", "\$GNGLL")
            kinds.forEach { kind -> assertTrue(kind, newest.any { kind in it }) }
            // The receiver's replies to the app's version and info commands.
            listOf("+HYFIX,VERSION,GPv2-3.3.3-release", "+HYFIX,GNSSINFO,LC29HBA").forEach { reply -> assertTrue(reply, commands.any { reply in it }) }
        }
    }

    @Test
    fun `in app mode the caster's RTCM reaches the receiver, its GGA reaches the caster, and the GeoNet row shows Connected`() {
        // App mode and the online state are set before launch, so the relay can start as soon as
        // the link is up.
        appModeOnline()
        run.launch().use {
            assertTrue(connected())
            // Needs at least two frames at the receiver and at least one GGA at the caster,
            // meaning both directions carried data.
            assertTrue(run.runUntil { run.receiver.rtcmFrames.size >= 2 && run.caster.ggaReceived.isNotEmpty() })
            // Every frame must parse as RTCM3 and carry the caster's station ID, so the frames
            // came from this caster.
            assertTrue(run.receiver.rtcmFrames.all { Rtcm3.isValid(it) && Rtcm3.stationId(it) == run.caster.stationId })
            assertTrue(run.caster.ggaReceived.first().contains("GGA,"))
            compose.onNodeWithText("Device").performClick()
            // Bluetooth and GeoNet rows
            assertTrue(run.runUntil(LONG) { compose.onAllNodesWithText("Connected").fetchSemanticsNodes().size == 2 })
        }
    }

    @Test
    fun `in app mode the app logs in to the caster again when it ends the stream, retries a refused login a pause apart and stops with the receiver`() {
        appModeOnline()
        run.launch().use {
            assertTrue(connected())
            assertTrue(run.runUntil { run.receiver.rtcmFrames.isNotEmpty() })
            // The frame count is taken after the stream ends, so later growth proves data arrived
            // on a new login.
            run.caster.endStreams()
            val frames = run.receiver.rtcmFrames.size
            assertTrue(run.runUntil { run.caster.requests.size == 2 && run.receiver.rtcmFrames.size > frames })
            // the caster now refuses the login and ends each stream
            run.caster.password = "changed"
            run.caster.endStreams()
            run.runUntil(Duration.ofSeconds(8)) { false }
            // Over 8 s, one to three refusals means the app retried but with a pause between
            // tries. The third element of each request is taken as its status. The lock keeps the
            // caster's threads from adding while counting.
            assertTrue(synchronized(run.caster.requests) { run.caster.requests.count { it.third == "401 Unauthorized" } } in 1..3)
            run.receiver.powerOff()
            assertTrue(run.runUntil { run.koin.get<BluetoothUseCase>().bluetoothStates.value == BluetoothStates.DISCONNECTED })
            // 4 s lets any attempt already under way finish. The request count after that must
            // stay the same for another 7 s.
            run.runUntil(Duration.ofSeconds(4)) { false }
            val tried = run.caster.requests.size
            run.runUntil(Duration.ofSeconds(7)) { false }
            assertEquals(tried, run.caster.requests.size)
        }
    }

    @Test
    fun `About's upgrade runs the device OTA with its progress dialog and the receiver ends on the new firmware`() {
        // The back end offers a newer firmware than the version the receiver reports.
        run.backend.setFirmware("GeoPulse", "GPv2", "3.3.4", "GeoPulse-3.3.4.bin")
        run.receiver.addAccessPoint("home", "pw12345678")
        // The receiver joins a network, and the test waits for it to report ONLINE before
        // upgrading.
        run.receiver.joinWifi("home", "pw12345678")
        run.launch().use { scenario ->
            assertTrue(connected() && run.runUntil(LONG) { run.receiver.wifiState == "ONLINE" })
            // Opens About directly by route through the NavHostController, running on the
            // activity's thread.
            scenario.onActivity { navController(it).navigate("second_about") }
            assertTrue(run.runUntil(LONG) { compose.shown("Ver 3.3.4") })
            compose.onNodeWithText("Check for upgrades").performClick()
            assertTrue(run.runUntil(LONG) { compose.shown("Continue upgrade") })
            compose.onNodeWithText("Continue upgrade").performClick()
            assertTrue(run.runUntil(LONG) { compose.shown("Update now") })
            compose.onNodeWithText("Update now").performClick()
            assertTrue(run.runUntil(LONG) { compose.shown("Updating") })
            // The receiver must end on the offered version, and the app must show the success
            // text.
            assertTrue(run.runUntil { run.receiver.appFirmware == "3.3.4" && compose.shown("The device was upgraded.") })
            // The app must have sent the receiver this OTA command.
            assertTrue(run.receiver.commandsReceived.contains("+HYFIX,OTAALL,ALL#"))
        }
    }

    /** App mode, and the phone is online. */
    private fun appModeOnline() {
        runBlocking { run.koin.get<AppInfoStoreRepository>().setGeodnetConnectMode(GeodNetConnectMode.APP_MODE) }
        // A shadow capabilities object with INTERNET set on the active network, so a check of that
        // network's capabilities finds internet.
        val connectivity = run.app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /**
     * The link comes first, then the device tab showing the serial, so the stored binding is also
     * on screen.
     */
    private fun connected() = compose.waitForLink(run) && run.runUntil { compose.shown(run.receiver.serial) }
}
