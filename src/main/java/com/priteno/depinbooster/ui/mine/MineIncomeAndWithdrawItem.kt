/*
 * Renders the income and withdrawal row of a lazy list from the current user info and blockchain
 * mode, and turns its clicks into dialog flags or navigation. A withdraw click sets one of two
 * shared MutableState flags that the caller observes to show a dialog. The other two clicks open
 * the records detail route, passing true or false as its argument.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.priteno.depinbooster.network.repository.mine.UserInfoData

internal class MineIncomeAndWithdrawItem(
    private val blockchainMode: State<Boolean>,
    private val userinfoData: State<UserInfoData>,
    private val showWalletAddressDialog: MutableState<Boolean>,
    private val showWithdrawDialog: MutableState<Boolean>,
    private val mainNavController: NavHostController
) {

    /**
     * Reading the State values during composition makes this item recompose when user info or mode
     * changes, and the click lambdas read userinfoData again when the click happens.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        IncomeAndWithdraw(
            blockchainMode = blockchainMode.value,
            totalBalance = userinfoData.value.totalBalance,
            totalWithdraw = userinfoData.value.totalWithdraw,
            totalRewards = userinfoData.value.totalRewards,
            clickWithdraw = {
                // Withdraw only with a balance and no earlier withdrawal; without a wallet address, ask for one first
                if (userinfoData.value.totalBalance.toInt() > 0 && userinfoData.value.totalWithdraw.toInt() <= 0) {
                    if (userinfoData.value.walletAddress.isEmpty()) {
                        showWalletAddressDialog.value = true
                    } else {
                        showWithdrawDialog.value = true
                    }
                }
            },
            clickLookAll = {
                mainNavController.navigate("second_records_details/true")
            },
            onClick = {
                mainNavController.navigate("second_records_details/false")
            }
        )
    }
}
