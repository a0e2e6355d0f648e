/*
 * Derives Wi-Fi and NTRIP connection states for a Bluetooth-connected device and publishes them as
 * two state flows of ConnectStatusModel. Construction launches four collectors in GlobalScope:
 * Bluetooth state, connect mode, and the analyzed Wi-Fi and NTRIP reports. When Bluetooth connects
 * in DEVICE_MODE, Wi-Fi goes to VERIFY, a timeout timer starts, and a polling loop sends status
 * queries whose replies come back through the repository flows. Each report either confirms a
 * state or adds to a failure counter, and a run of failures (five for Wi-Fi, six for NTRIP) or a
 * silent timeout turns VERIFY into DISCONNECTED. The counters, the ntripValidation flag and the
 * timers are plain fields shared by coroutines on different dispatchers.
 */
package com.priteno.depinbooster.rtk

import android.annotation.SuppressLint
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.tools.CountDownTimerUtils
import com.priteno.geopulse.config.GeoPulseConnectStatus
import com.priteno.geopulse.config.NtripStatus
import com.priteno.geopulse.config.WiFiStatus
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class DeviceStatesUaeCaseImpl(
    private val bluetoothUseCase: BluetoothUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val geoPulseInfoAnalyzeRepository: GeoPulseInfoAnalyzeRepository
) : DeviceStatesUaeCase {

    /**
     * Counts CONNECTING/OFFLINE Wi-Fi reports received while Bluetooth is connected. It is reset
     * by the Wi-Fi timeout, changeWifi and clearWifiValidation, and by an ONLINE report only when
     * ntripValidation is still true.
     */
    private var wifiValidationNum = 0
    /**
     * Counts STOP/CONNECTING NTRIP reports received while Wi-Fi is CONNECTED. Any AUTHORIZED,
     * CONNECTED or TRANSMITTING report clears it, as do the NTRIP timeout, changeWifi and
     * clearNtripValidation.
     */
    private var ntripValidationNum = 0
    /**
     * Gates the loop in scheduled(), which checks it before every pass; clearing it ends the loop
     * within one pass instead of cancelling it.
     */
    private val startLoop = MutableStateFlow(false)

    override val wifiStates = MutableStateFlow(ConnectStatusModel())
    override val ntripStates = MutableStateFlow(ConnectStatusModel())

    /**
     * True means the next ONLINE Wi-Fi report starts a fresh NTRIP verification (VERIFY plus the
     * NTRIP timer). It is cleared once that happens, so later ONLINE reports do not restart it. It
     * is set again on Wi-Fi loss, Bluetooth disconnect, NTRIP timeout and changeWifi.
     */
    private var ntripValidation = true

    private fun observeBluetoothStates() {
        GlobalScope.launch(Dispatchers.IO) {
            // collectLatest cancels the handling of an older Bluetooth state if it is still
            // suspended, for example in the mode read below, once a newer state arrives.
            bluetoothUseCase.bluetoothStates.collectLatest {
                LogUtils.d("device states use case -> bluetooth states -> ${it.name}")
                if (it == BluetoothStates.CONNECTED) {
                    // Reads the stored mode once; later mode changes are handled by
                    // observeGeodnetConnectMode.
                    val mode = appInfoStoreRepository.geodnetConnectMode.first()
                    if (mode == GeodNetConnectMode.DEVICE_MODE) {
                        wifiStates.value = ConnectStatusModel(
                            connectStatus = GeoPulseConnectStatus.VERIFY,
                            description = "Verifying..."
                        )
                        wifiCountDownTimer.start()
                        startLoop.value = true
                        // Starts the polling loop, which keeps running until startLoop is cleared.
                        scheduled()
                    }
                }

                // On disconnect, polling stops and both states drop to UNKNOWN. ntripValidation is
                // re-armed so the next ONLINE report after reconnecting verifies NTRIP again.
                if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.DISCONNECTED) {
                    startLoop.value = false
                    ntripValidation = true
                    wifiStates.value = ConnectStatusModel(
                        connectStatus = GeoPulseConnectStatus.UNKNOWN,
                        description = "Unknown"
                    )
                    ntripStates.value = ConnectStatusModel(
                        connectStatus = GeoPulseConnectStatus.UNKNOWN,
                        description = "Unknown"
                    )
                }
            }
        }
    }

    private fun observeGeodnetConnectMode() {
        GlobalScope.launch {
            appInfoStoreRepository.geodnetConnectMode.collectLatest {
                // Captures whether polling was active before this emission. For example, switching
                // APP_MODE to DEVICE_MODE while connected finds polling false and starts
                // verification and the loop. Switching to APP_MODE clears startLoop, so a running
                // loop exits at its next check.
                val polling = startLoop.value
                startLoop.value = it != GeodNetConnectMode.APP_MODE
                if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.CONNECTED) {
                    if (it == GeodNetConnectMode.DEVICE_MODE) {
                        if (!polling) {
                            wifiStates.value = ConnectStatusModel(
                                connectStatus = GeoPulseConnectStatus.VERIFY,
                                description = "Verifying..."
                            )
                            wifiCountDownTimer.start()
                            startLoop.value = true
                            scheduled()
                        }
                    }
                }
            }
        }
    }

    private fun observeNtripStates() {
        GlobalScope.launch(Dispatchers.IO) {
            geoPulseInfoAnalyzeRepository.ntripStatus.collectLatest {
                // Every NTRIP report cancels the NTRIP timeout, so from then on only the failure
                // counter can move NTRIP to DISCONNECTED.
                ntripCountDownTimer.cancel()

                // NTRIP reports count only while Wi-Fi is CONNECTED; otherwise NTRIP shows UNKNOWN
                // whatever the report says.
                if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                    when (it.ntripStatus) {
                        NtripStatus.STOP -> {
                            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                                // Worked example: the first five consecutive STOP/CONNECTING
                                // reports (counter 1–5) show VERIFY, and the sixth shows
                                // DISCONNECTED. The counter keeps rising, so NTRIP stays
                                // disconnected until a success report or a reset clears it.
                                ntripValidationNum += 1
                                if (ntripValidationNum >= 6) {
                                    ntripStates.value = ConnectStatusModel(
                                        connectStatus = GeoPulseConnectStatus.DISCONNECTED,
                                        description = "Disconnected"
                                    )
                                } else {
                                    ntripStates.value = ConnectStatusModel(
                                        connectStatus = GeoPulseConnectStatus.VERIFY,
                                        description = "Verifying..."
                                    )
                                }
                            }
                        }

                        NtripStatus.CONNECTING -> {
                            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                                ntripValidationNum += 1
                                if (ntripValidationNum >= 6) {
                                    ntripStates.value = ConnectStatusModel(
                                        connectStatus = GeoPulseConnectStatus.DISCONNECTED,
                                        description = "Disconnected"
                                    )
                                } else {
                                    ntripStates.value = ConnectStatusModel(
                                        connectStatus = GeoPulseConnectStatus.VERIFY,
                                        description = "Verifying..."
                                    )
                                }
                            }
                        }

                        // AUTHORIZED and CONNECTED both map to AUTHORIZED; only TRANSMITTING is
                        // shown as CONNECTED.
                        NtripStatus.AUTHORIZED -> {
                            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                                ntripValidationNum = 0
                                ntripStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.AUTHORIZED,
                                    description = "Authorized"
                                )
                            }
                        }

                        NtripStatus.CONNECTED -> {
                            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                                ntripValidationNum = 0
                                ntripStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.AUTHORIZED,
                                    description = "Authorized"
                                )
                            }
                        }

                        NtripStatus.TRANSMITTING -> {
                            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                                ntripValidationNum = 0
                                ntripStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.CONNECTED,
                                    description = "Connected"
                                )
                            }
                        }

                        else -> {}
                    }
                } else {
                    ntripStates.value = ConnectStatusModel(
                        connectStatus = GeoPulseConnectStatus.UNKNOWN,
                        description = "Unknown"
                    )
                }
            }
        }
    }

    /**
     * Fires after the 30 * 1000 duration unless a Wi-Fi report cancels it first. It is started on
     * Bluetooth connect in DEVICE_MODE, on a switch into DEVICE_MODE, and by changeWifi. If Wi-Fi
     * is still VERIFY when it fires, it becomes DISCONNECTED; any other state is kept.
     */
    private var wifiCountDownTimer =
        CountDownTimerUtils.scheduleTimeoutTask(duration = 30 * 1000) {
            wifiValidationNum = 0
            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.VERIFY) {
                wifiStates.value = ConnectStatusModel(
                    connectStatus = GeoPulseConnectStatus.DISCONNECTED,
                    description = "Disconnected"
                )
            }
        }

    /**
     * Started only by the first ONLINE report after ntripValidation is set, and cancelled by any
     * NTRIP report. On expiry it resets the counter and re-arms ntripValidation. NTRIP goes to
     * UNKNOWN if Wi-Fi is DISCONNECTED; otherwise a lingering VERIFY becomes DISCONNECTED.
     */
    private var ntripCountDownTimer =
        CountDownTimerUtils.scheduleTimeoutTask(duration = 30 * 1000) {
            ntripValidationNum = 0
            ntripValidation = true

            if (wifiStates.value.connectStatus == GeoPulseConnectStatus.DISCONNECTED) {
                ntripStates.value = ConnectStatusModel(
                    connectStatus = GeoPulseConnectStatus.UNKNOWN,
                    description = "Unknown"
                )
            } else {
                if (ntripStates.value.connectStatus == GeoPulseConnectStatus.VERIFY) {
                    ntripStates.value = ConnectStatusModel(
                        connectStatus = GeoPulseConnectStatus.DISCONNECTED,
                        description = "Disconnected"
                    )
                }
            }
        }

    // Runs after the timers are created, since the observers use them
    init {
        // Collectors run in GlobalScope from construction onward and are tied to no lifecycle.
        observeWifiStates()
        observeNtripStates()
        observeBluetoothStates()
        observeGeodnetConnectMode()
    }

    private fun observeWifiStates() {
        GlobalScope.launch(Dispatchers.IO) {
            geoPulseInfoAnalyzeRepository.wifiStatus.collectLatest {
                // Any Wi-Fi report, success or failure, stops the silent-timeout path.
                wifiCountDownTimer.cancel()

                if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.CONNECTED) {
                    when (it.wifiStatus) {

                        WiFiStatus.CONNECTING,
                        WiFiStatus.OFFLINE,
                        -> {
                            // Wi-Fi loss re-arms NTRIP verification for the next ONLINE report.
                            ntripValidation = true
                            wifiValidationNum += 1

                            // Worked example: reports 1–4 of CONNECTING/OFFLINE show VERIFY and
                            // the fifth shows DISCONNECTED. Because an ONLINE report resets the
                            // counter only when ntripValidation is true, an ONLINE report that
                            // does not reset it leaves the count where it was.
                            if (wifiValidationNum >= 5) {
                                wifiStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.DISCONNECTED,
                                    description = "Disconnected"
                                )
                            } else {
                                wifiStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.VERIFY,
                                    description = "Verifying..."
                                )
                            }

                            // NTRIP cannot be judged without Wi-Fi, so it is forced to UNKNOWN;
                            // the check skips writing a state it already has.
                            if (ntripStates.value.connectStatus != GeoPulseConnectStatus.UNKNOWN) {
                                ntripStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.UNKNOWN,
                                    description = "Unknown"
                                )
                            }

                            LogUtils.d("device states use case -> wifi states wifiValidationNum ->$wifiValidationNum")
                        }

                        WiFiStatus.ONLINE -> {
                            // Only ONLINE reports carry the signal level into the published state.
                            wifiStates.value = ConnectStatusModel(
                                connectStatus = GeoPulseConnectStatus.CONNECTED,
                                description = "Connected",
                                signalLevel = it.signalStrengthLevel
                            )
                            // On the first ONLINE report since a reset, the Wi-Fi failure count is
                            // cleared and NTRIP verification begins with its own timeout.
                            if (ntripValidation) {
                                wifiValidationNum = 0
                                ntripValidation = false
                                ntripStates.value = ConnectStatusModel(
                                    connectStatus = GeoPulseConnectStatus.VERIFY,
                                    description = "Verifying..."
                                )
                                ntripCountDownTimer.start()
                            }
                        }

                        else -> {}
                    }
                } else {
                    // Reports arriving while Bluetooth is not connected are not trusted; Wi-Fi
                    // shows UNKNOWN.
                    wifiStates.value = ConnectStatusModel(
                        connectStatus = GeoPulseConnectStatus.UNKNOWN,
                        description = "Unknown"
                    )
                }
            }
        }
    }

    private fun scheduled() {
        GlobalScope.launch(Dispatchers.IO) {
            while (startLoop.value) {
                LogUtils.d("device states use case ->wifi states ->${wifiStates.value}")
                if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.CONNECTED) {
                    // Timing per pass: with Wi-Fi CONNECTED, the Wi-Fi query, 1000 ms, the NTRIP
                    // query, then 1000 ms, so about one NTRIP query every 2 s. Otherwise only the
                    // Wi-Fi query is sent, followed by 2000 ms. Replies are not read here; they
                    // come back through the repository flows.
                    bluetoothUseCase.sendCommand(HyfixCommand.QUERY_WIFI_STATUS)
                    if (wifiStates.value.connectStatus == GeoPulseConnectStatus.CONNECTED) {
                        delay(1000)
                        bluetoothUseCase.sendCommand(HyfixCommand.QUERY_NTRIP_STATUS)
                        delay(1000)
                    } else {
                        delay(2000)
                    }
                } else {
                    delay(3000)
                    // Rechecks after the 3000 ms wait. Only DISCONNECTED resets both states to
                    // UNKNOWN; any other non-connected state leaves them as they are while the
                    // loop keeps waiting.
                    if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.DISCONNECTED) {
                        wifiStates.value = ConnectStatusModel(
                            connectStatus = GeoPulseConnectStatus.UNKNOWN,
                            description = "Unknown"
                        )
                        ntripStates.value = ConnectStatusModel(
                            connectStatus = GeoPulseConnectStatus.UNKNOWN,
                            description = "Unknown"
                        )
                    }
                }
            }
        }
    }

    /**
     * Restarts verification after a Wi-Fi change: Wi-Fi goes to VERIFY under a new timeout, NTRIP
     * goes to UNKNOWN, and both counters are cleared. ntripValidation is re-armed so the next
     * ONLINE report starts NTRIP verification. It does not touch startLoop or start polling.
     */
    override fun changeWifi() {
        wifiStates.value = ConnectStatusModel(
            connectStatus = GeoPulseConnectStatus.VERIFY,
            description = "Verifying..."
        )
        ntripStates.value = ConnectStatusModel(
            connectStatus = GeoPulseConnectStatus.UNKNOWN,
            description = "Unknown"
        )
        wifiCountDownTimer.start()
        wifiValidationNum = 0
        ntripValidationNum = 0
        ntripValidation = true
    }

    /**
     * Clears the NTRIP failure count and shows VERIFY. Unlike changeWifi, it neither starts the
     * NTRIP timer nor changes ntripValidation, so only incoming reports can move NTRIP out of
     * VERIFY.
     */
    override fun clearNtripValidation() {
        ntripValidationNum = 0
        ntripStates.value = ConnectStatusModel(
            connectStatus = GeoPulseConnectStatus.VERIFY,
            description = "Verifying..."
        )
    }

    /**
     * Clears the Wi-Fi failure count and shows VERIFY without starting the Wi-Fi timeout, so only
     * a later Wi-Fi report can change this state.
     */
    override fun clearWifiValidation() {
        wifiValidationNum = 0
        wifiStates.value = ConnectStatusModel(
            connectStatus = GeoPulseConnectStatus.VERIFY,
            description = "Verifying..."
        )
    }
}
