package com.priteno.depinbooster.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.geopulse.config.NmeaType
import com.priteno.geopulse.model.AllSatelliteInfo
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.Satellite
import com.priteno.geopulse.model.SatelliteList
import com.priteno.geopulse.repository.SatelliteAnalyzeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Explore screen ViewModel
 *
 * Satellite data from the repository is collected with collectLatest on the IO dispatcher,
 * filtered, and exposed to the UI as read-only StateFlows.
 */
class ExploreViewModel(
    bluetoothUseCase: BluetoothUseCase,
    locationPointUseCase: LocationPointUseCase,
    satelliteAnalyzeRepository: SatelliteAnalyzeRepository,
) : ViewModel() {

    // All satellite list data
    private val allSatelliteList: StateFlow<AllSatelliteInfo> =
        satelliteAnalyzeRepository.allSatelliteList

    /**
     * Satellite List:
     * - Create a MutableStateFlow object `_satelliteList` to store the list of satellites
     * - Use asStateFlow() to convert it into a read-only StateFlow `satelliteList`
     * - This way, other parts of the code can only read the data but not modify it
     */
    private val _satelliteList = MutableStateFlow<List<Satellite>>(arrayListOf())
    val satelliteList: StateFlow<List<Satellite>> = _satelliteList.asStateFlow()

    /**
     * One entry per satellite system, always in the order GP, GL, GA, GB, GQ, so the chart's bar
     * order stays fixed between updates.
     */
    private val _barChartSatelliteInfo = MutableStateFlow<List<SatelliteList>>(arrayListOf())
    val barChartSatelliteInfo = _barChartSatelliteInfo.asStateFlow()

    // Location Point Data
    val deviceLocationPoint: StateFlow<DeviceLocationInfo?> =
        locationPointUseCase.deviceLocationPoint

    // Bluetooth Connection Status
    val bluetoothStates: StateFlow<BluetoothStates> = bluetoothUseCase.bluetoothStates

    /**
     * Collection starts as soon as the ViewModel is built and ends when viewModelScope is
     * cancelled on clearing.
     */
    init {
        // Initialize observation
        observeSatellite()
    }

    /**
     * Returns a new list holding only satellites whose elevation and satelliteBitAngle are both
     * non-empty. Example: 10 in view, 3 missing elevation, gives 7.
     */
    private fun analyzeSatellit(sateLlites: SatelliteList): MutableList<Satellite> {
        // Create a new list to store the processed satellite data
        val filterList = arrayListOf<Satellite>()
        // If the loop throws partway, the satellites added before the failure are still returned.
        try {
            //Loop through the satellite list
            sateLlites.satelliteList.forEach {
                //If elevation angle data and azimuth data are not empty, add the satellite data to the filterList
                if (it.satelliteElevation.isNotEmpty() && it.satelliteBitAngle.isNotEmpty()) {
                    filterList.add(it)
                }
            }
        }catch (e:Exception){

        }

        return filterList
    }

    /**
     * Collects the repository's satellite data on the IO dispatcher and publishes
     * the filtered satellite list and the per-system bar chart data.
     */
    private fun observeSatellite(){
        // Perform all data processing operations on IO thread
        viewModelScope.launch(Dispatchers.IO) {
            // Collect the latest satellite data from the repository layer
            allSatelliteList.collectLatest { satelliteInfo ->
                // Process satellite list data on IO thread, avoid blocking UI thread
                val satellites = arrayListOf<Satellite>()
                val barChartList = arrayListOf<SatelliteList>()

                val gpSateLlites = satelliteInfo.gpSatelliteList
                val gpfSateLlites = analyzeSatellit(gpSateLlites)

                val glSateLlites = satelliteInfo.glSatelliteList
                val glfSateLlites = analyzeSatellit(glSateLlites)

                val gaSateLlites = satelliteInfo.gaSatelliteList
                val gafSateLlites = analyzeSatellit(gaSateLlites)

                val gbSateLlites = satelliteInfo.gbSatelliteList
                val gbfSateLlites = analyzeSatellit(gbSateLlites)

                val gqSateLlites = satelliteInfo.gqSatelliteList
                val gqfSateLlites = analyzeSatellit(gqSateLlites)

                // The combined list keeps system order GP, GL, GA, GB, GQ, and the order within
                // each system from the repository.
                satellites.addAll(gpfSateLlites)
                satellites.addAll(glfSateLlites)
                satellites.addAll(gafSateLlites)
                satellites.addAll(gbfSateLlites)
                satellites.addAll(gqfSateLlites)

                // Add satellite list data to list
                barChartList.add(gpSateLlites.copy(nmeaType = NmeaType.GPGSV, displayNum = gpfSateLlites.size))
                // Each copy keeps the repository's other fields, but displayNum is the filtered count.
                // Example: 12 GL satellites with 8 having both angles gives displayNum 8.
                barChartList.add(glSateLlites.copy(nmeaType = NmeaType.GLGSV, displayNum = glfSateLlites.size))
                barChartList.add(gaSateLlites.copy(nmeaType = NmeaType.GAGSV, displayNum = gafSateLlites.size))
                barChartList.add(gbSateLlites.copy(nmeaType = NmeaType.GBGSV, displayNum = gbfSateLlites.size))
                barChartList.add(gqSateLlites.copy(nmeaType = NmeaType.GQGSV, displayNum = gqfSateLlites.size))

                // Update barChartSatelliteInfo and _satelliteList together
                if (satellites.size > 0){
                    // Reached only when some system kept a satellite. Otherwise both flows are
                    // cleared, so five zero-size bars are never published.
                    _barChartSatelliteInfo.value = barChartList
                    _satelliteList.value = satellites
                }
                else{
                    // Clear data, reset the state
                    _barChartSatelliteInfo.value = arrayListOf()
                    _satelliteList.value = arrayListOf()
                }
            }
        }
    }
}
