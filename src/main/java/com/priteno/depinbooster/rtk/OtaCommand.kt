package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.tools.UTF8ToHexUtils

/**
 * Each command is ASCII text ending in '#'. It is hex-encoded as UTF-8, then "0D0A" is appended,
 * so every command ends in carriage return plus line feed. Changing the text changes the bytes the
 * device receives.
 */
object OtaCommand {

    /**
     * Only four constants are public; all others are reachable only inside this class.
     */
    private val QUERY_GNSS_VERSION = UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSVERSION?#") + "0D0A"

    val QUEST_GNSS_INFO = UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSINFO?#") + "0D0A"

    // The two GNSS upgrade commands differ only in host and port; the firmware path and
    // version string must match in both.
    val GNSS_UPGRADE = UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTA,FTP,203.0.113.1/GNSS/Quectel/LC29HBA/2.6.0.20241211/,8121,uftp,password_placeholder,2.6.0.20241211#") + "0D0A"
    private val GNSS_INTERNAL_UPGRADE = UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTA,FTP,203.0.113.2/GNSS/Quectel/LC29HBA/2.6.0.20241211/,21,uftp,password_placeholder,2.6.0.20241211#") + "0D0A"

    private val QUEST_GNSS_OTA_STATUS = UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTASTATUS?#") + "0D0A"

    private val QUERY_OTA_STATUS = UTF8ToHexUtils.utf8ToHex("+HYFIX,OTASTATUS?#") + "0D0A"

    val QUERY_OTA_VERSION = UTF8ToHexUtils.utf8ToHex("+HYFIX,VERSION?#") + "0D0A"

    val OTA_UPGRADE = UTF8ToHexUtils.utf8ToHex("+HYFIX,OTAALL,ALL#") + "0D0A"
    private val OTA_REDUCED_VERSION = UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,VERSION_CHECK,0#") + "0D0A"

    private val OTA_3_3_3 = UTF8ToHexUtils.utf8ToHex("+HYFIX,OTA,FTP,203.0.113.2/GeoPulse/GPv2/3.3.3/GPv2-3.3.3.bin.test.local,21,uftp,password_placeholder,MD5#") + "0D0A"

    private val OTA_3_3_4 = UTF8ToHexUtils.utf8ToHex("+HYFIX,OTA,FTP,203.0.113.1/GeoPulse/GPv2/3.3.4/GPv2-3.3.4.bin.test.local,8121,uftp,password_placeholder,MD5#") + "0D0A"

    // DEV sends 1 and BETA sends 0 for the same OTA_TEST_ENV setting.
    private val OTA_UPGRADE_DEV = UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,OTA_TEST_ENV,1#") + "0D0A"
    private val OTA_UPGRADE_BETA = UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,OTA_TEST_ENV,0#") + "0D0A"
}
