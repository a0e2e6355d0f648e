// Plumbing shared by the HTTP stand-ins (the app's back end, the IoTeX chain and w3bstream), which cannot be had here:
// a JDK HTTP server on 127.0.0.1, on a free port, that hands each POST to the route named by its exact path.
package com.priteno.stubs.http

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class LocalHttpServer(private val routes: Map<String, (Request) -> Reply>) : Closeable {

    class Request(val path: String, val query: Map<String, String>, val contentType: String, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)
    }

    class Reply(val status: Int, val body: String, val contentType: String = "application/json")

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Requests received, by path. */
    val requestCounts: MutableMap<String, Int> = ConcurrentHashMap()

    /** Requests still to be answered 503 Service Unavailable, by path, as a server that is down answers them. */
    val outages: MutableMap<String, Int> = ConcurrentHashMap()

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:43121. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath
            val route = routes[path]
            requestCounts.merge(path, 1, Int::plus)
            val reply = when {
                route == null -> Reply(404, "no such path: $path", "text/plain")
                exchange.requestMethod != "POST" -> Reply(405, "POST only", "text/plain")
                (outages[path] ?: 0) > 0 -> {
                    outages.merge(path, -1, Int::plus)
                    exchange.requestBody.readBytes()
                    Reply(503, "service unavailable", "text/plain")
                }
                else -> try {
                    route(
                        Request(
                            path,
                            query(exchange.requestURI.rawQuery),
                            exchange.requestHeaders.getFirst("Content-Type") ?: "",
                            exchange.requestBody.readBytes(),
                        )
                    )
                } catch (e: Exception) {
                    Reply(400, "bad request: ${e.message}", "text/plain")
                }
            }
            val bytes = reply.body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "${reply.contentType}; charset=utf-8")
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}
