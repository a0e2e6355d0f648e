/*
 * Drives the quest screen by exposing quest, IoTex and config state from repositories and
 * forwarding user actions back to them. On construction it fetches quest info and IoTex DID info,
 * and starts mirroring the stored IoTex switch into a local flow. Turning IoTex on branches on
 * registration status. A registered user simply toggles the stored switch. Otherwise a connected
 * Bluetooth device is required before the wallet address dialog opens, and a valid address then
 * dismisses the dialog and registers.
 */
package com.priteno.depinbooster.ui.quest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.IotexConfigRepository
import com.priteno.depinbooster.network.repository.task.TaskItemInfo
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.web3.IoTexRepository
import com.priteno.iotex.model.IotexConfigInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class QuestViewModel(
    private val questRepository: QuestRepository,
    private val ioTexRepository: IoTexRepository,
    private val resourceUseCase: ResourceUseCase,
    private val bluetoothUseCase: BluetoothUseCase,
    private val iotexConfigRepository: IotexConfigRepository
) :
    ViewModel() {
    /**
     * These flows are the repositories' own; this class only triggers refreshes and never writes
     * them.
     */
    val taskInfoList: StateFlow<List<TaskItemInfo>> = questRepository.fixTaskList
    val fixTaskCompleteList: StateFlow<List<TaskItemInfo>> = questRepository.fixTaskCompleteList
    val iotexConfigInfo: StateFlow<IotexConfigInfo?> = iotexConfigRepository.iotexConfigInfo

    /**
     * IoTex 注册状态
     * 2 Registration success
     * */
    val iotexRegisterStatus: StateFlow<Int> =
        ioTexRepository.iotexRegisterStatus

    /**
     * IoTex 开启/关闭状态
     * false Turn off IoTex， true Start IoTex
     * */
    val ioTexSwitchStatus: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * IoTex 账户余额
     * */
    val ioTexBalance = ioTexRepository.iotexBalance

    /**
     * IoTex 任务次数
     * */
    val iotexTaskNum = ioTexRepository.iotexTaskNum

    /**
     * 点击开启 IoTex 后，下一步跳出的钱包地址输入框
     * */
    val showInputIotexWelletDialog = MutableStateFlow(false)

    /**
     * IoTex 钱包地址
     * */
    val iotexWalletAddress = ioTexRepository.iotexWalletAddress

    /**
     * IoTex address 对应的 did
     * */
    val iotexID = ioTexRepository.iotexID

    /**
     * IoTex 加载状态
     * true 加载中
     * */
    val loading = ioTexRepository.loading

    /**
     * 输入钱包地址是否有效
     * */
    val validWalletAddress = MutableStateFlow(true)

    /**
     * Each call launches its own coroutine, so the two fetches and the switch observer run
     * concurrently and may finish in any order.
     */
    init {
        networkRequest()
        getIotexDidInfo()
        observeIotexSwitch()
    }

    private fun observeIotexSwitch() {
        viewModelScope.launch {
            // Changes to ioTexSwitchStatus come from this collector, so switchIotex updates it
            // only after the repository emits the new stored value.
            iotexConfigRepository.iotexSwitch.collectLatest {
                ioTexSwitchStatus.value = it
            }
        }
    }

    /**
     * 关闭输入钱包地址弹窗
     * */
    fun dismissInputIotexWelletDialog() {
        showInputIotexWelletDialog.value = false
    }

    fun getIotexDidInfo() {
        viewModelScope.launch {
            ioTexRepository.getIotexDidInfo()
        }
    }

    fun networkRequest() {
        viewModelScope.launch {
            questRepository.queryFixInfo()
        }
    }

    fun skipMap(cellAddress: String) {
        viewModelScope.launch {
            questRepository.skipMap(cellAddress)
        }
    }

    fun isValidEthereumAddress(address: String): Boolean {
        // The address must be "0x" plus 40 characters, 42 in total. For example, "0xabc" fails on
        // length here.
        if (!address.startsWith("0x") || address.length != 42) {
            return false
        }
        val hexPart = address.substring(2)
        // matches needs the whole 40-character part to be hex. Mixed case passes and no checksum
        // is checked.
        return hexPart.matches(Regex("[0-9a-fA-F]{40}"))
    }

    fun switchIotex() {
        // Status 2 means registered. The new value is the opposite of the currently mirrored
        // switch state.
        if (iotexRegisterStatus.value == 2) {
            viewModelScope.launch {
                val status = !ioTexSwitchStatus.value
                iotexConfigRepository.setIotexSwitch(status)
            }
        } else {
            // An unregistered user with no connected device gets an error snackbar and no dialog.
            if (bluetoothUseCase.bluetoothStates.value != BluetoothStates.CONNECTED) {
                resourceUseCase.setSnackBarContent(
                    SnackBarContentBean(
                        showContent = "No device is connected, please connect the device and try to open it",
                        showType = SnackBarType.ERROR_MESSAGE
                    )
                )
                return
            }
            showInputIotexWelletDialog.value = true
        }
    }

    /**
     * 校验钱包地址，有效则关闭弹窗并注册，否则标记地址无效
     * */
    fun saveIotexWelletAddree(walletAddress: String) {
        viewModelScope.launch {
            // The dialog closes before registration starts. An invalid address leaves it open and
            // flags the input as invalid.
            if (isValidEthereumAddress(walletAddress)) {
                dismissInputIotexWelletDialog()
                ioTexRepository.switchIotexAndRegister(walletAddress)
            } else {
                validWalletAddress.value = false
            }
        }
    }

    fun inputWalletAddress() {
        // Each edit clears the invalid flag, so an error shows only until the user types again.
        validWalletAddress.value = true
    }
}
