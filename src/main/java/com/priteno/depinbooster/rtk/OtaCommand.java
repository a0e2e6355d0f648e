package com.priteno.depinbooster.rtk;

import helper.ComposeHelper;

import com.priteno.depinbooster.tools.UTF8ToHexUtils;

/**
 * Each command is ASCII text ending in '#'. It is hex-encoded as UTF-8, then "0D0A" is appended,
 * so every command ends in carriage return plus line feed. Changing the text changes the bytes the
 * device receives.
 */
public final class OtaCommand {
    public static final OtaCommand INSTANCE = new OtaCommand();

    /**
     * Only four constants have getters; all others are reachable only inside this class.
     */
    private static final String QUERY_GNSS_VERSION;

    private static final String QUEST_GNSS_INFO;

    private static final String GNSS_UPGRADE;
    private static final String GNSS_INTERNAL_UPGRADE;
    private static final String QUEST_GNSS_OTA_STATUS;

    private static final String QUERY_OTA_STATUS;

    private static final String QUERY_OTA_VERSION;

    private static final String OTA_UPGRADE;
    private static final String OTA_REDUCED_VERSION;

    private static final String OTA_3_3_3;

    private static final String OTA_3_3_4;

    private static final String OTA_UPGRADE_DEV;
    private static final String OTA_UPGRADE_BETA;

    private OtaCommand() {
    }

    static {
        // The local variable shadows the class name; calls still go to the shared INSTANCE.
        UTF8ToHexUtils UTF8ToHexUtils = com.priteno.depinbooster.tools.UTF8ToHexUtils.INSTANCE;
        QUERY_GNSS_VERSION = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSVERSION?#"), "0D0A");

        QUEST_GNSS_INFO = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSINFO?#"), "0D0A");

        // The two GNSS upgrade commands differ only in host and port; the firmware path and
        // version string must match in both.
        GNSS_UPGRADE = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTA,FTP,203.0.113.1/GNSS/Quectel/LC29HBA/2.6.0.20241211/,8121,uftp,password_placeholder,2.6.0.20241211#"), "0D0A");
        GNSS_INTERNAL_UPGRADE = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTA,FTP,203.0.113.2/GNSS/Quectel/LC29HBA/2.6.0.20241211/,21,uftp,password_placeholder,2.6.0.20241211#"), "0D0A");

        QUEST_GNSS_OTA_STATUS = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,GNSSOTASTATUS?#"), "0D0A");

        QUERY_OTA_STATUS = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,OTASTATUS?#"), "0D0A");

        QUERY_OTA_VERSION = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,VERSION?#"), "0D0A");

        OTA_UPGRADE = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,OTAALL,ALL#"), "0D0A");
        OTA_REDUCED_VERSION = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,VERSION_CHECK,0#"), "0D0A");

        OTA_3_3_3 = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,OTA,FTP,203.0.113.2/GeoPulse/GPv2/3.3.3/GPv2-3.3.3.bin.test.local,21,uftp,password_placeholder,MD5#"), "0D0A");

        OTA_3_3_4 = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,OTA,FTP,203.0.113.1/GeoPulse/GPv2/3.3.4/GPv2-3.3.4.bin.test.local,8121,uftp,password_placeholder,MD5#"), "0D0A");

        // DEV sends 1 and BETA sends 0 for the same OTA_TEST_ENV setting.
        OTA_UPGRADE_DEV = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,OTA_TEST_ENV,1#"), "0D0A");
        OTA_UPGRADE_BETA = ComposeHelper.concat(UTF8ToHexUtils.utf8ToHex("+HYFIX,RTCMD,OTA_TEST_ENV,0#"), "0D0A");
    }

    public final String getQUEST_GNSS_INFO() {
        return QUEST_GNSS_INFO;
    }

    public final String getGNSS_UPGRADE() {
        return GNSS_UPGRADE;
    }

    public final String getQUERY_OTA_VERSION() {
        return QUERY_OTA_VERSION;
    }

    public final String getOTA_UPGRADE() {
        return OTA_UPGRADE;
    }
}
