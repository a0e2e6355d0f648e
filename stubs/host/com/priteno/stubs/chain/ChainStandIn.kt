// Stand-in for the IoTeX chain and its w3bstream service, which cannot be had here: one HTTP server on 127.0.0.1
// answering the JSON-RPC calls web3j makes for the app (Web3RepositoryImpl: eth_call `nonces(address)` on the ioID
// registry, eth_call `count(address, day)` on the w3bstream reward pool, eth_getBalance) and w3bstream's POST v1/task.
// State: a nonce per address (raised by each registration), the set of registered devices, a task count per address
// per day (raised by each task w3bstream accepts) and a balance per address. The registry takes a registration only
// with the device's EIP-712 permit for the verify proxy at the device's current nonce.
package com.priteno.stubs.chain

import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.network.IotexGGARequest
import com.priteno.iotex.network.IotexLatLongResponse
import com.priteno.stubs.http.LocalHttpServer
import com.priteno.stubs.http.LocalHttpServer.Reply
import com.priteno.stubs.sha256
import java.io.Closeable
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.crypto.StructuredDataEncoder
import org.web3j.utils.Numeric

class ChainStandIn(
    registryAddress: String = IotexConfigInfo().ioIDRegiterAddress,
    rewardPoolAddress: String = IotexConfigInfo().web3streamCountRewardPool,
    verifyProxyAddress: String = IotexConfigInfo().verifyProxyAddress,
    val chainId: Long = IotexConfigInfo().chainID.toLong(),
    val projectId: String = IotexConfigInfo().projectID,
) : Closeable {

    class Task(val taskId: String, val device: String, val day: Long, val request: IotexGGARequest)

    val registryAddress = address(registryAddress)!!
    val rewardPoolAddress = address(rewardPoolAddress)!!
    val verifyProxyAddress = address(verifyProxyAddress)!!

    private val nonces = mutableMapOf<String, BigInteger>()
    private val registered = mutableSetOf<String>()
    private val counts = mutableMapOf<Pair<String, Long>, Int>()
    private val balances = mutableMapOf<String, BigInteger>()
    private val tasks = mutableListOf<Task>()

    private val server = LocalHttpServer(mapOf("/" to ::rpc, "/v1/task" to ::task))

    /** JSON-RPC endpoint and w3bstream base URL alike (w3bstream is `$url/v1/task`). */
    val url: String get() = server.url

    override fun close() = server.close()

    /** The iotex part of the app config with the chain's URLs, addresses, chain id and project. */
    fun iotexConfig(base: IotexConfigInfo = IotexConfigInfo(mode = true)): IotexConfigInfo = base.copy(
        chainID = chainId.toString(),
        projectID = projectId,
        ioIDRegiterAddress = registryAddress,
        web3streamCountRewardPool = rewardPoolAddress,
        verifyProxyAddress = verifyProxyAddress,
        web3ServiceUrl = url,
        web3streamServiceUrl = url,
    )

    /**
     * Registers [device] in the ioID registry if [digest] is the device's permit ([permitDigest]) and [signature] the
     * device's over it; its nonce goes up by one. False if the permit does not verify.
     */
    @Synchronized
    fun registerDevice(device: String, digest: ByteArray, signature: String): Boolean {
        // State changes at once here, with no transaction, gas, receipt or block, whereas the real
        // registry changes only through a mined transaction.
        val key = address(device) ?: throw IllegalArgumentException("not an address: $device")
        if (!digest.contentEquals(permitDigest(key)) || recoverSigner(digest, signature) != key) return false
        registered += key
        nonces[key] = nonce(key) + BigInteger.ONE
        return true
    }

    /** EIP-712 digest of Permit(owner = the verify proxy, nonce = [device]'s nonce) in the registry's domain. */
    @Synchronized
    fun permitDigest(device: String): ByteArray = StructuredDataEncoder(
        """{"types":{"EIP712Domain":[{"name":"name","type":"string"},{"name":"version","type":"string"},
        {"name":"chainId","type":"uint256"},{"name":"verifyingContract","type":"address"}],
        "Permit":[{"name":"owner","type":"address"},{"name":"nonce","type":"uint256"}]},"primaryType":"Permit",
        "domain":{"name":"ioIDRegistry","version":"1","chainId":$chainId,"verifyingContract":"$registryAddress"},
        "message":{"owner":"$verifyProxyAddress","nonce":${nonce(device)}}}"""
    ).hashStructuredData()

    @Synchronized
    fun isRegistered(device: String): Boolean = address(device) in registered

    @Synchronized
    fun nonce(address: String): BigInteger = nonces[address(address)] ?: BigInteger.ZERO

    @Synchronized
    fun taskCount(address: String, day: Long = today()): Int = counts[address(address) to day] ?: 0

    /** Raises [device]'s count for today as an accepted w3bstream task does. */
    @Synchronized
    fun recordTask(device: String) {
        val key = address(device) ?: throw IllegalArgumentException("not an address: $device")
        counts[key to today()] = taskCount(key) + 1
    }

    @Synchronized
    fun tasks(): List<Task> = tasks.toList()

    @Synchronized
    fun balance(address: String): BigInteger = balances[address(address)] ?: BigInteger.ZERO

    @Synchronized
    fun setBalance(address: String, wei: BigInteger) {
        // Balances change only through this setter, since no transfer or gas spending moves them
        // as it would on a chain.
        balances[address(address) ?: throw IllegalArgumentException("not an address: $address")] = wei
    }

    // ---- JSON-RPC ----

    @Synchronized
    private fun rpc(request: LocalHttpServer.Request): Reply {
        val call = Json.parseToJsonElement(request.text).jsonObject
        val id = call["id"] ?: JsonNull
        val params = call["params"]?.jsonArray ?: emptyList()
        // Only eth_call and eth_getBalance are served, and their block-tag parameter is ignored so
        // the current state is always answered. Every other method gets -32601, eth_chainId and
        // eth_blockNumber included, which an IoTeX node would answer.
        val outcome: Pair<String?, String?> = when (val method = call["method"]?.jsonPrimitive?.content) {
            "eth_call" -> ethCall(params[0].jsonObject.let { tx ->
                (tx["to"]?.jsonPrimitive?.content ?: "") to (tx["data"] ?: tx["input"])?.jsonPrimitive?.content.orEmpty()
            })
            "eth_getBalance" -> address(params[0].jsonPrimitive.content)
                ?.let { Numeric.toHexStringWithPrefix(balance(it)) to null } ?: (null to "invalid address")
            else -> null to "method not found: $method"
        }
        val reply = buildJsonObject {
            put("jsonrpc", "2.0")
            put("id", id)
            if (outcome.first != null) put("result", outcome.first) else put("error", buildJsonObject {
                put("code", if (outcome.second!!.startsWith("method not found")) -32601 else -32000)
                put("message", outcome.second)
            })
        }
        return Reply(200, reply.toString())
    }

    /** Result or error message of a read-only call: (contract address, call data). */
    private fun ethCall(call: Pair<String, String>): Pair<String?, String?> {
        val data = call.second.removePrefix("0x").lowercase()
        val selector = data.take(8)
        val args = data.drop(8).chunked(64)
        // Only the registry and reward-pool addresses can give data. Every other address answers
        // empty return data as if no contract were deployed there, whatever code a real chain
        // holds at it.
        return when (address(call.first)) {
            registryAddress -> when {
                selector == "7ecebe00" && args.size == 1 -> argAddress(args[0])?.let { word(nonce(it)) to null }
                else -> null
            }
            rewardPoolAddress -> when {
                selector == "c576cbd5" && args.size == 2 -> argAddress(args[0])?.let { device ->
                    args[1].toBigIntegerOrNull(16)?.let { day -> word(BigInteger.valueOf(taskCount(device, day.toLong()).toLong())) to null }
                }
                else -> null
            }
            null -> return null to "invalid address"
            else -> return "0x" to null // no contract at that address: empty return data
        } ?: (null to "execution reverted")
    }

    // ---- w3bstream ----

    @Synchronized
    private fun task(request: LocalHttpServer.Request): Reply {
        val body = Json.decodeFromString(IotexGGARequest.serializer(), request.text)
        if (body.projectID != projectId) return Reply(400, "unknown project ${body.projectID}", "text/plain")
        val device = recoverSigner(taskHash(body), body.signature)
            ?: return Reply(400, "signature does not verify", "text/plain")
        if (device !in registered) return Reply(403, "device $device is not registered", "text/plain")
        val taskId = (tasks.size + 1).toString()
        tasks += Task(taskId, device, today(), body)
        recordTask(device)
        return Reply(200, Json.encodeToString(IotexLatLongResponse.serializer(), IotexLatLongResponse(taskId)))
    }

    companion object {
        /** Days since 1970-01-01 (UTC), the day argument of the reward pool's count. */
        fun today(): Long = System.currentTimeMillis() / 86_400_000L

        /** Lower-case 0x-address, or null if [value] is not 20 bytes of hex. */
        fun address(value: String?): String? {
            val hex = value?.removePrefix("0x")?.removePrefix("0X")?.lowercase() ?: return null
            return if (hex.length == 40 && hex.all { it in "0123456789abcdef" }) "0x$hex" else null
        }

        /**
         * The address whose key made [signatureHex] (r ‖ s ‖ v, 65 bytes, v 0/1 or 27/28) over the 32-byte [hash]
         * as it is (no message prefix), or null if it does not verify.
         */
        fun recoverSigner(hash: ByteArray, signatureHex: String): String? = try {
            val sig = Numeric.hexStringToByteArray(signatureHex)
            if (sig.size != 65) null else {
                val v = sig[64].toInt().let { if (it < 27) it + 27 else it }.toByte()
                val key = Sign.signedMessageHashToKey(hash, Sign.SignatureData(v, sig.copyOfRange(0, 32), sig.copyOfRange(32, 64)))
                "0x" + Keys.getAddress(key).lowercase()
            }
        } catch (e: Exception) {
            null
        }

        /**
         * The hash a device signs for a task: sha256(sha256(JSON of {nonce, projectID, payload}) ‖ timestamp ‖ latitude ‖
         * longitude), the three numbers as little-endian 64-bit values.
         */
        fun taskHash(request: IotexGGARequest): ByteArray {
            val model = IotexGgaSignModel(request.nonce, request.projectID, request.payload)
            val inner = sha256(Json.encodeToString(IotexGgaSignModel.serializer(), model).toByteArray(Charsets.UTF_8))
            val numbers = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(request.payload.timestamp).putLong(request.payload.latitude).putLong(request.payload.longitude)
            return sha256(inner + numbers.array())
        }

        private fun word(value: BigInteger): String = "0x" + value.toString(16).padStart(64, '0')

        /** The address in an ABI-encoded address argument (12 zero bytes, then 20 bytes). */
        private fun argAddress(word: String): String? =
            if (word.length == 64 && word.take(24).all { it == '0' }) address(word.drop(24)) else null
    }
}
