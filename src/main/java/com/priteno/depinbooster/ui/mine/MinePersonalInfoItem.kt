/*
 * Renders the personal info row of a lazy list from the current user info and blockchain mode,
 * passing the clipboard manager and nickname through, and opens the settings route when its
 * trailing callback fires.
 */
package com.priteno.depinbooster.ui.mine

import android.content.ClipboardManager
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.priteno.depinbooster.network.repository.mine.UserInfoData

internal class MinePersonalInfoItem(
    private val clipboardManager: ClipboardManager,
    private val nickname: String,
    private val userinfoData: State<UserInfoData>,
    private val blockchainMode: State<Boolean>,
    private val mainNavController: NavHostController
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading the State values here makes this item recompose when user info or mode changes.
        PersonalInfo(
            userinfoData = userinfoData.value,
            blockchainMode = blockchainMode.value,
            clipboardManager = clipboardManager,
            nickname = nickname
        ) {
            mainNavController.navigate("second_settings")
        }
    }
}
