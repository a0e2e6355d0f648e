/*
 * Backs a settings screen: it loads user info on creation, mirrors the stored second-antenna flag
 * into a state flow, reports and clears the cache size, and opens developer settings. Screens read
 * the public read-only StateFlows, while writes go through the private MutableStateFlows, mostly
 * from coroutines in viewModelScope. Setting the antenna first checks the Bluetooth connection,
 * then stores the choice and sends two commands 500 ms apart. Because the stored flag is
 * collected, a stored change comes back into secondAntennaStatus.
 */
package com.priteno.depinbooster.ui.mine.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.rtk.HyfixCommand
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SettingViewModel(
    private val mineRepository: MineRepository,
    private val fileManageRepository: FileManageRepository,
    private val resourceUseCase: ResourceUseCase,
    private val bluetoothUseCase: BluetoothUseCase,
    private val storeRepository: AppInfoStoreRepository,
    sharePreferenceUseCase: SharePreferenceUseCase
) : ViewModel() {

    private val _userinfoData: MutableStateFlow<UserInfoData> = MutableStateFlow(UserInfoData())
    val userinfoData: StateFlow<UserInfoData> = _userinfoData.asStateFlow()

    val nickname = sharePreferenceUseCase.getNickname()

    /**
     * Holds a display string supplied by fileManageRepository; it reads "0 KB" until
     * checkCahceDataSize is first called.
     */
    private val _cacheDataSize = MutableStateFlow("0 KB")
    val cacheDataSize: StateFlow<String> = _cacheDataSize.asStateFlow()

    private val _secondAntennaStatus = MutableStateFlow(false)
    val secondAntennaStatus: StateFlow<Boolean> = _secondAntennaStatus.asStateFlow()

    /**
     * Runs once per instance; both calls launch coroutines in viewModelScope, so they are
     * cancelled when the ViewModel is cleared.
     */
    init {
        networkRequest()
        observeSecondAntennaStatus()
    }

    /**
     * Reads the global developer-settings flag, treating a missing setting as 0, meaning disabled.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun isDeveloperModeEnabled(context: Context): Boolean {
        // 对于所有Android版本的通用检查
        return Settings.Global.getInt(context.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
    }

    /**
     * 监听第二天线状态变化
     */
    private fun observeSecondAntennaStatus() {
        viewModelScope.launch {
            // This collection stays active for the ViewModel's lifetime, and each emitted value
            // overwrites the current one.
            storeRepository.deviceSecondAntennaStatus.collectLatest { enabled ->
                _secondAntennaStatus.value = enabled
            }
        }
    }

    fun checkCahceDataSize(){
        viewModelScope.launch {
            _cacheDataSize.value = fileManageRepository.cacheDataSize()
        }
    }

    fun checkMockLocation(context: Context) {
        if (isDeveloperModeEnabled(context)) {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            // NEW_TASK lets startActivity work when the context passed in is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "Developer mode is not enabled, " +
                    "go to developer option", Toast.LENGTH_SHORT).show()
        }
    }

    fun clearCacheData(){
        viewModelScope.launch {
            fileManageRepository.deleteAllDataFile()
            // Runs only after deletion returns in this coroutine, so the size it reports is taken
            // after the files are removed.
            checkCahceDataSize()
        }
    }

    fun networkRequest() {
        viewModelScope.launch {
            // A null result leaves the previous user info in place; non-null data updates both the
            // local flow and resourceUseCase.
            mineRepository.queryUserInfo().map { data ->
                data?.let {
                    _userinfoData.value = data
                    resourceUseCase.setUserInfo(data)
                }
            }
        }
    }

    /**
     * 设置第二天线状态
     * 首先更新本地存储，然后根据状态发送相应的蓝牙命令
     */
    fun setSecondAntennaStatus(status: Boolean) {
        viewModelScope.launch {
            // Only the current snapshot of the Bluetooth state is checked; when it is not
            // CONNECTED, nothing is stored and no command is sent, and only the error snackbar is
            // shown.
            if (bluetoothUseCase.bluetoothStates.value != BluetoothStates.CONNECTED) {
                resourceUseCase.setSnackBarContent(
                    SnackBarContentBean(
                        "No device is connected, please connect the device and try to open it",
                        showType = SnackBarType.ERROR_MESSAGE
                    )
                )
            } else {
                // 更新本地存储
                storeRepository.setDeviceSecondAntennaStatus(status)

                // 根据状态发送相应的蓝牙命令
                if (status == false) {
                    bluetoothUseCase.sendCommand(HyfixCommand.DBG_SETIO_21_1)
                    // The two commands go out in order with a 500 ms gap; false sends the _1 pair,
                    // and true sends the _0 pair.
                    delay(500)
                    bluetoothUseCase.sendCommand(HyfixCommand.DBG_SETIO_25_1)
                } else {
                    bluetoothUseCase.sendCommand(HyfixCommand.DBG_SETIO_21_0)
                    delay(500)
                    bluetoothUseCase.sendCommand(HyfixCommand.DBG_SETIO_25_0)
                }
            }
        }
    }
}
