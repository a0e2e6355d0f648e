/*
 * Builds a request holding the current device ID for each call. It hands the request to
 * MineNetworkSource and returns that Response unchanged, with no caching or mapping.
 */
package com.priteno.depinbooster.network.repository.mine

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response
import kotlinx.coroutines.flow.StateFlow

class MineRepositoryImpl(
    private val mineNetworkSource: MineNetworkSource,
    resourceUseCase: ResourceUseCase,
) : MineRepository {
    /**
     * This is read through .value on every call, so each request carries the ID the flow holds at
     * that moment.
     */
    private val androidID: StateFlow<String> = resourceUseCase.androidID

    override suspend fun queryUserInfo(): Response<UserInfoData> {
        val request = QueryUserInfoRequest(androidID.value)
        return mineNetworkSource.queryUserInfo(request)
    }

    override suspend fun setUserInfo(name: String, walletAddress: String): Response<BaseDataBean> {
        val request = SetUserInfoRequest(androidID.value, name, walletAddress)
        return mineNetworkSource.setUserInfo(request)
    }

    override suspend fun transactions(): Response<List<TransactionsRecordsMode>> {
        // Transactions reuses the user-info request type, so only the device ID is sent.
        val request = QueryUserInfoRequest(androidID.value)
        return mineNetworkSource.transactions(request)
    }

    override suspend fun getIncomes(page: Int, pageSize: Int): Response<Incomes> {
        // The 0 and true are fixed for every income query, and only the page values come from the
        // caller. For example, getIncomes() takes the interface defaults of page 1 and size 10.
        val request = QueryIncomes(androidID.value, 0, page, pageSize, true)
        return mineNetworkSource.getIncomes(request)
    }

    override suspend fun withdraw(amount: String): Response<BaseDataBean> {
        // The amount is passed through as given, with no parsing or checks.
        val request = WithdrawRequest(androidID.value, amount)
        return mineNetworkSource.withdraw(request)
    }
}
