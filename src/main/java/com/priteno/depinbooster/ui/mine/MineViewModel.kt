/*
 * Backs the profile screen by exposing the user's info and incomes as read-only state flows fed
 * from the repository. On creation it watches app config for the blockchain mode flag and a shared
 * refresh flag, then loads data once. A refresh signal or a withdrawal reloads both.
 */
package com.priteno.depinbooster.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

class MineViewModel(
    private val resourceUseCase: ResourceUseCase,
    private val mineRepository: MineRepository,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val sharePreferenceUseCase: SharePreferenceUseCase
) : ViewModel() {
    private val _userinfoData = MutableStateFlow<UserInfoData>(UserInfoData())
    val userinfoData = _userinfoData.asStateFlow()
    val nickname =sharePreferenceUseCase.getNickname()
    private val _incomes = MutableStateFlow<Incomes>(Incomes())
    val incomes = _incomes.asStateFlow()

    private val refreshData = resourceUseCase.refreshData

    /**
     * Mirrors the app config's blockchainMode; it is public and mutable, so callers can also write
     * it.
     */
    val blockchainMode = MutableStateFlow(false)

    init {
        observeAppConfig()
        observeRefreshData()
        networkRequest()
    }

    private fun observeAppConfig() {
        viewModelScope.launch {
            appInfoStoreRepository.appConfig.collectLatest {
                blockchainMode.value = it.blockchainMode
            }
        }
    }

    private fun observeRefreshData() {
        viewModelScope.launch(Dispatchers.IO) {
            refreshData.collectLatest {
                if (it) {
                    networkRequest()
                    // Setting the flag back to false lets a later true request another reload.
                    resourceUseCase.setRefreshData(false)
                }
            }
        }
    }

    /**
     * Both queries run one after the other in one coroutine, so incomes are fetched only after the
     * user-info call returns. A null result leaves the previous value in place.
     */
    fun networkRequest(){
        viewModelScope.launch {
            mineRepository.queryUserInfo().map {
                // Non-null user info is also shared through resourceUseCase, and its nickname is
                // saved to preferences.
                if (it != null){
                    _userinfoData.value = it
                    resourceUseCase.setUserInfo(it)
                    sharePreferenceUseCase.setNickname(it.userNicName)
                }
            }
            mineRepository.getIncomes().map {
                if (it != null){
                    _incomes.value = it
                }
            }
        }
    }

    fun withdrawal(){
        viewModelScope.launch {
            // Withdraws the balance from the last loaded user info, which is the default
            // UserInfoData() until a load succeeds.
            mineRepository.withdraw(userinfoData.value.totalBalance).map {
                networkRequest()
            }
        }
    }
}
