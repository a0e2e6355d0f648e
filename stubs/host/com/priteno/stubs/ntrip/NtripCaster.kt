// Stand-in for the NTRIP caster the app connects to for RTK corrections (by default an outside host, which cannot
// be had here): a TCP server on 127.0.0.1 that answers the app's request (GET /<mount> with Basic auth, see
// NtripNetworkSource), checks mount point and credentials, streams RTCM 3 frames (message 1005 of its base
// station) once a second and records the GGA sentences the client sends back.
package com.priteno.stubs.ntrip

import com.priteno.depinbooster.bean.NtripBean
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Base64
import java.util.Collections

class NtripCaster(
    val mountPoint: String = "AUTO",
    val user: String = "rover",
    var password: String = "secret",
    val stationId: Int = 1234,
    val baseLatitude: Double = 31.2304,
    val baseLongitude: Double = 121.4737,
    val baseHeight: Double = 12.0,
    private val intervalMillis: Long = 1000,
) : Closeable {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val clients = Collections.synchronizedList(ArrayList<Socket>())

    val port: Int get() = server.localPort

    /** GGA sentences received from clients, in arrival order. */
    val ggaReceived: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Requests seen: mount point asked for, user name given, and the status line answered. */
    val requests: MutableList<Triple<String, String, String>> = Collections.synchronizedList(ArrayList())

    @Volatile
    var framesSent = 0
        private set

    fun start(): NtripCaster {
        Thread({
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                clients.add(socket)
                Thread({ serve(socket) }, "ntrip-caster-client").apply { isDaemon = true }.start()
            }
        }, "ntrip-caster").apply { isDaemon = true }.start()
        return this
    }

    /** Stores this caster as the app's NTRIP settings (NtripBean) through the app's own SharePreferenceUseCase. */
    fun storeAsAppSettings(sharePreferenceUseCase: SharePreferenceUseCase) {
        sharePreferenceUseCase.setNtripBean(NtripBean("127.0.0.1", port.toString(), mountPoint, user, password))
    }

    /** Ends every client's stream normally (FIN), as a caster does when it restarts; the server keeps listening. */
    fun endStreams() {
        synchronized(clients) { clients.forEach { runCatching { it.shutdownOutput() } } }
    }

    override fun close() {
        runCatching { server.close() }
        synchronized(clients) { clients.forEach { runCatching { it.close() } } }
    }

    private fun serve(socket: Socket) = runCatching {
        socket.use {
            val input = socket.getInputStream()
            val output = socket.getOutputStream()
            val header = readHeader(input)
            val requestLine = header.firstOrNull().orEmpty()
            val path = requestLine.split(" ").getOrNull(1).orEmpty()
            val fields = header.drop(1).mapNotNull { line ->
                line.indexOf(':').takeIf { it > 0 }?.let { line.substring(0, it).trim().lowercase() to line.substring(it + 1).trim() }
            }.toMap()
            val v2 = fields["ntrip-version"]?.contains("2.0") == true
            val credentials = fields["authorization"]?.takeIf { it.startsWith("Basic ") }
                ?.let { runCatching { String(Base64.getDecoder().decode(it.removePrefix("Basic "))) }.getOrNull() }.orEmpty()
            val status = when {
                !requestLine.startsWith("GET ") -> "400 Bad Request"
                // Any path other than the mount point gets 404 Not Found here, including the bare
                // root. An NTRIP caster instead answers a request for the root with its source
                // table, and in NTRIP 1.0 it answers an unknown mount point that way too.
                path.removePrefix("/") != mountPoint -> "404 Not Found"
                credentials != "$user:$password" -> "401 Unauthorized"
                else -> "200 OK"
            }
            requests.add(Triple(path.removePrefix("/"), credentials.substringBefore(':'), status))
            if (status != "200 OK") {
                output.write("HTTP/1.1 $status\r\nWWW-Authenticate: Basic realm=\"/$mountPoint\"\r\nConnection: close\r\n\r\n".toByteArray())
                output.flush()
                return@use
            }
            // The NTRIP 2.0 reply streams the frames as raw bytes after the header, with no
            // chunked transfer encoding. The NTRIP 2.0 standard sends the data of an HTTP/1.1
            // reply in chunks, so a client that expects chunks will not read this stream as a real
            // caster's.
            output.write((if (v2) "HTTP/1.1 200 OK\r\nNtrip-Version: Ntrip/2.0\r\nContent-Type: gnss/data\r\nConnection: close\r\n\r\n" else "ICY 200 OK\r\n\r\n").toByteArray())
            output.flush()
            Thread({ readGga(input) }, "ntrip-caster-gga").apply { isDaemon = true }.start()
            stream(socket, output)
        }
    }

    private fun stream(socket: Socket, output: OutputStream) {
        while (!socket.isClosed) {
            Thread.sleep(intervalMillis)
            // Only message 1005, the station position, is sent, once per interval. A real caster
            // relays the base station's whole stream, which for RTK also carries observation
            // messages, so this stream gives a receiver nothing it can compute corrections from.
            output.write(Rtcm3.message1005(stationId, baseLatitude, baseLongitude, baseHeight))
            output.flush()
            framesSent++
        }
    }

    private fun readGga(input: InputStream) = runCatching {
        val line = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0) break
            if (b == '\n'.code) {
                val text = line.toString().trim()
                if (text.startsWith("$") && text.contains("GGA")) ggaReceived.add(text)
                line.clear()
            } else line.append(b.toChar())
        }
    }

    private fun readHeader(input: InputStream): List<String> {
        val lines = ArrayList<String>()
        val line = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0) break
            if (b == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                if (text.isEmpty()) break
                lines.add(text)
                line.clear()
            } else line.append(b.toChar())
        }
        return lines
    }
}
