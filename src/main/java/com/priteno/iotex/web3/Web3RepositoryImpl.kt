/*
 * Reads and signs against IoTeX contracts over JSON-RPC with web3j. Domain fields, chain id,
 * contract addresses, RPC endpoint and project id live in state flows that start with defaults and
 * are replaced together by setIotexConfig. Each method reads their current values when it is
 * called and builds a new Web3j client per request. Raw eth_call data is assembled by hand from a
 * four-byte selector and 32-byte words, hex results are parsed as unsigned integers, and any
 * failure becomes zero. createSignHash chains the nonce lookup into the EIP-712 helpers, while
 * getIotexBalance publishes into iotexBalance instead of returning a value.
 */
package com.priteno.iotex.web3

import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.utils.LogUtils

import java.math.BigDecimal
import java.math.BigInteger

import kotlinx.coroutines.flow.MutableStateFlow

import okhttp3.internal.toHexString

import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction
import org.web3j.protocol.core.methods.response.EthCall
import org.web3j.protocol.http.HttpService
import org.web3j.utils.Convert
import org.web3j.utils.Numeric

class Web3RepositoryImpl : Web3Repository {
    private val name = MutableStateFlow("ioIDRegistry")
    private val version = MutableStateFlow("1")
    private val chainId = MutableStateFlow(BigInteger.valueOf(4689L))
    private val ioidRegisterAddress = MutableStateFlow("0x04e4655Cf258EC802D17c23ec6112Ef7d97Fa2aF")
    private val verifyProxyAddree = MutableStateFlow("0x7B94cB3d3A5a44e9444bde62451Ad3f00c1d0AA7")
    private val w3bstreamCountRewardPool = MutableStateFlow("0x2b0ee27be3f973810397671630784f53ff7bc84f")
    private val iotexWeb3ServiceUrl = MutableStateFlow("https://rpc.ankr.com/iotex")
    private val iotexProjectId = MutableStateFlow("9")

    /**
     * Holds the last fetched balance in whole units; it keeps its previous value when a fetch
     * fails or the address is empty.
     */
    override val iotexBalance = MutableStateFlow(BigDecimal.valueOf(0L))

    private fun ethCallNonce(iotexDid: String): BigInteger {
        val didValue = iotexDid.removePrefix("0x")

        val web3j: Web3j = Web3j.build(HttpService(iotexWeb3ServiceUrl.value))
        // The calldata is the selector followed by the address left-padded to one 32-byte word
        // with 24 hex zeros, which gives a full word only when the address has exactly 40 hex
        // digits after the prefix is stripped.
        val methodSign = "0x" + (
                "7ecebe00" + ("000000000000000000000000" + didValue)
                )
        val mTransaction: Transaction =
            Transaction.createEthCallTransaction(null, ioidRegisterAddress.value, methodSign)
        return try {
            val ethCall: EthCall = web3j.ethCall(mTransaction, DefaultBlockParameterName.LATEST).send()
            // A null result becomes "00", and network or parse errors fall into the catch, so the
            // caller sees nonce 0 in both cases.
            val nonce = ethCall.value?.replace("0x", "") ?: "00"
            nonce.toBigInteger(16)
        } catch (e: Exception) {
            e.printStackTrace()
            BigInteger.valueOf(0L)
        }
    }

    override suspend fun ethCallNum(iotexDid: String): BigInteger {
        val didValue = iotexDid.removePrefix("0x")

        val web3j: Web3j = Web3j.build(HttpService(iotexWeb3ServiceUrl.value))
        // 参数：地址 + 当前天数（自 1970 年起）
        val methodSign = "0x" + (
                "c576cbd5" +
                    ("000000000000000000000000" + didValue) +
                    System.currentTimeMillis().div(1000).div(60).div(60).div(24).toInt()
                        .toHexString().padStart(64, '0')
                )
        // The day word comes from integer division of the clock down to whole days since the
        // epoch: 1,700,000,000,000 ms gives 19675, hex 4cdb, left-padded to 64 hex digits, so the
        // value changes at midnight UTC.
        val mTransaction: Transaction =
            Transaction.createEthCallTransaction(null, w3bstreamCountRewardPool.value, methodSign)
        return try {
            val ethCall: EthCall = web3j.ethCall(mTransaction, DefaultBlockParameterName.LATEST).send()
            // Parsing works as in the nonce lookup: a null result or any error yields 0.
            val count = ethCall.value?.replace("0x", "") ?: "00"
            count.toBigInteger(16)
        } catch (e: Exception) {
            e.printStackTrace()
            BigInteger.valueOf(0L)
        }
    }

    override suspend fun getIotexBalance(iotexDidAddress: String) {
        try {
            // An empty address returns early and leaves iotexBalance unchanged.
            if (iotexDidAddress.isEmpty()) return

            val web3j = Web3j.build(HttpService(iotexWeb3ServiceUrl.value))
            // Queries the pending block, so the balance includes transactions not yet mined.
            val ethGetBalance = web3j.ethGetBalance(
                iotexDidAddress,
                DefaultBlockParameterName.PENDING
            ).send()
            // Dividing by 10^18 wei always terminates, so no rounding mode is needed; for example,
            // 1500000000000000000 wei becomes 1.5.
            val fromWei: BigDecimal? =
                ethGetBalance.balance?.toBigDecimal()?.divide(Convert.Unit.ETHER.weiFactor)
            iotexBalance.value = fromWei ?: BigDecimal.valueOf(0L)
        } catch (e: Throwable) {
        }
    }

    override fun createSignHash(iotexDid: String): String {
        // This is a blocking eth_call on the calling thread; if it fails, the hash is built with
        // nonce 0.
        val nonce = ethCallNonce(iotexDid)
        LogUtils.i("iotex ethCallNonce: $nonce")
        // The registry address serves as the domain's verifying contract, and the verify proxy
        // address fills the Permit owner field; the result is the 32-byte digest as 0x-prefixed
        // hex.
        return Numeric.toHexString(
            getEIP712Hash(
                getDomainSeparator(name.value, version.value, chainId.value, ioidRegisterAddress.value),
                verifyProxyAddree.value,
                nonce
            )
        )
    }

    override fun getIotexGgaSignModel(payload: IotexLatlngSignMode): IotexGgaSignModel {
        // The nonce is the current time in milliseconds, so two calls in the same millisecond
        // share it.
        return IotexGgaSignModel(
            nonce = System.currentTimeMillis(),
            projectID = iotexProjectId.value,
            payload = payload
        )
    }

    override fun getIotexLatlngSignMode(latitude: String, longitude: String): IotexLatlngSignMode {
        // The timestamp is in seconds, and latitude and longitude must be whole-number strings,
        // since toLong throws NumberFormatException on text such as "31.2".
        return IotexLatlngSignMode(
            System.currentTimeMillis() / 1000,
            latitude.toLong(),
            longitude.toLong()
        )
    }

    override fun setIotexConfig(iotexConfigInfo: IotexConfigInfo) {
        // Every setting is replaced here; later calls pick up the new values, and the Web3j client
        // is rebuilt on the next request.
        name.value = iotexConfigInfo.domainName
        version.value = iotexConfigInfo.domainVersion
        chainId.value = BigInteger.valueOf(iotexConfigInfo.chainID.toLong())
        ioidRegisterAddress.value = iotexConfigInfo.ioIDRegiterAddress
        verifyProxyAddree.value = iotexConfigInfo.verifyProxyAddress
        w3bstreamCountRewardPool.value = iotexConfigInfo.web3streamCountRewardPool
        iotexWeb3ServiceUrl.value = iotexConfigInfo.web3ServiceUrl
        iotexProjectId.value = iotexConfigInfo.projectID
        LogUtils.e("=====>setIotexConfig ====> $iotexConfigInfo")
    }
}
