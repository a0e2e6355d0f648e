package com.priteno.depinbooster.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * The app's one Preferences store.
 */
val Context.depinBossterStore: DataStore<Preferences> by preferencesDataStore(name = "depin_booster")

/**
 * A read error gives empty preferences instead of ending the flow; any other error still throws.
 */
fun DataStore<Preferences>.safeData(): Flow<Preferences> = data.catch {
    if (it is IOException) emit(emptyPreferences()) else throw it
}

val OPEN_GPS_ROUTES = booleanPreferencesKey("open_gps_routes")
val MAPBOX_SWITCH = booleanPreferencesKey("mapbox_switch")
val IOTEX_SWITCH = booleanPreferencesKey("iotex_switch")
val DEVICE_SECOND_ANTENNA_STATUS = booleanPreferencesKey("device_second_antenna_status")
val BLUETOOTH_INFO = stringPreferencesKey("bluetooth_info")
val DEVICE_BIND_INFO = stringPreferencesKey("device_bind_info")
val DEVICE_LOCATION = stringPreferencesKey("device_location")
val SATELLITE_LIST_INFO = stringPreferencesKey("satellite_list_info")
val DEVICE_LOCATION_INFO = stringPreferencesKey("device_location_info")
val DEVICE_DID_DIDDOC_INFO = stringPreferencesKey("device_did_diddoc_info")
val APP_CONFIG = stringPreferencesKey("app_config")
val GEODNET_CONNECT_MODE = stringPreferencesKey("geodnet_connect_mode")
