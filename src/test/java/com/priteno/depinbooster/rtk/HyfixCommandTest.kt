/*
 * Decodes the hex strings that HyfixCommand builds back into UTF-8 text and compares them with the
 * expected +HYFIX command lines.
 */
package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.tools.UTF8ToHexUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class HyfixCommandTest {
    /**
     * hexStringToByteArray then UTF-8 decoding: the ä of pässword comes back only if it was
     * hex-encoded as its two UTF-8 bytes, C3 A4.
     */
    private fun text(hex: String) = String(UTF8ToHexUtils.hexStringToByteArray(hex), Charsets.UTF_8)

    @Test
    fun `Wi-Fi and NTRIP commands are hex of the +HYFIX text with CR LF`() {
        assertEquals("+HYFIX,WIFI,Home Net,pässword#\r\n", text(HyfixCommand.wiFiConfig("Home Net", "pässword")))
        assertEquals(
            "+HYFIX,NTRIPCLI,127.0.0.1,2101,MOUNT1,User,SeCret#\r\n",
            text(HyfixCommand.ntripConfig("127.0.0.1", "2101", "MOUNT1", "User", "SeCret"))
        )
    }
}
