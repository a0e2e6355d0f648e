/*
 * Holds one immutable set of settings with a default for every field, so a partial or empty
 * serialized object still decodes into a complete configuration.
 */
package com.priteno.iotex.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IotexConfigInfo(
    val mode: Boolean = false,
    val proverNum: Int = 5,
    val rpcInterval: Long = 60L,
    val domainName: String = "ioIDRegistry",
    val domainVersion: String = "1",
    val chainID: String = "4690",
    val projectID: String = "942",
    val ioIDRegiterAddress: String = "0x0A7e595C7889dF3652A19aF52C18377bF17e027D",
    val verifyProxyAddress: String = "0xA5d76213322Ea10945C4275C15B36A8F271219D3",
    val web3streamCountRewardPool: String = "0x3DC44D11238E54f83DD2bd90c75C45D8Fd6af1b3",
    val web3ServiceUrl: String = "https://babel-api.testnet.iotex.io",
    val web3streamServiceUrl: String = "https://testnet.w3bstream.com",
)
