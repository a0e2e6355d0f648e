/*
 * Declares the suspend calls for the user's profile, transactions, paged income records and
 * withdrawals, each returning a Response. The build extension is the way to get an instance,
 * backed by MineRepositoryImpl.
 */
package com.priteno.depinbooster.network.repository.mine

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

interface MineRepository {
    /** 获取个人信息 */
    suspend fun queryUserInfo(): Response<UserInfoData>

    /** 设置个人信息 */
    suspend fun setUserInfo(name: String, walletAddress: String): Response<BaseDataBean>

    /** 获取收益明细 */
    suspend fun transactions(): Response<List<TransactionsRecordsMode>>

    /** 获取收益明细 */
    suspend fun getIncomes(page: Int = 1, pageSize: Int = 10): Response<Incomes>

    /** 账户提现 */
    suspend fun withdraw(amount: String): Response<BaseDataBean>

    /**
     * The named companion exists so that build can be called as MineRepository.build(...) on the
     * interface itself.
     */
    companion object Factory
}

fun MineRepository.Factory.build(
    mineNetworkSource: MineNetworkSource,
    resourceUseCase: ResourceUseCase,
): MineRepository = MineRepositoryImpl(mineNetworkSource, resourceUseCase)
