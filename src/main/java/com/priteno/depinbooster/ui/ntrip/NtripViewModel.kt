/*
 * Holds the editable NTRIP caster settings (ip, port, mount point, user, password) as state flows
 * seeded from saved preferences, and re-checks them after every setter call. On save, the mode
 * stored in app info decides the path: either a config command goes to the device over Bluetooth,
 * or the app restarts its own NTRIP connection. Both paths store the settings in preferences first
 * and then set settingSuccessful to true. Overall tips are hidden while a device config is sent
 * and shown again when the view model is cleared.
 */
package com.priteno.depinbooster.ui.ntrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priteno.depinbooster.bean.NtripBean
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtk.HyfixCommand
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Suppress("ktlint:standard:property-naming")
class NtripViewModel(
    private val bluetoothUseCase: BluetoothUseCase,
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val resourceUseCase: ResourceUseCase,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val rtcmUseCase: RtcmUseCase,
) : ViewModel() {
  private val ntripBean = sharePreferenceUseCase.getNtripBean()
  private val bluetoothStates = bluetoothUseCase.bluetoothStates
  private val connectBluetoothName = resourceUseCase.connectBluetoothName

  private val _ip = MutableStateFlow(ntripBean.ip)
  val ip: StateFlow<String> = _ip.asStateFlow()

  private val _port = MutableStateFlow(ntripBean.port)
  val port: StateFlow<String> = _port.asStateFlow()

  private val _mountPoint = MutableStateFlow(ntripBean.mountPoint)
  val mountPoint: StateFlow<String> = _mountPoint.asStateFlow()

  /**
   * An empty saved user falls back to the connected Bluetooth name as read once at construction,
   * so later name changes do not update it.
   */
  private val cacheUser: String =
      if (ntripBean.user.isEmpty()) connectBluetoothName.value else ntripBean.user
  private val _user = MutableStateFlow(cacheUser)
  val user: StateFlow<String> = _user.asStateFlow()

  /**
   * Same fallback as the user: an empty saved password takes the Bluetooth name read at
   * construction.
   */
  private val cachePassword: String =
      if (ntripBean.password.isEmpty()) connectBluetoothName.value else ntripBean.password
  private val _password = MutableStateFlow(cachePassword)
  val password: StateFlow<String> = _password.asStateFlow()

  /**
   * Starts false even when every seeded value is non-empty, because verifyEnabled runs only from
   * the setters.
   */
  private val _satisfyCondition = MutableStateFlow(false)
  val satisfyCondition: StateFlow<Boolean> = _satisfyCondition.asStateFlow()

  private val _settingSuccessful = MutableStateFlow(false)
  val settingSuccessful: StateFlow<Boolean> = _settingSuccessful.asStateFlow()

  /**
   * Starts its own coroutine in viewModelScope and sets settingSuccessful once
   * bluetoothUseCase.sendCommand returns, without checking a result.
   */
  private fun sendCommand(command: String) {
    viewModelScope.launch {
      bluetoothUseCase.sendCommand(command)
      _settingSuccessful.value = true
    }
  }

  private fun setConfigNtripDone() {
    // Only a CONNECTED state goes further; in any other state an error snackbar is shown and
    // nothing is saved or sent.
    if (bluetoothStates.value != BluetoothStates.CONNECTED) {
      resourceUseCase.setSnackBarContent(
          SnackBarContentBean(
              showContent = "Bluetooth not connected",
              showType = SnackBarType.ERROR_MESSAGE,
          ))
      return
    }

    // The command and the stored bean are both built from the flow values as they are at this
    // moment.
    val command = HyfixCommand.ntripConfig(ip.value, port.value, mountPoint.value, user.value, password.value)
    val ntripBean =
        NtripBean(
            ip = ip.value,
            port = port.value,
            mountPoint = mountPoint.value,
            user = user.value,
            password = password.value)
    sharePreferenceUseCase.setNtripBean(ntripBean)
    // Hidden here and shown again in onCleared.
    resourceUseCase.setShowOverallTips(false)
    viewModelScope.launch(Dispatchers.IO) { sendCommand(command) }
  }

  fun saveNtripConfig() {
    viewModelScope.launch {
      // Reads the stored connect mode once; any mode other than APP_MODE takes the Bluetooth
      // device path.
      val geodnetConnectMode = appInfoStoreRepository.geodnetConnectMode.first()
      if (geodnetConnectMode != GeodNetConnectMode.APP_MODE) {
        setConfigNtripDone()
      } else {
        // In app mode the app itself holds the NTRIP connection, so reconnect with the new settings
        val ntripBean =
            NtripBean(
                ip = ip.value,
                port = port.value,
                mountPoint = mountPoint.value,
                user = user.value,
                password = password.value)

        sharePreferenceUseCase.setNtripBean(ntripBean)
        // Set before the reconnect below runs, so it reports that the settings were stored, not
        // that the connection works.
        _settingSuccessful.value = true

        // Disconnects, waits one second, then connects, so the new connection reads the settings
        // stored just above.
        rtcmUseCase.disconnectToNtrip()
        delay(1_000)
        rtcmUseCase.connectToNtrip()
      }
    }
  }

  /**
   * Needs all five fields to be non-empty; there is no format check, so a port such as "abc" still
   * passes.
   */
  private fun verifyEnabled() {
    _satisfyCondition.value =
        ip.value.isNotEmpty() &&
            port.value.isNotEmpty() &&
            mountPoint.value.isNotEmpty() &&
            user.value.isNotEmpty() &&
            password.value.isNotEmpty()
  }

  fun setIp(value: String) {
    _ip.value = value
    verifyEnabled()
  }

  fun setPort(value: String) {
    _port.value = value
    verifyEnabled()
  }

  fun setUser(value: String) {
    _user.value = value
    verifyEnabled()
  }

  fun setPassword(value: String) {
    _password.value = value
    verifyEnabled()
  }

  fun setMountPoint(value: String) {
    _mountPoint.value = value
    verifyEnabled()
  }

  /**
   * Resets the success flag and turns overall tips back on, undoing setShowOverallTips(false) from
   * a device save.
   */
  override fun onCleared() {
    super.onCleared()
    _settingSuccessful.value = false
    resourceUseCase.setShowOverallTips(true)
  }
}
