package com.priteno.depinbooster.web3;

import java.math.BigDecimal;
import java.math.BigInteger;

import kotlinx.coroutines.flow.StateFlow;

public interface IoTexRepository {

    StateFlow<Boolean> getLoading();

    StateFlow<String> getIotexWalletAddress();

    StateFlow<Integer> getIotexRegisterStatus();

    /**
     * BigDecimal and BigInteger keep full precision for amounts beyond long range.
     */
    StateFlow<BigDecimal> getIotexBalance();

    StateFlow<BigInteger> getIotexTaskNum();

    StateFlow<Integer> getIotexID();

    /**
     * Returns nothing; results are only seen through the StateFlows above.
     */
    void getIotexDidInfo();

    void switchIotexAndRegister(String address);
}
