/*
 * Backs a profile edit screen where the nickname and wallet address start from the cached user
 * info, are refreshed from the server, edited through setters, and saved after an optional Solana
 * address check. The screen reads mutable flows for the fields, plus read-only flows for loading
 * and for whether the address is locked. Each save reports its outcome in a snackbar, and a
 * successful save also requests a data refresh. The blockchain mode flag mirrors the app config
 * for as long as the model lives.
 */
package com.priteno.depinbooster.ui.mine.edit

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.R
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.solana.SolanaHelper
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.network.model.Response
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MineEditModel(
    private val resourceUseCase: ResourceUseCase,
    private val mineRepository: MineRepository,
    private val application: Application,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository
) : ViewModel() {
    private val userInfo: StateFlow<UserInfoData> = resourceUseCase.userInfo

    /**
     * Seeded from the cached snapshot so the fields are filled before queryUserInfo returns.
     */
    private val userNickname = MutableStateFlow(userInfo.value.userNicName)
    private val walletAddress = MutableStateFlow(userInfo.value.walletAddress)
    private val _walletAddressNotEdit =
        MutableStateFlow(userInfo.value.walletAddress.isNotEmpty()) // an already bound address is not editable
    private val walletAddressNotEdit = _walletAddressNotEdit.asStateFlow()
    private val blockchainMode = MutableStateFlow<Boolean>(value = false)

    private val _isLoading = MutableStateFlow(false)
    private val isLoading = _isLoading.asStateFlow()
    /**
     * Set only by setwalletAddress and never reset, so after one edit every later save runs the
     * address check.
     */
    private var walletAddressChange = false

    init {
        observeAppConfig()
        getUserInfo()
    }

    private fun getUserInfo() {
        viewModelScope.launch {
            // The lambda runs for its side effects on the two fields, and a null user leaves them
            // unchanged.
            mineRepository.queryUserInfo().map {
                it?.let { userInfo ->
                    userNickname.value =
                        userInfo.userNicName.ifEmpty { sharePreferenceUseCase.getNickname() ?: "" }
                    walletAddress.value = userInfo.walletAddress
                }

            }
        }
    }

    private fun observeAppConfig() {
        viewModelScope.launch {
            // collectLatest keeps running in viewModelScope, so the flag follows config changes
            // until the model is cleared.
            appInfoStoreRepository.appConfig.collectLatest { config ->
                blockchainMode.value = config.blockchainMode
            }
        }
    }

    private fun saveUserInfo() {
        // Set before launching so the screen shows loading at once, and both result branches clear
        // it.
        _isLoading.value = true
        viewModelScope.launch {
            when (val result =
                mineRepository.setUserInfo(userNickname.value, walletAddress.value)) {
                is Response.Failure -> {
                    _isLoading.value = false
                    resourceUseCase.setSnackBarContent(SnackBarContentBean(
                        application.getString(R.string.wallet_address_bind_error),
                        "",
                        showType = SnackBarType.ERROR_MESSAGE
                    ))
                }

                is Response.Success -> {
                    _isLoading.value = false

                    resourceUseCase.setSnackBarContent(SnackBarContentBean(
                        application.getString(R.string.successful_setting),
                        showType = SnackBarType.ORTHER
                    ))
                    // Locks the address only when it was edited through setwalletAddress and the
                    // save succeeded.
                    if (walletAddressChange) {
                        _walletAddressNotEdit.value = true
                    }
                    resourceUseCase.setRefreshData(true)
                }
            }
        }
    }


    fun getBlockchainMode(): MutableStateFlow<Boolean> {
        return blockchainMode
    }

    fun getUserNickname(): MutableStateFlow<String> {
        return userNickname
    }

    /**
     * Writes made directly through this flow do not set walletAddressChange, unlike
     * setwalletAddress.
     */
    fun getWalletAddress(): MutableStateFlow<String> {
        return walletAddress
    }

    fun getWalletAddressNotEdit(): StateFlow<Boolean> {
        return walletAddressNotEdit
    }

    fun isLoading(): StateFlow<Boolean> {
        return isLoading
    }

    fun setUserNickname(nickname: String) {
        this.userNickname.value = nickname
    }

    fun setwalletAddress(walletAddress: String) {
        walletAddressChange = true
        this.walletAddress.value = walletAddress
    }

    /**
     * An unedited address is saved without validation, while an edited one is saved only if the
     * check passes and otherwise produces an error snackbar.
     */
    fun validSolanaAddress() {
        viewModelScope.launch {
            if (!walletAddressChange) {
                saveUserInfo()
                return@launch
            }
            val result = SolanaHelper.isValidSolanaAddress(walletAddress.value)


            // getOrDefault(false) treats a failed check the same as an invalid address.
            if (result.getOrDefault(false)) {
                saveUserInfo()
            } else {
                resourceUseCase.setSnackBarContent(SnackBarContentBean(
                    showContent = "Your Solana address is invalid. Please check and try again. ",
                    showType = SnackBarType.ERROR_MESSAGE
                ))
            }
        }
    }
}
