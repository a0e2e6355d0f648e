/*
 * Holds a user's profile and balance figures for serialization, keeping the amounts as text.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys absent from the input decode without error.
 */
@Keep
@Serializable
data class UserInfoData(
    /** 用户电话号 */
    val phoneNo: String="",
    /** 用户昵称 */
    val userNicName: String="",
    /** 用户邮箱 */
    val emailAddr: String="",
    /** 钱包地址 */
    val walletAddress: String="",
    /** 总资产余额 */
    val totalBalance: String = "0",
    /** 累计提现 */
    val totalWithdraw: String = "0",
    /** 累计奖励 */
    val totalRewards: String = "0"
)
