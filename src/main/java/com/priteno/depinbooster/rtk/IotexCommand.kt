/*
 * Builds IOTEX commands with the same +HYFIX hex-and-0D0A framing, and puts the given hash text
 * into the signing command unchanged.
 */
package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.tools.UTF8ToHexUtils

object IotexCommand {

    fun iotexSignHashCommand(hashMessage: String) =
        UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,IOTEX_SIGN_HASH,$hashMessage#") + "0D0A"

    val QUERY_IOTEX_JSON = UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,IOTEX_REG#") + "0D0A"
}
