/*
 * Pins two generated resource ids to fixed values and checks that string and colour ids resolve to
 * the texts and colour in res, through the context of the application Robolectric creates.
 */
package com.priteno.depinbooster

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.koin.core.context.stopKoin

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @After
    fun tearDown() {
        // The application Robolectric creates for each test starts Koin globally; stopping it lets
        // the next test's application start it again.
        stopKoin()
    }

    @Test
    fun `listed ids keep their values and resolve to the texts and colours in res`() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(2131755008, R.string.Later)
        assertEquals(2131034145, R.color.beidou_inside)
        assertEquals("Later", context.getString(R.string.Later))
        assertEquals("Reselect", context.getString(R.string.reselect))
        // 0xFFFF0000 is a Long literal in Kotlin; toInt keeps its low 32 bits, -65536, the ARGB
        // int getColor returns for opaque red.
        assertEquals(0xFFFF0000.toInt(), context.getColor(R.color.color_FF0000))
    }
}
