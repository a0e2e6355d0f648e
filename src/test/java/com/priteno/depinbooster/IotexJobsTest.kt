package com.priteno.depinbooster

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.stubs.chain.ChainStandIn
import java.math.BigInteger
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quest tab's IoTeX card: wallet dialog, registration, the device's ioID and balance, the periodic proof. */
@RunWith(RobolectricTestRunner::class)
class IotexJobsTest {
    private val compose = createEmptyComposeRule()
    private val run = AppRun()

    /**
     * An explicit RuleChain fixes the nesting: run wraps compose.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    /**
     * 0x followed by 40 hex digits, the length of an address; used for both the balance and the
     * registration.
     */
    private val wallet = "0x" + "ab12".repeat(10)

    /**
     * A getter, so each read asks run.koin again.
     */
    private val store get() = run.koin.get<AppInfoStoreRepository>()

    /** A bound receiver, IoTeX off, and the back end's app config (its iotex part points at the chain stand-in). */
    @Before
    fun bound() {
        run.storeBinding(GeodNetConnectMode.APP_MODE)
        // runBlocking because both setters suspend; the switch is cleared and the back end's
        // config stored before launch.
        runBlocking { store.setIotexSwitch(false); store.setAppConfig(run.backend.appConfig) }
    }

    @Test
    fun `the IoTeX switch registers the device with a checked wallet, shows its ioID and balance, and proves its position`() {
        // 1234.75 × 10^18 in the chain's smallest unit.
        run.chain.setBalance(wallet, BigInteger("1234750000000000000000")) // 1234.75 IOTX
        // Lower-cased to compare against the stored DID and the chain's entries.
        val device = run.receiver.didAddress.lowercase()
        run.launch().use {
            compose.onNodeWithText("Quest").performClick()
            assertTrue(compose.waitForText(run, "IoTeX unregistered"))
            // The app asks the connected receiver for its DID and keeps it; registration below asks for it again.
            assertTrue(run.runUntil(LONG) { runBlocking { store.geoPulseDidDidDocInfo.first() }.did.contains(device) })

            clickSwitchBeside("IoTeX unregistered")
            // Far too short for an address, so verification fails.
            compose.onNode(hasSetTextAction()).performTextInput("0x12345")
            compose.onNodeWithText("Save").performClick()
            assertTrue(compose.waitForText(run, "* Wallet address verification failed"))
            // Nothing is signed or registered for the rejected address; toList takes a snapshot of
            // the commands.
            assertTrue(run.receiver.commandsReceived.toList().none { "IOTEX_SIGN_HASH" in it })
            assertNull(run.backend.iotexInfoOf(device))
            run.run(Duration.ofSeconds(3)) // the user reads the error (Save ignores a second click within a second)

            // Replacement swaps the rejected text for the valid address in one step.
            compose.onNode(hasSetTextAction()).performTextReplacement(wallet)
            compose.onNodeWithText("Save").performClick()
            // The wait ends when the back end's record reaches registerStatus 2; the owner and the
            // chain entry are checked next.
            assertTrue(run.runUntil(LONG) { run.backend.iotexInfoOf(device)?.registerStatus == 2 })
            assertEquals(wallet, run.backend.iotexInfoOf(device)!!.userAddr)
            assertTrue(run.chain.isRegistered(device))
            assertTrue(compose.waitForText(run, "IoTeX register"))

            clickSwitchBeside("IoTeX register") // registered: the switch turns IoTeX on
            assertTrue(compose.waitForText(run, "IoTeX is on for this device."))
            // The wallet is shortened to its first and last four hex digits, and the balance
            // 1234.75 shows as separate whole and fraction parts.
            assertTrue(shown(hasText("ioID: 1")))
            assertTrue(shown(hasText("0xab12...ab12")))
            assertTrue(shown(hasText("1234")) && shown(hasText("75")))

            // The periodic proof: the device signs its position's hash and the app posts it to w3bstream.
            assertTrue(run.runUntil(LONG) { run.chain.tasks().isNotEmpty() })
            val task = run.chain.tasks().first()
            assertEquals(device, task.device)
            // Coordinates are offset to be non-negative and scaled to integers: latitude -33.8688
            // would give round(56.1312 × 1e8) = 5613120000.
            assertEquals(Math.round((run.receiver.latitude + 90) * 1e8), task.request.payload.latitude)
            assertEquals(Math.round((run.receiver.longitude + 180) * 1e8), task.request.payload.longitude)
            // Recovering the signer from the request's hash and signature must yield the device
            // address, so the receiver signed exactly this request.
            assertEquals(device, ChainStandIn.recoverSigner(ChainStandIn.taskHash(task.request), task.request.signature))
            // The card shows the count the chain holds for today (eth_call), the one the proofs raise.
            assertTrue(run.runUntil(LONG) {
                val count = run.chain.taskCount(device)
                // Matches a node holding today's chain count next to a sibling that says Proved;
                // on a miss the tree is dumped.
                count >= 1 && nodes(hasText("$count") and hasAnySibling(hasText("Proved", substring = true)))
            }.also { if (!it) compose.dump() })
        }
    }

    @Test
    fun `with no receiver connected the IoTeX switch asks for one and opens no wallet dialog`() {
        // Powered off before launch, so the stored binding cannot connect.
        run.receiver.powerOff()
        run.launch().use {
            compose.onNodeWithText("Quest").performClick()
            assertTrue(compose.waitForText(run, "IoTeX unregistered"))
            clickSwitchBeside("IoTeX unregistered")
            assertTrue(compose.waitForText(run, "No device is connected, please connect the device and try to open it"))
            // No text field means the wallet dialog never opened.
            compose.onNode(hasSetTextAction()).assertDoesNotExist()
        }
    }

    /** The card's switch, scrolled into view first (Robolectric's default screen is small). */
    private fun clickSwitchBeside(label: String) {
        compose.onNodeWithText(label).performScrollTo()
        compose.onNode(compose.switchBeside(label)).performClick()
    }

    private fun nodes(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /**
     * Waits up to LONG for a match and dumps the semantics tree on a miss, to show what was on
     * screen.
     */
    private fun shown(matcher: SemanticsMatcher): Boolean = run.runUntil(LONG) { nodes(matcher) }.also { if (!it) compose.dump() }
}
