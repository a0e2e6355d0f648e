/*
 * Robolectric tests that drive the account screens through Compose and check both what the screen
 * shows and what the back end stored. Each test seeds data through the back end's HTTP API with
 * post, launches the app with run.launch() inside use so the scenario is closed afterwards, and
 * then taps and types. Screen waits poll with run.runUntil, and waitFor also closes the Bluetooth
 * tip, which can cover the page.
 */
package com.priteno.depinbooster

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Mine, its income card and records, withdraw, profile edit and e-mail binding, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule(order = 0) val run = AppRun()
    /**
     * Order 1 nests this rule inside AppRun, so AppRun is set up before it and torn down after it.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun `Mine shows the user, the income card's amounts and the five latest incomes`() {
        seedIncomes(7, nickname = "Ada", wallet = WALLET) // rewards 1+..+7 = 28
        // Withdrawing 10 of the 28 earned leaves 18, so the card's three amounts (18, 10 and 28)
        // are distinct and each assertion below points at one figure.
        post("api/withdraw", """{"phoneNo":"$PHONE","amount":"10"}""")
        run.launch().use {
            compose.onNodeWithText("Mine").performClick()
            waitFor("Ada")
            compose.onNodeWithText("18").assertExists() // total assets
            compose.onNodeWithText("10").assertExists() // withdraw pending
            compose.onNodeWithText("28").assertExists() // total rewards
            assertTrue(run.runUntil { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(2) }.isSuccess }) // the incomes follow the card
            compose.onNodeWithText("Fix 07").assertExists()
            compose.onNodeWithText("+7").assertExists()
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(6)
            // The five latest of seven are Fix 07 down to Fix 03, so Fix 03 is the last row shown.
            compose.onNodeWithText("Fix 03").assertExists()
            compose.onNodeWithText("Fix 02").assertDoesNotExist() // would be next below
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi") // the card's links below the fold of the default small screen
    fun `View all pages the incomes and Total rewards lists the transactions, a row opening its record`() {
        seedIncomes(25, wallet = WALLET) // two pages of 20
        post("api/withdraw", """{"phoneNo":"$PHONE","amount":"10"}""")
        // single() also asserts that the withdrawal made exactly one transaction; its hash is the
        // text the record page must show at the end.
        val hash = run.backend.transactionsOf(PHONE).single().transactionHash
        run.launch().use {
            compose.onNodeWithText("Mine").performClick()
            waitFor("View all").performClick()
            waitFor("Fix 25")
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(20) // the list's end: the next page loads ...
            assertTrue(run.runUntil { // ... and is added after its loading row's 2 s on the screen's clock
                // The test moves the screen's clock itself in 100 ms steps, so the 2 s loading row
                // takes about 20 polls to pass.
                compose.mainClock.advanceTimeBy(100)
                // Index 24 does not exist until page two is added, so the scroll throws,
                // runCatching turns that into false, and the poll repeats.
                runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(24) }.isSuccess
            })
            // Fix 01 is the oldest of 25, so seeing it shows that the second page of five was
            // appended.
            waitFor("Fix 01")
            // Taps the node described as "default"; the next step expects the Mine card's Total
            // rewards link again.
            compose.onNodeWithContentDescription("default").performClick()
            waitFor("Total rewards").performClick()
            // The withdrawal of 10 appears as -10, and opening that row must show its transaction
            // hash.
            waitFor("-10").performClick()
            waitFor(hash)
        }
    }

    @Test
    fun `Withdraw from the income card withdraws the whole balance`() {
        run.backend.appConfig = run.backend.appConfig.copy(blockchainMode = true)
        seedIncomes(3, wallet = WALLET) // balance 6
        run.launch().use {
            compose.onNodeWithText("Mine").performClick()
            waitFor("Withdraw").performClick()
            // The card's link and the dialog's button both read Withdraw; requiring a clickable
            // node inside a dialog picks the button.
            compose.onNode(hasText("Withdraw") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            // the card reloads: with something pending the Withdraw link goes
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Withdraw")).fetchSemanticsNodes().isEmpty() }
            // There is one transaction for the whole 1 + 2 + 3 = 6, and nothing is left.
            assertEquals(listOf(6), run.backend.transactionsOf(PHONE).map { it.quantity })
            assertEquals("0", run.backend.userOf(PHONE).totalBalance)
        }
    }

    @Test
    fun `a refused withdrawal (more than the balance) records nothing and closes the dialog`() {
        run.backend.appConfig = run.backend.appConfig.copy(blockchainMode = true)
        seedIncomes(3, wallet = WALLET) // balance 6
        run.launch().use {
            compose.onNodeWithText("Mine").performClick()
            waitFor("Withdraw").performClick()
            post("api/withdraw", """{"phoneNo":"$PHONE","amount":"2"}""") // elsewhere: the screen's 6 is now more than the balance
            compose.onNode(hasText("Withdraw") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            // The "Fully withdraw" text going away shows that the dialog closed, even though the
            // back end refused the request.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Fully withdraw")).fetchSemanticsNodes().isEmpty() }
            run.run(Duration.ofSeconds(1))
            // Only the outside withdrawal of 2 is recorded, and the balance is 6 - 2 = 4, so the
            // refused 6 changed nothing.
            assertEquals(listOf(2), run.backend.transactionsOf(PHONE).map { it.quantity })
            assertEquals("4", run.backend.userOf(PHONE).totalBalance)
        }
    }

    @Test
    fun `the profile page saves the nickname and the wallet`() {
        run.backend.appConfig = run.backend.appConfig.copy(blockchainMode = true)
        run.launch().use { scenario ->
            scenario.onActivity { navController(it).navigate("second_editInfoPage") }
            // performTextReplacement clears each field before typing, so a prefilled value cannot
            // mix into the new one.
            compose.onNode(hasSetTextAction() and hasText("Username")).performTextReplacement("Grace")
            compose.onNode(hasSetTextAction() and hasText("Wallet Address")).performTextReplacement(WALLET)
            compose.onNodeWithText("Submit").performClick()
            waitFor("Successful setting")
            val user = run.backend.userOf(PHONE)
            assertEquals("Grace" to WALLET, user.userNicName to user.walletAddress)
        }
    }

    @Test
    fun `Email add sends a code to the typed address and binds the address with it`() {
        run.launch().use { scenario ->
            scenario.onActivity { navController(it).navigate("second_settings") }
            waitFor("Email add").performClick()
            // Passing sendTo makes enterCode type the address first; the update test below passes
            // none and relies on the address already bound.
            enterCode(EMAIL, sendTo = hasText("Email address"))
            waitFor("Bind Succss")
            assertEquals(EMAIL, run.backend.userOf(PHONE).emailAddr)
        }
    }

    @Test
    fun `Email update checks a code sent to the address on record, then asks for the new address`() {
        // These two calls bind EMAIL before launch, using the code the back end issued for it, so
        // the app starts with an address on record.
        post("api/sendEvcode", """{"emailAddr":"$EMAIL","type":"1"}""")
        post("api/bindingEmail", """{"phoneNo":"$PHONE","emailAddr":"$EMAIL","code":"${run.backend.issuedCode(EMAIL)}"}""")
        run.launch().use { scenario ->
            scenario.onActivity { navController(it).navigate("second_settings") }
            waitFor("Email update").performClick()
            waitFor("Enter the code sent to your email.")
            enterCode(EMAIL)
            assertTrue(run.runUntil { run.backend.issuedCode(EMAIL) == null }) // checked, and so used
            waitFor("Email address")
        }
    }

    /** Types [address] into [sendTo] if given, taps Send code, and enters the code the back end issued, then Done. */
    private fun enterCode(address: String, sendTo: SemanticsMatcher? = null) {
        if (sendTo != null) compose.onNode(hasSetTextAction() and sendTo).performTextInput(address)
        compose.onNodeWithText("Send code").performClick()
        assertTrue(run.runUntil { run.backend.issuedCode(address) != null })
        compose.onNode(hasSetTextAction() and hasText("Email verifying code")).performTextInput(run.backend.issuedCode(address)!!)
        compose.onNodeWithText("Done").performClick()
    }

    // ---- seeding the stand-in through its HTTP API, as the app and a fix would ----

    /** Binds the receiver's serial to this phone and earns [count] fixes "Fix 01".."Fix NN" worth 1..count. */
    private fun seedIncomes(count: Int, nickname: String = "", wallet: String = "") {
        // User info is posted only when a value is given, so calls without a nickname or wallet
        // leave the profile alone.
        if (nickname.isNotEmpty() || wallet.isNotEmpty())
            post("api/setUserInfo", """{"phoneNo":"$PHONE","userNicName":"$nickname","walletAddress":"$wallet"}""")
        val serial = run.receiver.serial
        run.bindAtBackEnd(PHONE)
        for (i in 1..count) {
            // Task i is named with two-digit padding, from Fix 01 to Fix NN, and is worth i, so
            // count tasks total count(count+1)/2; for example, 7 gives 28 and 3 gives 6.
            run.backend.addFixTask("hex$i", "Fix %02d".format(i), i, 1)
            post("api/fix", """{"phoneNo":"$PHONE","hyfixNo":"$serial","hexagonId":"hex$i","taskNum":1}""")
            Thread.sleep(3) // distinct dates, so the order newest first is the fix order reversed
        }
    }

    private fun post(path: String, json: String) {
        val reply = run.post(path, json)
        // The reply doubles as the failure message, so a refused seed shows what the back end
        // answered.
        assertTrue(reply, reply.contains("\"success\":true"))
    }

    private fun waitFor(text: String) = compose.run {
        // The tip is closed on every poll, since it may appear at any point while waiting.
        assertTrue(text, run.runUntil { closeBluetoothTip(); onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() })
        onAllNodes(hasText(text))[0]
    }

    /** Closes the "Bluetooth disconnected" tip MainActivity raises once its scan gives up (no device here), as a user would. */
    private fun closeBluetoothTip() {
        if (compose.onAllNodes(hasText("Bluetooth disconnected")).fetchSemanticsNodes().isNotEmpty())
            // Cancel is looked for only inside a dialog, so no other Cancel on the screen is
            // tapped.
            compose.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
    }

    private companion object {
        const val PHONE = "5a1d0c0ffee1d00d" // the ANDROID_ID AppRun sets, which the app sends as phoneNo
        const val WALLET = "FVen3X669xLzsi6N2V91DoiyzHzg1uAgqiT8jZ9nS96Z" // RFC 8032 test key 1: on the curve
        const val EMAIL = "ada@example.org"
    }
}
