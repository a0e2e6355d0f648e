/*
 * Checks the edit-profile wallet field against the back end held by AppRun. With blockchain mode
 * set in the back end's app config, the test opens the edit page, submits two bad Solana addresses
 * and then a good one. After each bad address the refusal text must show and the user's stored
 * wallet must stay empty; the good one must bring the success text and be stored as typed. The
 * shown helper polls the unmerged semantics tree through run.runUntil.
 */
package com.priteno.depinbooster

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.priteno.depinbooster.usecase.ResourceUseCase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The edit-profile screen's Solana wallet check before the address is saved on the back end. */
@RunWith(RobolectricTestRunner::class)
class WalletCheckTest {
    private val compose = createEmptyComposeRule()
    private val run = AppRun()

    /**
     * run is the outer rule, set up before the Compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    @Test
    fun `a malformed or off-curve Solana address is refused and an on-curve one is saved`() {
        run.backend.appConfig = run.backend.appConfig.copy(blockchainMode = true)
        // The phone's android id is the key under which the back end's user record is read back.
        val phone = run.koin.get<ResourceUseCase>().androidID.value
        run.launch().use { scenario ->
            scenario.onActivity { navController(it).navigate("second_editInfoPage") }
            assertTrue(shown("Wallet Address"))
            // Matched by both the set-text action and the label, so only the wallet field is
            // taken.
            val field = compose.onNode(hasSetTextAction() and hasText("Wallet Address"))
            listOf(
                "0OIl-not-base58", // not Base58
                "A14G4pGgvYY9dgG4xTKUwHEcDT5JJx1fXRYopWQiTRBP", // 32 bytes, but no point of Ed25519 (as a program-derived address)
            ).forEach { address ->
                field.performTextReplacement(address)
                compose.onNodeWithText("Submit").performClick()
                // The address is the assertion message, so a failure names the input that was not
                // refused.
                assertTrue(address, shown("Your Solana address is invalid", substring = true))
                // This must stay false for the whole 3 s: a refused address may never reach the
                // back end.
                assertFalse(address, run.runUntil(Duration.ofSeconds(3)) { run.backend.userOf(phone).walletAddress.isNotEmpty() })
            }

            val onCurve = "C4ZGfJWop5cCVKJ1Xaf9ZWAFejbRnK4QutLUTAv5qQ3f"
            field.performTextReplacement(onCurve)
            compose.onNodeWithText("Submit").performClick()
            assertTrue(run.runUntil { shown("Successful setting") })
            // The stored address must equal the typed one exactly.
            assertEquals(onCurve, run.backend.userOf(phone).walletAddress)
        }
    }

    private fun shown(text: String, substring: Boolean = false) =
        run.runUntil { compose.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

}
