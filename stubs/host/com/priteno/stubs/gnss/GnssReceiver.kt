// Stand-in for the GNSS receiver, a Bluetooth LE peripheral that cannot be had here. It lives on
// Robolectric's Bluetooth: it advertises as GEOPULSE_<serial> to the phone's active LE scans, offers the write and
// notify characteristics the app looks for (BluetoothBleRepository.kt) when the app connects, calls the app's
// BluetoothGattCallback back asynchronously on the main looper as a device does, answers the app's +HYFIX/+DBG
// commands from its own state (serial, firmware, Wi-Fi, NTRIP client, work mode, OTA, IoTeX key), streams NMEA
// computed from the position, fix quality and satellites a test or launcher gives it, and records the RTCM the app
// relays to it. Lines it sends end in LF.
package com.priteno.stubs.gnss

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.priteno.depinbooster.bluetooth.CLIENT_CHARACTERISTIC_CONFIG
import com.priteno.depinbooster.bluetooth.NOTIFY_CHARACTERISTIC_UUID
import com.priteno.depinbooster.bluetooth.WRITE_CHARACTERISTIC_UUID
import com.priteno.stubs.ntrip.Rtcm3
import com.priteno.stubs.sha256
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.math.BigInteger
import java.net.Socket
import java.util.Base64
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.abs
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.addJsonObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

enum class GnssSystem(val talker: String, val systemId: Int) {
    GPS("GP", 1), GLONASS("GL", 2), GALILEO("GA", 3), BEIDOU("GB", 4), QZSS("GQ", 5)
}

data class GnssSatellite(val system: GnssSystem, val prn: Int, val elevation: Int, val azimuth: Int, val snr: Int, val used: Boolean = true)

class GnssReceiver(
    private val context: Context,
    val serial: String = "GP2A00001",
    val address: String = "D4:36:39:6A:00:01",
) {
    private val main = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val device: BluetoothDevice = adapter.getRemoteDevice(address)
    val name = "GEOPULSE_$serial"
    private val keyPair: ECKeyPair = ECKeyPair.create(BigInteger(1, sha256("geopulse-device-key:$serial".toByteArray())))

    // What the receiver computes its NMEA from.
    var latitude = 31.2304
    var longitude = 121.4737
    var altitude = 12.0
    var geoidSeparation = 8.5
    var fixQuality = 1
    var hdop = 0.8
    var speedKnots = 0.0
    var course = 0.0
    var satellites: List<GnssSatellite> = listOf(
        GnssSatellite(GnssSystem.GPS, 3, 45, 120, 42), GnssSatellite(GnssSystem.GPS, 8, 62, 40, 45),
        GnssSatellite(GnssSystem.GPS, 14, 30, 250, 38), GnssSatellite(GnssSystem.GPS, 22, 18, 310, 33),
        GnssSatellite(GnssSystem.GLONASS, 67, 50, 80, 40), GnssSatellite(GnssSystem.GALILEO, 11, 40, 200, 41),
        GnssSatellite(GnssSystem.BEIDOU, 19, 70, 150, 44), GnssSatellite(GnssSystem.BEIDOU, 27, 35, 10, 39),
    )

    // Firmware and settings.
    var hardwareModel = "GPv2"
    var appFirmware = "3.3.3"
    var otaServerAppFirmware = "3.3.4"
    var gnssModule = "LC29HBA"
    var gnssFirmware = "2.5.0.20240601"
    var projectName = "geopulse"
    /** BT (corrections from the app) or NTRIPCLI (its own NTRIP client); a receiver keeps it until told otherwise. */
    var workMode = "BT"
    val ioPins = mutableMapOf<Int, Int>()
    private val accessPoints = mutableMapOf<String, String>()
    var wifiSsid = ""
        private set
    var wifiState = "OFFLINE"
        private set
    private var wifiGeneration = 0
    private var ntrip: List<String>? = null // host, port, mount, user, password
    @Volatile
    var ntripStatus = "STOP"
        private set
    private var ntripGeneration = 0
    @Volatile
    private var ntripOut: OutputStream? = null
    private var otaBusy = false

    /** Every command line the app wrote, RTCM the app relayed (raw bytes and whole frames with a good CRC). */
    val commandsReceived = mutableListOf<String>()
    val rtcmReceived = ByteArrayOutputStream()
    val rtcmFrames = mutableListOf<ByteArray>()
    /** RTCM bytes the receiver's own NTRIP client (work mode NTRIPCLI) got from its caster. */
    @Volatile
    var ntripRtcmBytes = 0L
        private set
    @Volatile
    private var lastRtcmAt = 0L
    @Volatile
    private var lastStationId = -1
    private val rtcmPending = ByteArrayOutputStream()

    private var powered = false
    private var link: Link? = null
    val isConnected get() = link?.connected == true

    /** Starts advertising; the app can then find and connect to the receiver. */
    fun powerOn(): GnssReceiver {
        if (powered) return this
        powered = true
        Shadow.extract<ShadowBluetoothDevice>(device).apply {
            setName(name)
            setType(BluetoothDevice.DEVICE_TYPE_LE)
            setGattConnectionInterceptor { gatt -> onNewGattConnection(gatt) }
        }
        main.post(advertise)
        main.postDelayed(nmeaTick, NMEA_INTERVAL_MS)
        return this
    }

    /** Stops advertising and drops the link; the app sees a disconnection. */
    fun powerOff() {
        powered = false
        main.removeCallbacks(advertise)
        main.removeCallbacks(nmeaTick)
        link?.let { if (it.connected) it.shadow.notifyDisconnection(address) }
        link = null
        ntripGeneration++
    }

    fun setPosition(latitude: Double, longitude: Double, altitude: Double, fixQuality: Int, satellites: List<GnssSatellite> = this.satellites) {
        this.latitude = latitude
        this.longitude = longitude
        this.altitude = altitude
        this.fixQuality = fixQuality
        this.satellites = satellites
    }

    /** An access point in the receiver's range, which it can join with the given password. */
    fun addAccessPoint(ssid: String, password: String) {
        accessPoints[ssid] = password
    }

    /** Joins a Wi-Fi network as the WIFI command does: CONNECTING, then ONLINE or OFFLINE a few seconds later. */
    fun joinWifi(ssid: String, password: String) {
        val generation = ++wifiGeneration
        wifiSsid = ssid
        wifiState = "CONNECTING"
        main.postDelayed({
            if (generation != wifiGeneration) return@postDelayed
            wifiState = if (accessPoints[ssid] == password) "ONLINE" else "OFFLINE"
            restartNtripClient()
        }, WIFI_JOIN_MS)
    }

    val didAddress: String get() = "0x" + Keys.getAddress(keyPair)
    val publicKeyHex: String get() = "04" + Numeric.toHexStringNoPrefixZeroPadded(keyPair.publicKey, 128)

    /** r‖s‖v of the receiver's signature over [message] (hashed with Keccak-256 unless [hashed]). */
    fun sign(message: ByteArray, hashed: Boolean): String {
        val signature = Sign.signMessage(message, keyPair, !hashed)
        return Numeric.toHexStringNoPrefix(signature.r + signature.s + signature.v)
    }

    /** The serial's ciphertext the SN reply carries: the receiver's signature over its serial. */
    val serialCiphertext: String get() = sign(serial.toByteArray(), hashed = false)

    // ---- Bluetooth ----

    private val advertise = object : Runnable {
        override fun run() {
            if (!powered) return
            if (!isConnected) {
                adapter.bluetoothLeScanner?.let { scanner ->
                    val record = ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, (name.length + 1).toByte(), 9) + name.toByteArray())
                    // The signal strength is fixed at -58 dBm for every advertisement, while a
                    // real scan reports an RSSI measured for each packet that changes with
                    // distance and surroundings.
                    val result = ScanResult(device, record, -58, SystemClock.elapsedRealtimeNanos())
                    Shadow.extract<ShadowBluetoothLeScanner>(scanner).activeScans.forEach { scan ->
                        val filters = scan.scanFilters().orEmpty()
                        if (filters.isEmpty() || filters.any { it.matches(result) }) {
                            // Every match is reported as CALLBACK_TYPE_ALL_MATCHES, whatever
                            // callback type the scan's settings asked for. Android instead honours
                            // first-match and match-lost settings and reports according to them.
                            scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                        }
                    }
                }
            }
            main.postDelayed(this, ADVERTISING_INTERVAL_MS)
        }
    }

    private fun onNewGattConnection(gatt: BluetoothGatt) {
        // One central at a time: while its link is up the receiver takes no other connection (the caller times out).
        if (link?.let { it.connected && !it.shadow.isClosed } == true) return
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val newLink = Link(gatt, shadow, shadow.gattCallback)
        shadow.setGattCallback(newLink)
        shadow.addDiscoverableService(newLink.service)
        shadow.allowCharacteristicNotification(newLink.notifyCharacteristic)
        main.postDelayed({
            if (powered && !shadow.isClosed) {
                link = newLink
                shadow.notifyConnection(address)
            }
        }, CONNECT_MS)
    }

    /** The GATT link to the app: stands between the shadow GATT and the app's callback. */
    private inner class Link(val gatt: BluetoothGatt, val shadow: ShadowBluetoothGatt, val app: BluetoothGattCallback) :
        BluetoothGattCallback() {
        val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val writeCharacteristic = BluetoothGattCharacteristic(
            WRITE_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
        )
        val notifyCharacteristic = BluetoothGattCharacteristic(
            NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0,
        ).apply {
            addDescriptor(
                BluetoothGattDescriptor(
                    CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
                ),
            )
        }
        var connected = false
        var notifying = false

        init {
            service.addCharacteristic(writeCharacteristic)
            service.addCharacteristic(notifyCharacteristic)
        }

        /** Delivers a callback later on the main looper; none is delivered once the app closed the GATT. */
        fun deliver(block: () -> Unit) {
            // Every callback to the app arrives a fixed CALLBACK_MS (20 ms) after the event. On a
            // real link the delay varies with the connection interval and radio conditions.
            main.postDelayed({ if (!shadow.isClosed) block() }, CALLBACK_MS)
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            connected = newState == BluetoothProfile.STATE_CONNECTED
            if (!connected) {
                notifying = false
                if (link === this) link = null
            }
            deliver { app.onConnectionStateChange(g, status, newState) }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = deliver { app.onServicesDiscovered(g, status) }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            val granted = minOf(mtu, MAX_MTU)
            deliver { app.onMtuChanged(g, granted, status) }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val value = descriptor.value?.copyOf()
            main.post {
                if (descriptor.uuid == CLIENT_CHARACTERISTIC_CONFIG && descriptor.characteristic?.uuid == NOTIFY_CHARACTERISTIC_UUID) {
                    notifying = value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                }
            }
            deliver { app.onDescriptorWrite(g, descriptor, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val bytes = characteristic.value?.copyOf() ?: ByteArray(0)
            if (characteristic.uuid == WRITE_CHARACTERISTIC_UUID) main.post { receive(bytes) }
            deliver { app.onCharacteristicWrite(g, characteristic, status) }
        }

        /** Sends one notification (one whole line) to the app. */
        fun sendNotification(bytes: ByteArray) {
            if (!connected || !notifying) return
            main.post {
                if (!shadow.isClosed && connected && notifying) {
                    notifyCharacteristic.value = bytes
                    app.onCharacteristicChanged(gatt, notifyCharacteristic, bytes)
                }
            }
        }
    }

    private fun send(line: String) {
        link?.sendNotification("$line\n".toByteArray())
    }

    private fun reply(vararg lines: String, delay: Long = REPLY_MS) {
        main.postDelayed({ lines.forEach { send(it) } }, delay)
    }

    // ---- what the app writes ----

    private fun receive(bytes: ByteArray) {
        val text = String(bytes, Charsets.ISO_8859_1)
        if (text.startsWith("+") && text.endsWith("\n")) {
            text.split("\n").map { it.trim() }.filter { it.isNotEmpty() }.forEach { command(it) }
        } else {
            rtcmReceived.write(bytes)
            rtcmPending.write(bytes)
            takeRtcmFrames()
        }
    }

    private fun takeRtcmFrames() {
        var buffer = rtcmPending.toByteArray()
        var at = 0
        while (at < buffer.size) {
            if (buffer[at].toInt() and 0xFF != Rtcm3.PREAMBLE) { at++; continue }
            val length = Rtcm3.frameLength(buffer, at)
            if (length < 0 || buffer.size - at < length) break
            val frame = buffer.copyOfRange(at, at + length)
            if (Rtcm3.isValid(frame)) {
                rtcmFrames.add(frame)
                noteRtcm(frame)
                at += length
            } else at++
        }
        buffer = buffer.copyOfRange(at, buffer.size)
        rtcmPending.reset()
        rtcmPending.write(buffer)
    }

    private fun noteRtcm(frame: ByteArray) {
        lastRtcmAt = System.currentTimeMillis()
        if (Rtcm3.messageNumber(frame) in listOf(1005, 1006)) lastStationId = Rtcm3.stationId(frame)
    }

    private fun command(line: String) {
        commandsReceived.add(line)
        val fields = line.removeSuffix("#").split(",")
        val prefix = fields[0]
        val name = fields.getOrElse(1) { "" }
        val args = fields.drop(2)
        when {
            prefix == "+DBG" && name == "SETIO" && args.size == 2 && args.all { it.toIntOrNull() != null } -> {
                ioPins[args[0].toInt()] = args[1].toInt()
                reply("+DBG,SETIO,${args[0]},${args[1]},OK")
            }
            prefix != "+HYFIX" -> reply("$prefix,$name,ERR")
            name == "SN?" -> reply("+HYFIX,SN,$serial,$serialCiphertext")
            name == "VERSION?" -> reply("+HYFIX,VERSION,$hardwareModel-$appFirmware-release")
            // Module and firmware; GNSS firmware from GNSS_STATUS_SINCE on adds its status, older firmware does not.
            name == "GNSSINFO?" -> reply("+HYFIX,GNSSINFO,$gnssModule,$gnssFirmware" + if (atLeast(gnssFirmware, GNSS_STATUS_SINCE)) ",READY" else "")
            name == "WIFI" && args.size == 2 -> {
                joinWifi(args[0], args[1])
                reply("+HYFIX,WIFI,OK")
            }
            name == "WIFISTATUS?" -> reply("+HYFIX,WIFISTATUS,${if (wifiState == "ONLINE") -52 else 0},$wifiSsid,$wifiState")
            name == "NTRIPCLI" && args.size == 5 && args[1].toIntOrNull() != null -> {
                ntrip = args
                restartNtripClient()
                reply("+HYFIX,NTRIPCLI,OK")
            }
            name == "NTRIPCLISTATUS?" -> reply("+HYFIX,NTRIPCLISTATUS,$ntripStatus")
            name == "WORKMODE" && args.size == 3 && args[0] == "ROVER" && args[1] == "NTRIPCLI" && args[2] in listOf("BT", "NTRIPCLI") -> {
                workMode = args[2]
                restartNtripClient()
                reply("+HYFIX,WORKMODE,OK")
            }
            name == "OTAALL" && args == listOf("ALL") -> upgradeApp()
            name == "GNSSOTA" && args.size == 6 -> upgradeGnss(args[5])
            name == "RTCMD" && args == listOf("IOTEX_REG") -> sendIotexRegistration()
            name == "RTCMD" && args.size == 2 && args[0] == "IOTEX_SIGN_HASH" -> {
                val hash = args[1].removePrefix("0x")
                val ok = hash.length == 64 && hash.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }
                reply("+HYFIX,RTCMD,IOTEX_SIGN_HASH,${if (ok) sign(Numeric.hexStringToByteArray(hash), hashed = true) else "ERR"}")
            }
            else -> reply("+HYFIX,$name,ERR")
        }
    }

    // ---- OTA ----

    private fun upgradeApp() {
        reply("+HYFIX,OTAALL,OK#")
        when {
            otaBusy || wifiState != "ONLINE" -> reply("+HYFIX,OTAALL,APP,ERR", delay = 500)
            otaServerAppFirmware == appFirmware -> reply("+HYFIX,OTAALL,IDLE,IDLE,0%", delay = 500)
            else -> progress("+HYFIX,OTAALL,APP,%s,%d%%", "") {
                appFirmware = otaServerAppFirmware
                reply("+HYFIX,OTAALL,IDLE,IDLE,0%", delay = 1000)
            }
        }
    }

    private fun upgradeGnss(version: String) {
        reply("+HYFIX,GNSSOTA,OK#")
        if (otaBusy || wifiState != "ONLINE") {
            reply("+HYFIX,GNSSOTA,ERR,0%,$version", delay = 500)
            return
        }
        progress("+HYFIX,GNSSOTA,%s,%d%%", ",$version") {
            gnssFirmware = version
            reply("+HYFIX,GNSSOTA,IDLE,0%,$version", delay = 1000)
        }
    }

    /** Reports CONNECTTING, DOWNLOADING in steps of 10 %, UPGRADING and OK, one step every [OTA_STEP_MS]. */
    private fun progress(format: String, suffix: String, done: () -> Unit) {
        otaBusy = true
        val steps = listOf("CONNECTTING" to 0) + (1..10).map { "DOWNLOADING" to it * 10 } + listOf("UPGRADING" to 100, "OK" to 100)
        steps.forEachIndexed { i, (state, percent) ->
            main.postDelayed({
                send(String.format(Locale.US, format, state, percent) + suffix)
                if (i == steps.lastIndex) {
                    otaBusy = false
                    done()
                }
            }, OTA_STEP_MS * (i + 1))
        }
    }

    // ---- IoTeX ----

    private fun sendIotexRegistration() {
        val did = "io:$didAddress"
        val didJson = buildJsonObject {
            put("did", did)
            put("puk", publicKeyHex)
            put("project_name", projectName)
            put("signature", sign((did + publicKeyHex).toByteArray(), hashed = false))
        }.toString()
        val docJson = buildJsonObject {
            putJsonArray("@context") { add("https://www.w3.org/ns/did/v1") }
            put("id", "did:$did")
            putJsonArray("verificationMethod") {
                addJsonObject {
                    put("id", "did:$did#key-1")
                    put("type", "EcdsaSecp256k1VerificationKey2019")
                    put("controller", "did:$did")
                    put("publicKeyHex", publicKeyHex)
                }
            }
            putJsonArray("authentication") { add("did:$did#key-1") }
        }.toString()
        val lines = chunked("+HYFIX,RTCMD,IOTEX_REG,DID,", didJson) + chunked("+HYFIX,RTCMD,IOTEX_REG,DIDDOC,", docJson) + "+HYFIX,RTCMD,OK"
        reply(*lines.toTypedArray())
    }

    /** A long value goes out as a header line plus continuation lines; none of those may start with ',', '+' or '$'. */
    private fun chunked(header: String, value: String): List<String> {
        val lines = ArrayList<String>()
        var at = minOf(value.length, IOTEX_CHUNK)
        while (at < value.length && value[at] in ",+$") at++
        lines.add(header + value.substring(0, at))
        while (at < value.length) {
            var end = minOf(value.length, at + IOTEX_CHUNK)
            while (end < value.length && value[end] in ",+$") end++
            lines.add(value.substring(at, end))
            at = end
        }
        return lines
    }

    // ---- the receiver's own NTRIP client (work mode NTRIPCLI) ----

    private fun restartNtripClient() {
        val generation = ++ntripGeneration
        runCatching { ntripOut?.close() }
        ntripOut = null
        val settings = ntrip
        ntripStatus = if (settings == null || workMode != "NTRIPCLI") "STOP" else "CONNECTING"
        if (settings == null || workMode != "NTRIPCLI" || wifiState != "ONLINE") return
        // Only hosts on this machine are contacted; any other caster stays unreachable (CONNECTING).
        if (settings[0] !in listOf("127.0.0.1", "localhost")) return
        Thread({ runNtripClient(settings, generation) }, "gnss-receiver-ntrip").apply { isDaemon = true }.start()
    }

    private fun runNtripClient(settings: List<String>, generation: Int) {
        while (generation == ntripGeneration) {
            runCatching {
                Socket(settings[0], settings[1].toInt()).use { socket ->
                    val auth = Base64.getEncoder().encodeToString("${settings[3]}:${settings[4]}".toByteArray())
                    val out = socket.getOutputStream()
                    out.write("GET /${settings[2]} HTTP/1.0\r\nUser-Agent: NTRIP GeoPulse/$appFirmware\r\nAuthorization: Basic $auth\r\n\r\n".toByteArray())
                    out.flush()
                    val input = socket.getInputStream()
                    val buffer = ByteArray(4096)
                    val pending = ByteArrayOutputStream()
                    var authorized = false
                    while (generation == ntripGeneration) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        if (!authorized) {
                            val head = String(buffer, 0, n, Charsets.ISO_8859_1)
                            if (!head.contains("200 OK")) break
                            authorized = true
                            ntripStatus = "AUTHORIZED"
                            ntripOut = out
                            continue
                        }
                        ntripRtcmBytes += n
                        ntripStatus = "TRANSMITTING"
                        pending.write(buffer, 0, n)
                        val bytes = pending.toByteArray()
                        var at = 0
                        while (at < bytes.size) {
                            val length = Rtcm3.frameLength(bytes, at)
                            if (bytes[at].toInt() and 0xFF != Rtcm3.PREAMBLE) { at++; continue }
                            if (length < 0 || bytes.size - at < length) break
                            val frame = bytes.copyOfRange(at, at + length)
                            if (Rtcm3.isValid(frame)) { noteRtcm(frame); at += length } else at++
                        }
                        pending.reset()
                        pending.write(bytes, at, bytes.size - at)
                    }
                }
            }
            ntripOut = null
            if (generation != ntripGeneration) return
            ntripStatus = "CONNECTING"
            Thread.sleep(NTRIP_RETRY_MS)
        }
    }

    // ---- NMEA ----

    private val nmeaTick = object : Runnable {
        override fun run() {
            if (!powered) return
            val now = System.currentTimeMillis()
            val sentences = nmea(now)
            if (link?.notifying == true) sentences.forEach { send(it) }
            ntripOut?.let { out -> runCatching { out.write((sentences.first { it.contains("GGA") } + "\r\n").toByteArray()); out.flush() } }
            main.postDelayed(this, NMEA_INTERVAL_MS)
        }
    }

    /** One epoch of NMEA 4.11 sentences for the current state at UTC time [now]. */
    fun nmea(now: Long): List<String> {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = now }
        val time = String.format(Locale.US, "%02d%02d%02d.%02d", utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND), utc.get(Calendar.MILLISECOND) / 10)
        val date = String.format(Locale.US, "%02d%02d%02d", utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.YEAR) % 100)
        val fix = fixQuality > 0
        val lat = if (fix) dm(abs(latitude), 2) else ""
        val ns = if (fix) (if (latitude >= 0) "N" else "S") else ""
        val lon = if (fix) dm(abs(longitude), 3) else ""
        val ew = if (fix) (if (longitude >= 0) "E" else "W") else ""
        val used = satellites.filter { it.used && fix }
        val mode = when (fixQuality) { 0 -> "N"; 2 -> "D"; 4 -> "R"; 5 -> "F"; else -> "A" }
        val differential = fixQuality in listOf(2, 4, 5) && lastRtcmAt > 0
        val age = if (differential) String.format(Locale.US, "%.1f", (now - lastRtcmAt) / 1000.0) else ""
        val station = if (differential && lastStationId >= 0) String.format(Locale.US, "%04d", lastStationId) else ""
        // Speed and course come straight from speedKnots and course as they were set, not from how
        // the position moves. So moving the receiver with setPosition leaves them at their old
        // values (0 by default), whereas a real receiver derives both from its own motion.
        val kmh = speedKnots * 1.852
        val out = ArrayList<String>()
        out += sentence("GNRMC,$time,${if (fix) "A" else "V"},$lat,$ns,$lon,$ew,${f(speedKnots, 3)},${f(course, 2)},$date,,,$mode,V")
        out += sentence("GNVTG,${f(course, 2)},T,,M,${f(speedKnots, 3)},N,${f(kmh, 3)},K,$mode")
        out += sentence(
            "GNGGA,$time,$lat,$ns,$lon,$ew,$fixQuality,${String.format(Locale.US, "%02d", used.size)},${f(hdop, 2)}," +
                (if (fix) "${f(altitude, 3)},M,${f(geoidSeparation, 3)},M" else ",,,") + ",$age,$station",
        )
        // With fixQuality 0 the used list is empty, so no GSA sentence goes out at all. A real
        // receiver normally keeps sending GSA with fix mode 1 (no fix).
        GnssSystem.entries.forEach { system ->
            val prns = used.filter { it.system == system }.take(12).map { it.prn.toString() }
            if (prns.isNotEmpty()) {
                // PDOP and VDOP are fixed multiples of hdop, 1.5 and 1.2 times, and every system's
                // GSA carries the same three values. With hdop 0.8 these are 1.20, 0.80 and 0.96.
                // A real receiver computes each dilution of precision from the geometry of the
                // satellites it uses.
                out += sentence("GNGSA,A,${if (prns.size >= 4 || used.size >= 4) 3 else 2},${(prns + List(12 - prns.size) { "" }).joinToString(",")}," +
                    "${f(hdop * 1.5, 2)},${f(hdop, 2)},${f(hdop * 1.2, 2)},${system.systemId}")
            }
        }
        GnssSystem.entries.forEach { system ->
            val inView = satellites.filter { it.system == system }
            val pages = inView.chunked(4)
            pages.forEachIndexed { i, page ->
                val sats = page.joinToString(",") { "${it.prn},${it.elevation},${it.azimuth},${it.snr}" }
                // Every GSV sentence ends with signal ID 1 whatever the system, and each satellite
                // appears once. A receiver tracking several signals of one system sends a separate
                // GSV set for each signal ID.
                out += sentence("${system.talker}GSV,${pages.size},${i + 1},${inView.size},$sats,1")
            }
        }
        out += sentence("GNGLL,$lat,$ns,$lon,$ew,$time,${if (fix) "A" else "V"},$mode")
        return out
    }

    private fun dm(degrees: Double, width: Int): String {
        val whole = degrees.toInt()
        return String.format(Locale.US, "%0${width}d%010.7f", whole, (degrees - whole) * 60)
    }

    private fun f(value: Double, decimals: Int) = String.format(Locale.US, "%.${decimals}f", value)

    private fun sentence(body: String): String = "$" + body + "*" + String.format("%02X", body.fold(0) { c, ch -> c xor ch.code })

    private fun atLeast(version: String, than: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.split('.').map { it.toIntOrNull() ?: 0 }
        return a.zip(b).firstOrNull { (x, y) -> x != y }?.let { (x, y) -> x > y } ?: (a.size >= b.size)
    }

    companion object {
        /** A 128-bit UUID of the Nordic-UART style service that carries the two characteristics. */
        val SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        const val MAX_MTU = 517
        const val ADVERTISING_INTERVAL_MS = 100L
        const val CONNECT_MS = 60L
        const val CALLBACK_MS = 20L
        const val REPLY_MS = 40L
        const val NMEA_INTERVAL_MS = 1000L
        const val WIFI_JOIN_MS = 3000L
        const val OTA_STEP_MS = 500L
        const val NTRIP_RETRY_MS = 5000L
        const val IOTEX_CHUNK = 150
        const val GNSS_STATUS_SINCE = "2.6.0"
    }
}
