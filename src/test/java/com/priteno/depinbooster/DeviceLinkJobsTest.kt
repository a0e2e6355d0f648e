/*
 * Drives the app under Robolectric against a simulated receiver to check the Bluetooth link end to
 * end. Each test starts from a cleared or stored binding on run, launches inside use so the
 * scenario always closes, then acts through the Compose UI, the shadowed adapter or the receiver
 * itself. It checks the commands the receiver got, the BluetoothUseCase state flow and the text on
 * screen. Order 0 makes run the outer rule, so its setup comes before the compose rule's and its
 * teardown after it.
 */
package com.priteno.depinbooster

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Bluetooth link: adapter on/off, add-device scan and connect, auto-connect at start, disconnect and reconnect. */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkJobsTest {
    @get:Rule(order = 0)
    val run = AppRun()

    /**
     * An empty compose rule launches nothing itself: the tests launch through run, and this rule
     * only finds and drives what is shown.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun `turning Bluetooth off shows the Bluetooth-off dialog and turning it on again clears it`() {
        // Starts without a stored binding, so nothing connects at start and only the adapter's
        // dialog is in play.
        run.clearBinding()
        run.launch().use {
            compose.waitForIdle()
            // Checked after idle with the adapter as run leaves it, so the dialog can only come
            // from the toggle below.
            compose.onNodeWithText("Bluetooth is off").assertDoesNotExist()
            setAdapter(false)
            compose.onNodeWithText("Bluetooth is off").assertExists()
            // The dialog also offers a To setting button leading to the system settings.
            compose.onNodeWithText("To setting").assertExists()
            setAdapter(true)
            compose.onNodeWithText("Bluetooth is off").assertDoesNotExist()
        }
    }

    @Test
    fun `add device lists the receiver, connects on a tap and reads its serial number`() {
        run.clearBinding()
        run.launch().use { scenario ->
            assertTrue(compose.waitForText(run, "Device"))
            // The add-device route is opened straight through the nav controller rather than by
            // tapping through the Device tab.
            scenario.onActivity { navController(it).navigate("second_add_device") }
            assertTrue(compose.waitForReceiverListed(run))
            compose.onNodeWithText(run.receiver.name).performClick()
            // Kept as the state holder, so each pass of the loop below reads its current value and
            // sees the serial once it is filled in.
            val serial = run.koin.get<GeoPulseInfoAnalyzeRepository>().geoPulseCodeAndCiphertextModel
            // Set once CONNECTING is seen, so a later DISCONNECTED counts as a failed attempt
            // rather than the state before any tap.
            var tried = false
            assertTrue(run.runUntil(LONG) { // a connect timed out on a slow machine is tapped again, as a user would
                if (run.koin.get<BluetoothUseCase>().bluetoothStates.value == BluetoothStates.CONNECTING) tried = true
                else if (tried && run.koin.get<BluetoothUseCase>().bluetoothStates.value == BluetoothStates.DISCONNECTED) {
                    // Reset after each new tap, so one failed attempt leads to exactly one retap.
                    tried = false
                    compose.onNodeWithText(run.receiver.name).performClick()
                }
                // The loop ends once the serial read after connect has filled the device code.
                serial.value.deviceCode.isNotEmpty()
            })
            compose.onNodeWithText("My devices").assertExists()
            assertTrue(run.receiver.isConnected)
            // The serial is asked for with this query, and its answer fills both the plain code
            // and its ciphertext.
            assertTrue("+HYFIX,SN?#" in run.receiver.commandsReceived)
            assertEquals(run.receiver.serial, serial.value.deviceCode)
            assertEquals(run.receiver.serialCiphertext, serial.value.deviceCodeCiphertext)
            // On the bind page the post-connect configuration is held back.
            run.run(Duration.ofSeconds(2))
            // Two seconds give any post-connect configuration time to go out; no SETIO command may
            // appear on the bind page.
            assertFalse(run.receiver.commandsReceived.any { it.startsWith("+DBG,SETIO") })
        }
    }

    @Test
    fun `a new add-device scan leaves the list shown before it, and a scan that connects nothing is given up after 180 s`() {
        run.clearBinding()
        run.launch().use { scenario ->
            assertTrue(compose.waitForText(run, "Device"))
            scenario.onActivity { navController(it).navigate("second_add_device") }
            assertTrue(compose.waitForReceiverListed(run))
            val bluetooth = run.koin.get<BluetoothUseCase>()
            // Captured before the new scan: if the scan emptied this list in place, the check
            // below would fail.
            val shown = bluetooth.bluetoothListInfo.value
            // runBlocking because the call suspends.
            runBlocking { bluetooth.scanBluetoothDevice(false) } // the scan the list's refresh starts
            assertTrue(shown.bluetoothList.any { it.name == run.receiver.name })
            val states = bluetooth.bluetoothStates
            // Just after the call the state is SCANNING, and no device is tapped while it runs.
            assertEquals(BluetoothStates.SCANNING, states.value)
            // Advances the main looper's clock by the full 180 s, so the scan's give-up runs
            // without real waiting and the state falls back to DISCONNECTED.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180))
            assertEquals(BluetoothStates.DISCONNECTED, states.value)
        }
    }

    @Test
    fun `a stored binding connects at start and the receiver gets the post-connect commands`() {
        // An APP_MODE binding makes the app connect at launch with no taps.
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        run.launch().use {
            // GNSSINFO? is the last expected command, so seeing it means the whole sequence below
            // has been sent.
            assertTrue(run.runUntil(LONG) { run.receiver.commandsReceived.contains("+HYFIX,GNSSINFO?#") })
            // The filter drops other traffic and keeps pin, work-mode, version and info commands
            // in order: pin 21 to 0, WORKMODE ROVER with BT as its last field, pin 25 to 0, then
            // the version and GNSS info queries.
            assertEquals(
                listOf(
                    "+DBG,SETIO,21,0#", "+HYFIX,WORKMODE,ROVER,NTRIPCLI,BT#", "+DBG,SETIO,25,0#",
                    "+HYFIX,VERSION?#", "+HYFIX,GNSSINFO?#",
                ),
                run.receiver.commandsReceived.filter { it.startsWith("+DBG") || it.contains("WORKMODE") || it.contains("INFO?") || it.contains("VERSION?") },
            )
            // The receiver's work mode matches the last field of the WORKMODE command.
            assertEquals("BT", run.receiver.workMode)
            compose.onNodeWithText("Device").performClick()
            compose.onNodeWithText(run.receiver.name).assertExists()
            assertTrue(compose.waitForRow(run, "Bluetooth", "Connected"))
        }
    }

    @Test
    fun `the receiver going away shows the disconnected dialog and Reconnect connects again`() {
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        run.launch().use {
            assertTrue(run.runUntil(LONG) { run.receiver.isConnected })
            compose.onNodeWithText("Device").performClick()
            assertTrue(compose.waitForRow(run, "Bluetooth", "Connected"))
            // Power-off drops the link from the receiver's side, without the app asking.
            run.receiver.powerOff()
            assertTrue(compose.waitForText(run, "Bluetooth disconnected"))
            assertTrue(compose.waitForRow(run, "Bluetooth", "Disconnected"))
            // Powered on before the tap, so the Reconnect attempt has a receiver to reach.
            run.receiver.powerOn()
            compose.onNodeWithText("Reconnect").performClick()
            assertTrue(compose.waitForRow(run, "Bluetooth", "Connected"))
            assertTrue(run.receiver.isConnected)
            // A successful reconnect also closes the dialog.
            compose.onNodeWithText("Bluetooth disconnected").assertDoesNotExist()
        }
    }

    /** Turns the phone's adapter on or off and broadcasts the state change, as Android does. */
    private fun setAdapter(on: Boolean) {
        val adapter = (run.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The app learns of the change from the broadcast below, whose EXTRA_STATE is STATE_ON or
        // STATE_OFF.
        shadowOf(adapter).setEnabled(on)
        run.app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF),
        )
        // Gives the app 300 ms of run time to handle the broadcast, then lets Compose settle so
        // the dialog's presence can be checked.
        run.run(Duration.ofMillis(300))
        compose.waitForIdle()
    }
}
