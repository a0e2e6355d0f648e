package com.priteno.depinbooster

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app config, the bind check at start, bind, the white list and unbind, through the screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class BindingJobsTest {
    /**
     * Owns no activity of its own; each test's launch provides one.
     */
    private val compose = createEmptyComposeRule()
    private val run = AppRun(laterOpen = false)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    /**
     * Getters instead of stored values, because the receiver and Koin exist only after
     * AppRun.before.
     */
    private val serial get() = run.receiver.serial
    private val phoneNo get() = run.koin.get<ResourceUseCase>().androidID.value

    @Test
    fun `the app config the back end serves is stored at start`() {
        // Non-default values, so the store can equal them only after it has saved what the back
        // end served.
        run.backend.appConfig = run.backend.appConfig.copy(fixDistance = 321, deviceMode = true, blockchainMode = true)
        // A later open, so start skips the first-open path.
        run.koin.get<SharePreferenceUseCase>().setOpenApp()
        run.launch().use {
            val store = run.koin.get<AppInfoStoreRepository>()
            // Each poll reads the store flow's current first value and compares it with the back
            // end's config.
            assertTrue(run.runUntil { runBlocking { store.appConfig.first() } == run.backend.appConfig })
        }
    }

    @Test
    fun `add device binds the scanned receiver under the serial it reports`() {
        // Allows the serial so this bind passes the white list. The failed-bind test leaves it
        // out.
        run.backend.allowSerial(serial)
        run.launch().use {
            selectReceiverAndReadSerial()
            compose.onNodeWithText("Done").performClick()
            // Waits for the back end to hold the binding before reading its fields.
            assertTrue(run.runUntil { run.backend.binding(serial) != null })
            run.caster.storeAsAppSettings(run.koin.get()) // the app points NTRIP at rtk.geodnet.com after a bind
            val bound = run.backend.binding(serial)!!
            assertEquals(phoneNo, bound.phoneNo)
            assertEquals(run.receiver.name, bound.hyfixName)
            assertEquals(run.receiver.serialCiphertext, bound.hyfixNoCiphertext)
            // the first bind goes on to the main page, whose device tab shows the bound serial
            assertTrue(run.runUntil { compose.shown("No.") && compose.shown(serial) })
        }
    }

    @Test
    fun `a failed bind shows the white-list dialog for 811 and the back end's message otherwise`() {
        run.launch().use {
            // No serial was allowed in this test, so the first Done fails at the white list.
            selectReceiverAndReadSerial()
            compose.onNodeWithText("Done").performClick()
            assertTrue(run.runUntil { compose.shown("Device serial number abnormal") })
            compose.onNodeWithText("OK").performClick()
            assertTrue(run.runUntil { !compose.shown("Device serial number abnormal") })

            // The back end now holds the serial for another phone, so the next tap meets a binding
            // owned by someone else.
            run.bindAtBackEnd("another-phone")
            // A condition that never holds makes runUntil run out its whole limit.
            run.runUntil(Duration.ofMillis(1100)) { false } // Done takes one tap a second
            compose.onNodeWithText("Done").performClick()
            assertTrue(run.runUntil { compose.shown("device $serial is bound to another account") })
            // The app's failed attempt left the other phone's binding untouched.
            assertEquals("another-phone", run.backend.binding(serial)!!.phoneNo)
        }
    }

    @Test
    fun `on a first open a device already bound is offered, and View device shows and connects it`() {
        // Seeded before launch, so the first-open check finds a binding for this phone and offers
        // it.
        run.bindAtBackEnd()
        run.launch().use {
            assertTrue(run.runUntil { compose.shown("Bound device") })
            compose.onNodeWithText("View device").performClick()
            assertTrue(run.runUntil { compose.shown("No.") && compose.shown(serial) })
            // Showing the device also starts the Bluetooth link, seen here from the receiver's
            // side.
            assertTrue(run.runUntil { run.receiver.isConnected })
            assertTrue(run.backend.binding(serial) != null)
        }
    }

    @Test
    fun `Continue binding in the bound-device dialog unbinds the device`() {
        run.bindAtBackEnd()
        run.launch().use {
            assertTrue(run.runUntil { compose.shown("Continue binding") })
            compose.onNodeWithText("Continue binding").performClick()
            // Continue binding removes the back end's binding before the dialog goes away.
            assertTrue(run.runUntil { run.backend.binding(serial) == null })
            assertTrue(run.runUntil { !compose.shown("Bound device") })
        }
    }

    @Test
    fun `Remove device on the device tab unbinds it`() {
        run.bindAtBackEnd()
        // A later open skips the dialog, so the binding found at start is stored and shown on the
        // device tab.
        run.koin.get<SharePreferenceUseCase>().setOpenApp()
        run.launch().use {
            assertTrue(run.runUntil { compose.shown(serial) }) // the bind check at start stored the binding
            compose.onNodeWithText("Remove device").performClick()
            // Remove confirms the dialog opened by Remove device.
            compose.onNodeWithText("Remove").performClick()
            assertTrue(run.runUntil { run.backend.binding(serial) == null })
            assertTrue(run.runUntil { compose.shown("The Deivice Removed!") && !compose.shown(serial) })
        }
    }

    @Test
    fun `Remove device in device details unbinds it`() {
        run.bindAtBackEnd()
        run.koin.get<SharePreferenceUseCase>().setOpenApp()
        run.launch().use {
            assertTrue(run.runUntil { compose.shown(serial) })
            compose.onNodeWithText(serial).performClick()
            // Waits until exactly one Remove device node exists, because onNodeWithText fails when
            // several nodes match the text.
            assertTrue(run.runUntil { compose.shown("Device details") && compose.onAllNodesWithText("Remove device").fetchSemanticsNodes().size == 1 })
            compose.onNodeWithText("Remove device").performClick()
            compose.onNodeWithText("Remove").performClick()
            assertTrue(run.runUntil { run.backend.binding(serial) == null })
            assertTrue(run.runUntil { !compose.shown("Device details") && !compose.shown(serial) })
        }
    }

    /** On the add-device guide: waits for the scan to list the receiver, selects it and waits until its serial was read. */
    private fun selectReceiverAndReadSerial() {
        // Done is tapped only after this returns. The app's repository flow must carry the
        // receiver's serial and a non-empty ciphertext, meaning the app has read both from the
        // receiver.
        assertTrue(compose.waitForReceiverListed(run))
        compose.onNodeWithText(run.receiver.name).performClick()
        val code = run.koin.get<GeoPulseInfoAnalyzeRepository>().geoPulseCodeAndCiphertextModel
        assertTrue(run.runUntil { code.value.deviceCode == serial && code.value.deviceCodeCiphertext.isNotEmpty() })
    }
}
