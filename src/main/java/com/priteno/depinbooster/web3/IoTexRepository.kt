/*
 * Exposes wallet address, registration status, balance, task count, ID and a loading flag as
 * read-only StateFlows. Two actions that take no callbacks sit beside them: fetching the DID info,
 * and switching an address and registering it.
 */
package com.priteno.depinbooster.web3

import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.flow.StateFlow

interface IoTexRepository {

    val loading: StateFlow<Boolean>

    val iotexWalletAddress: StateFlow<String>

    val iotexRegisterStatus: StateFlow<Int>

    /**
     * BigDecimal and BigInteger keep full precision for amounts beyond long range.
     */
    val iotexBalance: StateFlow<BigDecimal>

    val iotexTaskNum: StateFlow<BigInteger>

    val iotexID: StateFlow<Int>

    /**
     * Returns nothing; results are only seen through the StateFlows above.
     */
    fun getIotexDidInfo()

    fun switchIotexAndRegister(address: String)
}
