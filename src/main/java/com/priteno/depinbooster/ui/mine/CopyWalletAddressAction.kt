/*
 * Copies the user's wallet address to the system clipboard as a plain-text clip when invoked, so
 * it can serve as any no-argument click callback.
 */
package com.priteno.depinbooster.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import com.priteno.depinbooster.network.repository.mine.UserInfoData

internal class CopyWalletAddressAction(
    private val userinfoData: UserInfoData,
    private val clipboardManager: ClipboardManager
) : () -> Unit {

    override fun invoke() {
        val clipData = ClipData.newPlainText("text label", userinfoData.walletAddress)
        clipboardManager.setPrimaryClip(clipData)
    }
}
