// Stand-in for the app's HTTP back end, which cannot be had here: one HTTP server on 127.0.0.1 serving the calls of the
// app's network sources (depinbooster/network/**, iotex/network/**) under three bases: the api host (api/*, /api/*
// email calls), the file service (`/s3`: upload) and the OTA host (`/ota`: ota/all/version). Replies use the
// BaseResult{success, statusCode, message, data} envelope the app reads; OTA answers a bare OtaVersion. State, kept in
// memory: the serial white list and the bindings, fix tasks per H3 hexagon and each device's progress on them, incomes
// and withdrawals, user info, issued e-mail codes, uploaded files and their records, IoTeX registrations and a firmware
// table. Registrations are passed on to the chain stand-in when one is given, and the app config points the app's IoTeX
// URLs at it.
package com.priteno.stubs.backend

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.network.common.BaseResult
import com.priteno.depinbooster.network.ota.OtaRequest
import com.priteno.depinbooster.network.ota.OtaVersion
import com.priteno.depinbooster.network.repository.config.AppConfigInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceBindInfoData
import com.priteno.depinbooster.network.repository.decevice.DeviceBindRequest
import com.priteno.depinbooster.network.repository.decevice.DeviceUnBindRequest
import com.priteno.depinbooster.network.repository.decevice.QueryDeviceBindRequest
import com.priteno.depinbooster.network.repository.email.EmailCodeRequest
import com.priteno.depinbooster.network.repository.file.UploadFileInfo
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import com.priteno.depinbooster.network.repository.mine.QueryIncomes
import com.priteno.depinbooster.network.repository.mine.QueryUserInfoRequest
import com.priteno.depinbooster.network.repository.mine.SetUserInfoRequest
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.network.repository.mine.WithdrawRequest
import com.priteno.depinbooster.network.repository.task.QueryFixInfoRequest
import com.priteno.depinbooster.network.repository.task.TaskItemInfo
import com.priteno.depinbooster.network.repository.task.UploadTaskRequest
import com.priteno.depinbooster.network.repository.task.UploadTaskResponse
import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.network.IoTexRegisterRequest
import com.priteno.iotex.network.IotexInfo
import com.priteno.iotex.network.IotexInfoRequest
import com.priteno.network.model.EnvironmentConfiguration
import com.priteno.stubs.chain.ChainStandIn
import com.priteno.stubs.http.LocalHttpServer
import com.priteno.stubs.http.LocalHttpServer.Reply
import com.priteno.stubs.sha256
import io.ktor.client.HttpClient
import java.io.Closeable
import java.math.BigDecimal
import java.security.SecureRandom
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.instance.SingleInstanceFactory
import org.koin.dsl.module
import org.web3j.utils.Numeric

class BackendStandIn(private val chain: ChainStandIn? = null) : Closeable {

    class FixTask(val hexagonId: String, val fixName: String, val geodNum: Int, val maxTaskNum: Int)

    private class User(var nickname: String = "", var wallet: String = "", var email: String = "")

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val random = SecureRandom()

    private val whiteList = mutableSetOf<String>()
    private val bindings = mutableMapOf<String, DeviceBindRequest>() // by serial (hyfixNo)
    private val fixTasks = mutableListOf<FixTask>()
    private val fixCounts = mutableMapOf<Pair<String, String>, Int>() // (serial, hexagon) -> count
    private val users = mutableMapOf<String, User>() // by phoneNo (the app sends its ANDROID_ID)
    private val incomes = mutableMapOf<String, MutableList<IncomesItem>>()
    private val transactions = mutableMapOf<String, MutableList<TransactionsRecordsMode>>()
    private val codes = mutableMapOf<String, String>() // e-mail -> last code issued, until used
    private val files = mutableMapOf<String, ByteArray>()
    private val fileRecords = mutableListOf<UploadFileInfo>()
    private val iotexDevices = mutableMapOf<String, IotexInfo>() // by device address, lower case
    private val firmware = mutableMapOf<Pair<String, String>, Pair<String, String>>()

    private val server = LocalHttpServer(
        mapOf(
            "/api/getAppConfig" to ::appConfig,
            "/api/binding" to ::bind,
            "/api/getHyfixInfo" to ::bindInfo,
            "/api/unbinding" to ::unbind,
            "/api/getFixInfo" to ::fixInfo,
            "/api/fix" to ::fix,
            "/api/getUserInfo" to ::userInfo,
            "/api/setUserInfo" to ::setUserInfo,
            "/api/getIncomes" to ::incomes,
            "/api/getTransactions" to ::transactions,
            "/api/withdraw" to ::withdraw,
            "/api/bindingEmail" to ::bindEmail,
            "/api/getEBindingInfo" to ::emailBound,
            "/api/sendEvcode" to ::sendCode,
            "/api/checkEvcode" to ::checkCode,
            "/api/uploadRTKFileInfo" to ::fileInfo,
            "/api/iotexDeviceRegister" to ::iotexRegister,
            "/api/getIotexDeviceInfo" to ::iotexInfo,
            "/s3/upload" to ::upload,
            "/ota/ota/all/version" to ::otaVersion,
        )
    )

    val url: String get() = server.url

    /** Served by api/getAppConfig. Its iotex part points at the chain stand-in, or at nothing here when none is given. */
    @Volatile
    var appConfig: AppConfigInfo = AppConfigInfo(
        iotex = chain?.iotexConfig() ?: IotexConfigInfo(web3ServiceUrl = "$url/no-chain", web3streamServiceUrl = "$url/no-chain")
    )

    override fun close() = server.close()

    /** The next [times] requests to [path] (e.g. "/s3/upload") are answered 503, as while the server is down. */
    fun outage(path: String, times: Int) { server.outages[path] = times }

    /** How many requests reached [path]. */
    fun requests(path: String): Int = server.requestCounts[path] ?: 0

    /** The app's hosts, all on this server (the unused iotexHost goes to the chain stand-in when there is one). */
    fun environment() = EnvironmentConfiguration(
        apiHost = url,
        s3Host = "$url/s3",
        iotexHost = chain?.url ?: url,
        otaHost = "$url/ota",
    )

    /**
     * Points the running app at this server: overrides the app's `EnvironmentConfiguration` definition in Koin (Koin
     * 4.0.4 lets a later module replace a definition, logging a warning). Call after the app started Koin
     * (AppApplication) and before anything resolved an HttpClient: the clients are singles built from it, so it refuses
     * once one is built.
     */
    @OptIn(KoinInternalApi::class)
    fun pointApp() {
        val built = GlobalContext.get().instanceRegistry.instances.values.filter {
            it is SingleInstanceFactory<*> && it.beanDefinition.primaryType == HttpClient::class && it.isCreated(null)
        }
        check(built.isEmpty()) { "an HttpClient was built before pointApp(); call it right after the app started Koin" }
        loadKoinModules(module { single { environment() } })
    }

    // ---- what a test sets and reads ----

    @Synchronized
    fun allowSerial(hyfixNo: String) { whiteList += hyfixNo }

    @Synchronized
    fun binding(hyfixNo: String): DeviceBindRequest? = bindings[hyfixNo]

    @Synchronized
    fun addFixTask(hexagonId: String, fixName: String, geodNum: Int, maxTaskNum: Int) {
        fixTasks.removeAll { it.hexagonId == hexagonId }
        fixTasks += FixTask(hexagonId, fixName, geodNum, maxTaskNum)
    }

    @Synchronized
    fun fixCount(hyfixNo: String, hexagonId: String): Int = fixCounts[hyfixNo to hexagonId] ?: 0

    @Synchronized
    fun incomesOf(phoneNo: String): List<IncomesItem> = incomes[phoneNo].orEmpty().toList()

    @Synchronized
    fun transactionsOf(phoneNo: String): List<TransactionsRecordsMode> = transactions[phoneNo].orEmpty().toList()

    @Synchronized
    fun userOf(phoneNo: String): UserInfoData = userData(phoneNo)

    /** The code last sent to [emailAddr] and not used yet. */
    @Synchronized
    fun issuedCode(emailAddr: String): String? = codes[emailAddr.lowercase()]

    @Synchronized
    fun file(fileName: String): ByteArray? = files[fileName]

    @Synchronized
    fun fileRecords(): List<UploadFileInfo> = fileRecords.toList()

    @Synchronized
    fun iotexInfoOf(deviceAddr: String): IotexInfo? = iotexDevices[deviceAddr.lowercase()]

    /** Firmware offered for a product and hardware (app+apphwversion, or gnss+gnsshwversion of the OTA request). */
    @Synchronized
    fun setFirmware(product: String, hardware: String, version: String, file: String) {
        firmware[product to hardware] = version to file
    }

    // ---- envelope ----

    private fun <T> ok(serializer: KSerializer<T>, data: T?, message: String = "success") =
        Reply(200, json.encodeToString(BaseResult.serializer(serializer), BaseResult(true, OK, message, data)))

    private fun fail(statusCode: Int, message: String) =
        Reply(200, json.encodeToString(BaseResult.serializer(String.serializer()), BaseResult(false, statusCode, message, null)))

    private fun <T> LocalHttpServer.Request.body(serializer: KSerializer<T>): T = json.decodeFromString(serializer, text)

    // ---- config, binding ----

    private fun appConfig(request: LocalHttpServer.Request) = ok(AppConfigInfo.serializer(), appConfig)

    @Synchronized
    private fun bind(request: LocalHttpServer.Request): Reply {
        val body = request.body(DeviceBindRequest.serializer())
        if (body.phoneNo.isEmpty() || body.hyfixNo.isEmpty() || body.hyfixNoCiphertext.isEmpty())
            return fail(BAD_REQUEST, "phoneNo, hyfixNo and hyfixNoCiphertext are required")
        if (body.hyfixNo !in whiteList) return fail(NOT_ON_WHITE_LIST, "device ${body.hyfixNo} is not on the white list")
        val holder = bindings[body.hyfixNo]
        if (holder != null && holder.phoneNo != body.phoneNo) return fail(CONFLICT, "device ${body.hyfixNo} is bound to another account")
        val other = bindings.values.firstOrNull { it.phoneNo == body.phoneNo && it.hyfixNo != body.hyfixNo }
        if (other != null) return fail(CONFLICT, "this account is bound to device ${other.hyfixNo}; unbind it first")
        bindings[body.hyfixNo] = body
        return ok(BaseDataBean.serializer(), BaseDataBean("bound ${body.hyfixNo}"))
    }

    @Synchronized
    private fun bindInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(QueryDeviceBindRequest.serializer())
        val bound = bindings.values.firstOrNull {
            it.phoneNo == body.phoneNo && (body.hyfixNo.isEmpty() || it.hyfixNo == body.hyfixNo)
        } ?: return ok(DeviceBindInfoData.serializer(), null, "no device bound")
        return ok(
            DeviceBindInfoData.serializer(),
            DeviceBindInfoData(bound.phoneNo, bound.hyfixNo, bound.hyfixName, bound.wifiName, bound.installationDate)
        )
    }

    /** The account that holds the binding may drop it; the ciphertext is not checked, the app keeps none after a restart. */
    @Synchronized
    private fun unbind(request: LocalHttpServer.Request): Reply {
        val body = request.body(DeviceUnBindRequest.serializer())
        val bound = (if (body.hyfixNo.isEmpty()) bindings.values.firstOrNull { it.phoneNo == body.phoneNo } else bindings[body.hyfixNo])
            ?: return fail(NOT_FOUND, "no device bound")
        if (bound.phoneNo != body.phoneNo) return fail(FORBIDDEN, "device ${bound.hyfixNo} is bound to another account")
        bindings.remove(bound.hyfixNo)
        return ok(BaseDataBean.serializer(), BaseDataBean("unbound ${bound.hyfixNo}"))
    }

    // ---- fix quests and what they earn ----

    @Synchronized
    private fun fixInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(QueryFixInfoRequest.serializer())
        val bound = bindings[body.hyfixNo] ?: return fail(NOT_FOUND, "device ${body.hyfixNo} is not bound")
        val list = fixTasks.mapIndexed { index, task ->
            TaskItemInfo(bound.phoneNo, bound.hyfixNo, task.hexagonId, index, task.fixName, task.geodNum, fixCount(bound.hyfixNo, task.hexagonId), task.maxTaskNum)
        }
        return ok(ListSerializer(TaskItemInfo.serializer()), list)
    }

    @Synchronized
    private fun fix(request: LocalHttpServer.Request): Reply {
        val body = request.body(UploadTaskRequest.serializer())
        val bound = bindings[body.hyfixNo]
        if (bound == null || bound.phoneNo != body.phoneNo) return fail(FORBIDDEN, "device ${body.hyfixNo} is not bound to this account")
        val task = fixTasks.firstOrNull { it.hexagonId == body.hexagonId } ?: return fail(NOT_FOUND, "no fix task in hexagon ${body.hexagonId}")
        if (body.taskNum <= 0) return fail(BAD_REQUEST, "taskNum must be positive")
        val done = fixCount(body.hyfixNo, body.hexagonId)
        if (done + body.taskNum > task.maxTaskNum) return fail(CONFLICT, "hexagon ${body.hexagonId} has ${task.maxTaskNum - done} fixes left")
        fixCounts[body.hyfixNo to body.hexagonId] = done + body.taskNum
        incomes.getOrPut(body.phoneNo) { mutableListOf() } +=
            IncomesItem(INCOME_FIX, task.fixName, "fix in hexagon ${task.hexagonId}", body.hyfixNo, System.currentTimeMillis(), task.geodNum * body.taskNum)
        return ok(UploadTaskResponse.serializer(), UploadTaskResponse(task.fixName, task.geodNum))
    }

    private fun rewards(phoneNo: String) = incomes[phoneNo].orEmpty().sumOf { it.quantity.toLong() }
    private fun withdrawn(phoneNo: String) = transactions[phoneNo].orEmpty().sumOf { it.quantity.toLong() }

    private fun userData(phoneNo: String): UserInfoData {
        val user = users.getOrPut(phoneNo) { User() }
        return UserInfoData(
            phoneNo, user.nickname, user.email, user.wallet,
            (rewards(phoneNo) - withdrawn(phoneNo)).toString(), withdrawn(phoneNo).toString(), rewards(phoneNo).toString()
        )
    }

    @Synchronized
    private fun userInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(QueryUserInfoRequest.serializer())
        if (body.phoneNo.isEmpty()) return fail(BAD_REQUEST, "phoneNo is required")
        return ok(UserInfoData.serializer(), userData(body.phoneNo))
    }

    @Synchronized
    private fun setUserInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(SetUserInfoRequest.serializer())
        if (body.phoneNo.isEmpty()) return fail(BAD_REQUEST, "phoneNo is required")
        users.getOrPut(body.phoneNo) { User() }.apply { nickname = body.userNicName; wallet = body.walletAddress }
        return ok(BaseDataBean.serializer(), BaseDataBean("saved"))
    }

    @Synchronized
    private fun incomes(request: LocalHttpServer.Request): Reply {
        val body = request.body(QueryIncomes.serializer())
        if (body.page < 1 || body.pageSize < 1) return fail(BAD_REQUEST, "page and pageSize start at 1")
        val all = incomes[body.phoneNo].orEmpty()
            .filter { body.type == 0 || it.type == body.type }
            .let { list -> if (body.sort) list.sortedByDescending { it.date } else list.sortedBy { it.date } }
        val pageTotal = maxOf(1, (all.size + body.pageSize - 1) / body.pageSize)
        val page = all.drop((body.page - 1) * body.pageSize).take(body.pageSize)
        return ok(Incomes.serializer(), Incomes(pageTotal, page.toMutableList()))
    }

    @Synchronized
    private fun transactions(request: LocalHttpServer.Request): Reply {
        val body = request.body(QueryUserInfoRequest.serializer())
        return ok(ListSerializer(TransactionsRecordsMode.serializer()), transactions[body.phoneNo].orEmpty().sortedByDescending { it.date })
    }

    @Synchronized
    private fun withdraw(request: LocalHttpServer.Request): Reply {
        val body = request.body(WithdrawRequest.serializer())
        val amount = body.amount.trim().toBigDecimalOrNull()
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0)
            return fail(BAD_REQUEST, "amount must be a positive whole number")
        val user = users[body.phoneNo] ?: return fail(NOT_FOUND, "unknown account")
        if (user.wallet.isEmpty()) return fail(BAD_REQUEST, "set a wallet address first")
        val balance = rewards(body.phoneNo) - withdrawn(body.phoneNo)
        if (amount > BigDecimal.valueOf(balance)) return fail(BAD_REQUEST, "balance is $balance")
        val date = System.currentTimeMillis()
        val count = transactions[body.phoneNo].orEmpty().size
        val hash = hex(sha256("${body.phoneNo}|${user.wallet}|$amount|$date|$count".toByteArray()))
        transactions.getOrPut(body.phoneNo) { mutableListOf() } +=
            TransactionsRecordsMode("Withdraw", date, amount.toInt(), hash, TREASURY, user.wallet)
        return ok(BaseDataBean.serializer(), BaseDataBean("withdrew $amount"))
    }

    // ---- e-mail sign-in codes ----

    private fun validEmail(emailAddr: String) = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(emailAddr)

    /** Takes the code issued to [emailAddr] if [code] is it; a code serves once. */
    private fun useCode(emailAddr: String, code: String): Boolean {
        val issued = codes[emailAddr.lowercase()] ?: return false
        if (issued != code) return false
        codes.remove(emailAddr.lowercase())
        return true
    }

    @Synchronized
    private fun sendCode(request: LocalHttpServer.Request): Reply {
        val body = request.body(EmailCodeRequest.serializer())
        if (!validEmail(body.emailAddr)) return fail(BAD_REQUEST, "not an e-mail address: ${body.emailAddr}")
        when (body.type) {
            "1" -> Unit // to a new address
            "2" -> if (users.values.none { it.email.equals(body.emailAddr, true) }) return fail(NOT_FOUND, "${body.emailAddr} is not bound")
            else -> return fail(BAD_REQUEST, "type must be 1 or 2")
        }
        codes[body.emailAddr.lowercase()] = (random.nextInt(900_000) + 100_000).toString()
        return ok(String.serializer(), "code sent to ${body.emailAddr}")
    }

    @Synchronized
    private fun checkCode(request: LocalHttpServer.Request): Reply {
        val body = request.body(EmailCodeRequest.serializer())
        if (!useCode(body.emailAddr, body.code)) return fail(BAD_REQUEST, "wrong or used code")
        return ok(String.serializer(), "verified")
    }

    @Synchronized
    private fun emailBound(request: LocalHttpServer.Request): Reply {
        val body = request.body(EmailCodeRequest.serializer())
        return ok(Boolean.serializer(), users.values.any { it.email.equals(body.emailAddr, true) })
    }

    /** Binds the address to the account; an account that had it loses it. */
    @Synchronized
    private fun bindEmail(request: LocalHttpServer.Request): Reply {
        val body = request.body(EmailCodeRequest.serializer())
        if (body.phoneNo.isEmpty()) return fail(BAD_REQUEST, "phoneNo is required")
        if (!useCode(body.emailAddr, body.code)) return fail(BAD_REQUEST, "wrong or used code")
        users.values.filter { it.email.equals(body.emailAddr, true) }.forEach { it.email = "" }
        users.getOrPut(body.phoneNo) { User() }.email = body.emailAddr
        return ok(String.serializer(), body.emailAddr)
    }

    // ---- files ----

    @Synchronized
    private fun upload(request: LocalHttpServer.Request): Reply {
        val fileName = request.query["fileName"].orEmpty()
        if (fileName.isEmpty()) return fail(BAD_REQUEST, "fileName is required")
        val parts = multipart(request.contentType, request.body)
        val part = parts.singleOrNull()
            ?: return fail(BAD_REQUEST, "expected one file part, got ${parts.size}")
        if (fileName !in part.first) return fail(BAD_REQUEST, "the part does not name $fileName")
        files[fileName] = part.second
        return ok(BaseDataBean.serializer(), BaseDataBean(fileName))
    }

    @Synchronized
    private fun fileInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(UploadFileInfo.serializer())
        if (body.fileName !in files) return fail(NOT_FOUND, "file ${body.fileName} was not uploaded")
        val bound = bindings[body.hyfixNo]
        if (bound == null || bound.phoneNo != body.phoneNo) return fail(FORBIDDEN, "device ${body.hyfixNo} is not bound to this account")
        fileRecords += body
        return ok(String.serializer(), "record ${fileRecords.size}")
    }

    /** (headers, content) of each part of a multipart body. */
    private fun multipart(contentType: String, body: ByteArray): List<Pair<String, ByteArray>> {
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"', ' ')
        if (boundary.isEmpty()) return emptyList()
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so content survives the round trip
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            val headers = part.removePrefix("\r\n").substringBefore("\r\n\r\n")
            val content = part.removePrefix("\r\n").substringAfter("\r\n\r\n").removeSuffix("\r\n")
            headers to content.toByteArray(Charsets.ISO_8859_1)
        }
    }

    // ---- IoTeX ----

    /**
     * Registers a device with the ioID registry: the signature must be the device's (it must recover to deviceAddr over
     * domainHash), the DID document the device's, the serial bound, and the device not registered yet. With a chain
     * stand-in, its registry must take the permit (domainHash its EIP-712 digest); the device's nonce goes up.
     */
    @Synchronized
    private fun iotexRegister(request: LocalHttpServer.Request): Reply {
        val body = request.body(IoTexRegisterRequest.serializer())
        val device = ChainStandIn.address(body.deviceAddr) ?: return fail(BAD_REQUEST, "deviceAddr is not an address")
        if (ChainStandIn.address(body.userAddr) == null) return fail(BAD_REQUEST, "userAddr is not an address")
        if (body.hyfixNo !in bindings) return fail(FORBIDDEN, "device ${body.hyfixNo} is not bound")
        if (iotexDevices[device]?.registerStatus == REGISTERED) return fail(CONFLICT, "device $device is registered already")
        val signer = runCatching { ChainStandIn.recoverSigner(Numeric.hexStringToByteArray(body.domainHash), body.signature) }.getOrNull()
        if (signer != device) return fail(BAD_REQUEST, "signature is not the device's")
        val docId = runCatching { json.parseToJsonElement(body.diddoc).jsonObject["id"]?.jsonPrimitive?.content }.getOrNull()
        if (!docId.equals("did:io:$device", ignoreCase = true)) return fail(BAD_REQUEST, "diddoc is not the device's")
        if (chain?.registerDevice(device, Numeric.hexStringToByteArray(body.domainHash), body.signature) == false)
            return fail(BAD_REQUEST, "the ioID registry refused the permit")
        val txHash = "0x" + hex(sha256("${body.hyfixNo}|$device|${body.userAddr}|${body.domainHash}|${body.signature}".toByteArray()))
        iotexDevices[device] = IotexInfo(body.userAddr, txHash, iotexDevices.size + 1, REGISTERED)
        return ok(String.serializer(), txHash)
    }

    @Synchronized
    private fun iotexInfo(request: LocalHttpServer.Request): Reply {
        val body = request.body(IotexInfoRequest.serializer())
        return ok(IotexInfo.serializer(), iotexDevices[body.deviceAddr.lowercase()] ?: IotexInfo())
    }

    // ---- OTA ----

    @Synchronized
    private fun otaVersion(request: LocalHttpServer.Request): Reply {
        val body = request.body(OtaRequest.serializer())
        val app = firmware[body.app to body.apphwversion]
        val gnss = firmware[body.gnss to body.gnsshwversion]
        if (app == null && gnss == null) return Reply(404, "no firmware for ${body.app}/${body.apphwversion}", "text/plain")
        val version = OtaVersion(app?.first.orEmpty(), app?.second.orEmpty(), gnss?.first.orEmpty(), gnss?.second.orEmpty())
        return Reply(200, json.encodeToString(OtaVersion.serializer(), version))
    }

    private companion object {
        const val OK = 200
        const val BAD_REQUEST = 400
        const val FORBIDDEN = 403
        const val NOT_FOUND = 404
        const val CONFLICT = 409
        const val NOT_ON_WHITE_LIST = 811
        const val REGISTERED = 2
        const val INCOME_FIX = 1
        const val TREASURY = "GeoPulseRewardsTreasury"

        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    }
}
