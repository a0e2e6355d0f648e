package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BluetoothInfoFlow(private val flow: Flow<Preferences>, private val repository: AppInfoStoreRepositoryImpl) : Flow<BluetoothInfoDevice?> {
    override suspend fun collect(collector: FlowCollector<BluetoothInfoDevice?>) {
        // Emits null while no device is stored. The repository supplies the Json instance used to
        // decode each snapshot.
        flow.collect(BluetoothInfoCollector(collector, repository))
    }

}
