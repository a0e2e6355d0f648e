package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import kotlinx.coroutines.flow.FlowCollector

internal class BluetoothInfoCollector(
    private val collector: FlowCollector<BluetoothInfoDevice?>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null. Malformed JSON makes decodeFromString throw, which ends the
        // collecting flow with that exception.
        val temp = value[BLUETOOTH_INFO]?.let { jsonStr ->
            repository.json.decodeFromString<BluetoothInfoDevice>(jsonStr)
        }
        return collector.emit(temp)
    }

}
