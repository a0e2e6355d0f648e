/*
 * Declares a balance lookup into a StateFlow, an ethCall returning a BigInteger, sign-hash
 * creation for a DID, and builders for GGA sign models from latitude and longitude strings.
 * setIotexConfig takes the settings the module pushes in.
 */
package com.priteno.iotex.web3

import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.flow.StateFlow

interface Web3Repository {
    val iotexBalance: StateFlow<BigDecimal>

    suspend fun getIotexBalance(iotexDidAddress: String)

    suspend fun ethCallNum(iotexDid: String): BigInteger

    fun createSignHash(iotexDid: String): String

    fun getIotexGgaSignModel(payload: IotexLatlngSignMode): IotexGgaSignModel

    fun getIotexLatlngSignMode(latitude: String, longitude: String): IotexLatlngSignMode

    fun setIotexConfig(iotexConfigInfo: IotexConfigInfo)
}
