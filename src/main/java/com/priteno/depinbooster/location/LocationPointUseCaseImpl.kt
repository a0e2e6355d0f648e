/*
 * Publishes two read-only location state flows: the phone's fix from the fused location client,
 * and a device point copied from the RTK repository. Construction starts three observers. Two run
 * as GlobalScope coroutines on IO: one mirrors RTK points and one clears the device point on
 * Bluetooth disconnect. The third requests fused updates that are delivered on the main looper.
 * Each non-null RTK point is also forwarded to the mock location provider.
 */
package com.priteno.depinbooster.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.geopulse.config.LocationType
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The permission lint is silenced, so callers must already hold location permission; without it
 * the fused client calls throw a SecurityException.
 */
@SuppressLint("MissingPermission")
class LocationPointUseCaseImpl(
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val mockLocationProviderUseCase: MockLocationProviderUseCase,
    bluetoothUseCase: BluetoothUseCase,
    context: Context
) : LocationPointUseCase {
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val _phoneLocation = MutableStateFlow<DeviceLocationInfo?>(null)
    override val phoneLocation = _phoneLocation.asStateFlow()

    private val _deviceLocationPoint = MutableStateFlow<DeviceLocationInfo?>(null)
    override val deviceLocationPoint = _deviceLocationPoint.asStateFlow()

    private val bluetoothStates = bluetoothUseCase.bluetoothStates

    /**
     * Assigned inside observeGoogleLocationPoint, which init calls, so it is set before any
     * callback can run.
     */
    private lateinit var locationCallback: LocationCallback

    /**
     * The two coroutine observers return at once after launching, so only the fused request setup
     * runs synchronously here.
     */
    init {
        observeLocationPoint()
        observeBluetoothStates()
        observeGoogleLocationPoint()
    }

    private fun observeBluetoothStates() {
        GlobalScope.launch(Dispatchers.IO) {
            // Only DISCONNECTED acts; other states keep the last point, and the next RTK emission
            // can set it again.
            bluetoothStates.collectLatest { bluetoothState ->
                if (bluetoothState == BluetoothStates.DISCONNECTED) {
                    _deviceLocationPoint.value = null
                }
            }
        }
    }


    private fun observeGoogleLocationPoint() {
        // 500 ms is both the wanted and the fastest interval, so fixes arrive at most about twice
        // a second.
        val locationRequest =
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 500)
                .setMinUpdateIntervalMillis(500)
                .build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                LogUtils.i("""-------google 当前位置： ${locationResult.lastLocation}""")
                // One result can batch several fixes; each overwrites phoneLocation, so the last
                // one in the list is what remains.
                for (location in locationResult.locations) {
                    updateUIWithLocation(location)
                }
            }
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            }
        }

        LogUtils.i("""-------google 当前位置：""")
        // The cached fix seeds phoneLocation before live updates arrive; when nothing is cached it
        // stays null until the first callback.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                // 获取到最后的位置
                LogUtils.i("""-------google 当前位置： $location""")
                if (location != null) {
                    updateUIWithLocation(location)
                }
            }

        // Callbacks run on the main thread while the RTK and Bluetooth writes happen on IO; both
        // are assignments to StateFlow values.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Keeps only latitude, longitude and altitude, and tags the result GPS whatever source the
     * fused client used.
     */
    private fun updateUIWithLocation(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude
        _phoneLocation.value =
            DeviceLocationInfo(
                latitude,
                longitude,
                altitude = location.altitude,
                locationType = LocationType.GPS,
            )
        LogUtils.i("""-------google 当前位置：纬度 $latitude, 经度 $longitude""")
    }


    /**
     * A null RTK value clears the device point too. Only non-null points enable and feed the mock
     * provider, and enable is repeated for every point.
     */
    private fun observeLocationPoint() {
        GlobalScope.launch(Dispatchers.IO) {
            nmeaAnalyzeRepository.rtkLocation.collectLatest { rtkPointEntity ->
                _deviceLocationPoint.value = rtkPointEntity

                if (rtkPointEntity != null) {
                    mockLocationProviderUseCase.enableMockLocation()
                    mockLocationProviderUseCase.mockLocation(
                        rtkPointEntity.latitude,
                        rtkPointEntity.longitude
                    )
                }
            }
        }
    }
}
