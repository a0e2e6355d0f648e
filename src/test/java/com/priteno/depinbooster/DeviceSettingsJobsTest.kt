/*
 * Checks the receiver's settings screens against the simulated receiver. Each test stores a
 * binding in DEVICE_MODE or APP_MODE, prepares the receiver's access points or firmware, launches,
 * waits for the link and opens a route straight through the nav controller. It then acts through
 * the UI and checks two things: the exact command strings the receiver got, and the state the
 * receiver reports, such as Wi-Fi, work mode, IO pins, NTRIP status and GNSS firmware. Passwords
 * are typed in pieces to prove that a space typed on its own reaches the command. run is the outer
 * rule and every launch is closed by use.
 */
package com.priteno.depinbooster

import android.content.Context
import android.net.wifi.WifiManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.priteno.depinbooster.config.GeodNetConnectMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowScanResult

/** The receiver's settings: Wi-Fi, NTRIP in device mode with the card's status rows, work mode, second antenna, GNSS upgrade. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsJobsTest {
    /**
     * Order 0 wraps the compose rule: run's setup comes first and its teardown last.
     */
    @get:Rule(order = 0)
    val run = AppRun()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun `Change Wi-Fi sends the network picked from the phone's scan, the receiver joins and the card shows it`() {
        // A device-mode binding, so the receiver's Wi-Fi can be changed from the app.
        run.storeBinding(GeodNetConnectMode.DEVICE_MODE)
        // The access point the receiver can join; its password matches the one typed below, space
        // included.
        run.receiver.addAccessPoint("HomeNet", "secret 123")
        val wifi = run.app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The phone's scan lists HomeNet with WPA2 at -50 dBm on 2437 MHz; the picker is filled
        // from this scan.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2437)))
        run.launch().use { scenario ->
            assertTrue(connected())
            // Device details: the Wi-Fi row's Change Wi-Fi link sits at the row's end, clear of the Wi-Fi icon
            scenario.onActivity { navController(it).navigate("second_device_detail") }
            compose.waitForIdle()
            val link = compose.onNodeWithText("Change Wi-Fi").fetchSemanticsNode().boundsInRoot
            // Layout check: the link's left edge lies past half the screen's width, so it sits at
            // the row's end.
            assertTrue(link.left > compose.onRoot().fetchSemanticsNode().boundsInRoot.width / 2)
            compose.onNodeWithText("Change Wi-Fi").performClick()
            assertTrue(compose.waitForText(run, "HomeNet"))
            compose.onNodeWithText("HomeNet").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("secret ") // typed a key at a time: the space stays
            compose.onNode(hasSetTextAction()).performTextInput("123")
            compose.onNodeWithText("Save").performClick()
            compose.onNodeWithText("Done").performClick()
            // The receiver only reports ONLINE after joining, which needs the SSID and password to
            // arrive intact.
            assertTrue(run.runUntil(LONG) { run.receiver.wifiState == "ONLINE" })
            // SSID and password go comma-separated between +HYFIX,WIFI, and #, with the space kept
            // as typed.
            assertTrue("+HYFIX,WIFI,HomeNet,secret 123#" in run.receiver.commandsReceived)
            assertTrue(compose.waitForText(run, "HomeNet")) // back on the details, the Wi-Fi row names the network
            // Back to the main screen, where the device card's Wi-Fi row must read Connected.
            scenario.onActivity { navController(it).popBackStack() }
            compose.onNodeWithText("Device").performClick()
            assertTrue(compose.waitForRow(run, "Wi-Fi", "Connected"))
        }
    }

    @Test
    fun `a network added by hand is sent to the receiver`() {
        run.storeBinding(GeodNetConnectMode.DEVICE_MODE)
        run.launch().use { scenario ->
            assertTrue(connected())
            // The change-Wi-Fi route is opened directly; a network added by hand needs no phone
            // scan.
            scenario.onActivity { navController(it).navigate("second_change_wifi") }
            compose.onNodeWithText("Add network manually", substring = true).performClick()
            // The first editable field is the network name and the second is the password.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("Cellar AP")
            // The password goes in two inputs with a trailing space between them, and must reach
            // the command as pa55 word.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("pa55 ")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("word")
            compose.onNodeWithText("Save").performClick()
            compose.onNodeWithText("Done").performClick()
            assertTrue(run.runUntil(LONG) { "+HYFIX,WIFI,Cellar AP,pa55 word#" in run.receiver.commandsReceived })
        }
    }

    @Test
    fun `the second-antenna switch in Settings sets the receiver's pins`() {
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        run.launch().use { scenario ->
            assertTrue(run.runUntil(LONG) { "+HYFIX,GNSSINFO?#" in run.receiver.commandsReceived })
            // After connect both pins read 0, set by the two SETIO commands of the post-connect
            // sequence.
            assertEquals(mapOf(21 to 0, 25 to 0), run.receiver.ioPins.toMap())
            scenario.onActivity { navController(it).navigate("second_settings") }
            compose.waitForIdle()
            compose.onNode(compose.switchBeside("Second antenna")).performClick()
            // The first toggle sends SETIO 25,0 a second time, so a count of 2 proves the switch
            // acted.
            assertTrue(run.runUntil(LONG) { run.receiver.commandsReceived.count { it == "+DBG,SETIO,25,0#" } == 2 })
            compose.onNode(compose.switchBeside("Second antenna")).performClick()
            // The second toggle leaves pins 21 and 25 both at 1.
            assertTrue(run.runUntil(LONG) { run.receiver.ioPins.toMap() == mapOf(21 to 1, 25 to 1) })
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi") // Save sits below the five fields
    fun `NTRIP settings saved in device mode go to the receiver and the card shows its Wi-Fi and NTRIP client`() {
        run.storeBinding(GeodNetConnectMode.DEVICE_MODE)
        run.receiver.workMode = "NTRIPCLI" // switched to device mode earlier (Developer mode)
        run.receiver.addAccessPoint("HomeNet", "secret123")
        // Joined before launch, so the card's Wi-Fi row can read Connected.
        run.receiver.joinWifi("HomeNet", "secret123")
        run.launch().use { scenario ->
            assertTrue(connected())
            scenario.onActivity { navController(it).navigate("three_ntrip_setting") }
            compose.waitForIdle()
            // The fields hold the stored settings; Save is enabled by an edit: the password typed again.
            val password = compose.onAllNodes(hasSetTextAction())[4]
            password.performTextClearance()
            password.performTextInput(run.caster.password)
            compose.onNodeWithText("Save").performClick()
            assertTrue(compose.waitForText(run, "NTRIP settings saved"))
            // The receiver gets host, the caster's port, AUTO, the user and the password just
            // typed, in that order.
            assertTrue("+HYFIX,NTRIPCLI,127.0.0.1,${run.caster.port},AUTO,rover,secret#" in run.receiver.commandsReceived)
            compose.onNodeWithText("OK").performClick()
            compose.onNodeWithText("Device").performClick()
            assertTrue(compose.waitForRow(run, "Wi-Fi", "Connected"))
            assertTrue(compose.waitForRow(run, "GEODNET", "Connected"))
            // The GEODNET row's Connected is matched by the receiver's own NTRIP status.
            assertEquals("TRANSMITTING", run.receiver.ntripStatus)
        }
    }

    @Test
    fun `Developer mode's Device Mode switch sets the receiver's work mode`() {
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        run.launch().use { scenario ->
            assertTrue(run.runUntil(LONG) { "+HYFIX,GNSSINFO?#" in run.receiver.commandsReceived })
            // An APP_MODE binding leaves the receiver in BT work mode.
            assertEquals("BT", run.receiver.workMode)
            scenario.onActivity { navController(it).navigate("dev_mode") }
            // Waits until Set Wi-Fi is gone before touching the switch; waitForIdle inside the
            // loop lets recomposition keep pace with run time.
            assertTrue(run.runUntil(LONG) { compose.waitForIdle(); compose.onAllNodesWithText("Set Wi-Fi").fetchSemanticsNodes().isEmpty() })
            compose.onNode(compose.switchBeside("Device Mode")).performClick()
            assertTrue(run.runUntil(LONG) { run.receiver.workMode == "NTRIPCLI" })
            // Device mode ends WORKMODE with NTRIPCLI where app mode has BT.
            assertTrue("+HYFIX,WORKMODE,ROVER,NTRIPCLI,NTRIPCLI#" in run.receiver.commandsReceived)
            // device mode: Developer mode offers the receiver's Wi-Fi and the app polls its status
            assertTrue(compose.waitForText(run, "Set Wi-Fi"))
            // The status query arrives on its own, with no tap.
            assertTrue(run.runUntil(LONG) { "+HYFIX,WIFISTATUS?#" in run.receiver.commandsReceived })
            compose.onNode(compose.switchBeside("Device Mode")).performClick()
            // Switching off returns the work mode to BT.
            assertTrue(run.runUntil(LONG) { run.receiver.workMode == "BT" })
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi") // About's rows below its logo
    fun `About's GNSS upgrade runs the GNSS OTA and the receiver ends on the new GNSS firmware`() {
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        run.receiver.appFirmware = "3.3.4" // firmware that upgrades its GNSS module, which is on 2.5.0
        run.receiver.addAccessPoint("home", "pw12345678")
        run.receiver.joinWifi("home", "pw12345678")
        run.launch().use { scenario ->
            assertTrue(connected() && run.runUntil(LONG) { run.receiver.wifiState == "ONLINE" })
            scenario.onActivity { navController(it).navigate("second_about") }
            assertTrue(compose.waitForText(run, "Check for GNSS upgrades"))
            compose.onNodeWithText("Check for GNSS upgrades").performClick()
            // Continue upgrade confirms the dialog that the check opens.
            compose.onNodeWithText("Continue upgrade").performClick()
            assertTrue(compose.waitForText(run, "New version of GNSS"))
            assertTrue(compose.waitForText(run, "Installing"))
            // By the time Installing shows, the receiver already reports the new GNSS firmware.
            assertEquals("2.6.0.20241211", run.receiver.gnssFirmware)
            // asked again once the receiver is idle, it reports the new GNSS firmware: the upgrade row goes
            assertTrue(run.runUntil(LONG) { compose.waitForIdle(); compose.onAllNodesWithText("Check for GNSS upgrades").fetchSemanticsNodes().isEmpty() })
        }
    }

    /**
     * True once waitForLink sees the receiver linked; every device-mode test asserts it before
     * navigating.
     */
    private fun connected() = compose.waitForLink(run)
}
