/*
 * Checks, under Robolectric on a 360x780 dp screen, that the quest tab shows the fix tasks held by
 * AppRun's back end. Before each test the receiver is bound. The test then adds two tasks,
 * launches the app, waits for the receiver's serial, opens Quest and waits for both task titles.
 */
package com.priteno.depinbooster

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The quest tab's fix tasks for the bound receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class QuestJobsTest {
    private val compose = createEmptyComposeRule()
    private val run = AppRun()

    /**
     * The chain makes run the outer rule, so it is set up before the Compose rule and torn down
     * after it; the empty Compose rule starts no activity and uses the one launch() opens.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(run).around(compose)

    /**
     * A getter, so each use reads the receiver's current serial rather than one captured when the
     * test object was built.
     */
    private val serial get() = run.receiver.serial

    /** The receiver is bound to this phone at the back end; the bind check at start stores it in the app. */
    @Before
    fun bound() {
        run.bindAtBackEnd()
    }

    @Test
    fun `the quest tab lists the fix tasks the back end holds for the bound receiver`() {
        // The third argument, 12, is what the later " /12 GEOD" check finds; the Bund task's 7
        // would give " /7 GEOD" instead.
        run.backend.addFixTask("851f91bffffffff", "Lujiazui fix", 12, 3)
        run.backend.addFixTask("851f9003fffffff", "Bund fix", 7, 2)
        run.launch().use {
            // Waiting for the serial first means the main screen holds the bound receiver before
            // Quest is clicked.
            assertTrue(run.runUntil { compose.shown(serial) })
            compose.onNodeWithText("Quest").performClick()
            assertTrue(run.runUntil { compose.shown("Lujiazui fix") && compose.shown("Bund fix") })
            // Substring match, since the text has more before " /12 GEOD"; assertExists also fails
            // when two nodes match, so only the Lujiazui task may carry this text.
            compose.onNodeWithText(" /12 GEOD", substring = true).assertExists()
        }
    }
}
