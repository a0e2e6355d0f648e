/*
 * Builds the text commands sent to the HYFIX device. Each command is a +HYFIX or +DBG line ending
 * in #, passed through UTF8ToHexUtils.utf8ToHex, with the hex text 0D0A (CR LF) appended. The
 * NTRIP and Wi-Fi commands are built on each call from private templates. The fixed queries and
 * mode switches are built once, as properties of the object.
 */
package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.tools.UTF8ToHexUtils

object HyfixCommand {

    /**
     * Fields go between commas in a fixed order after the NTRIPCLI tag (address, port, mount
     * point, user, password), and the line ends with #.
     */
    private fun ntripTemplate(
        ip: String,
        port: String,
        mountPoint: String,
        ntripUserName: String,
        ntripUserPassword: String
    ): String {
        return "+HYFIX,NTRIPCLI,${ip},${port},${mountPoint},${ntripUserName},${ntripUserPassword}#"
    }

    /**
     * For example, ("h", "2101", "M", "u", "p") becomes +HYFIX,NTRIPCLI,h,2101,M,u,p# before
     * encoding.
     */
    fun ntripConfig(
        ip: String,
        port: String,
        mountPoint: String,
        user: String,
        password: String
    ): String {
        // User name and password reach the device as given; the caster matches them with their case.
        return UTF8ToHexUtils.utf8ToHex(ntripTemplate(ip, port, mountPoint, user, password)) + "0D0A"
    }

    private fun wifiTemplate(
        wifiName: String,
        wifiPassword: String
    ) = "+HYFIX,WIFI,${wifiName},${wifiPassword}#"

    /**
     * For example, ("Home", "pw") becomes +HYFIX,WIFI,Home,pw# before it is encoded and gets 0D0A.
     */
    fun wiFiConfig(
        wifiName: String,
        password: String
    ) = UTF8ToHexUtils.utf8ToHex(wifiTemplate(wifiName, password)) + "0D0A"


    val SET_BLUETOOTH_KEY = UTF8ToHexUtils.utf8ToHex("+HYFIX,MINERKEY,GpDftMinerKey#") + "0D0A"
    /**
     * Queries end with ? just before the closing #.
     */
    val QUERY_DEVICE_INFO = UTF8ToHexUtils.utf8ToHex("+HYFIX,LISTSTATUS?#") + "0D0A"
    val QUERY_DEVICE_CODE = UTF8ToHexUtils.utf8ToHex("+HYFIX,SN?#") + "0D0A"
    val QUERY_WIFI_STATUS = UTF8ToHexUtils.utf8ToHex("+HYFIX,WIFISTATUS?#") + "0D0A"
    val QUERY_NTRIP_STATUS = UTF8ToHexUtils.utf8ToHex("+HYFIX,NTRIPCLISTATUS?#") + "0D0A"
    val REMOTE_SERVICES = UTF8ToHexUtils.utf8ToHex("+HYFIX,SERVER,ON,203.0.113.10,2500#") + "0D0A"

    /**
     * The two WORKMODE ROVER commands differ only in their last field, BT or NTRIPCLI.
     */
    val SWITCH_APP_CONNECT = UTF8ToHexUtils.utf8ToHex("+HYFIX,WORKMODE,ROVER,NTRIPCLI,BT#") + "0D0A"
    val SWITCH_RTK_CONNECT = UTF8ToHexUtils.utf8ToHex("+HYFIX,WORKMODE,ROVER,NTRIPCLI,NTRIPCLI#") + "0D0A"


    // Debug commands that set IO pins 21 and 25 on or off
    val DBG_SETIO_21_1 = UTF8ToHexUtils.utf8ToHex("+DBG,SETIO,21,1#") + "0D0A"
    val DBG_SETIO_21_0 = UTF8ToHexUtils.utf8ToHex("+DBG,SETIO,21,0#") + "0D0A"

    val DBG_SETIO_25_1 = UTF8ToHexUtils.utf8ToHex("+DBG,SETIO,25,1#") + "0D0A"
    val DBG_SETIO_25_0 = UTF8ToHexUtils.utf8ToHex("+DBG,SETIO,25,0#") + "0D0A"

}
