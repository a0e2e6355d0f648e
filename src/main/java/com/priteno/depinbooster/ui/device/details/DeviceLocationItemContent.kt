/*
 * Lazy list item content that renders DeviceLocation from the current device info and location
 * values and passes the item index along.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.geopulse.model.DeviceLocationInfo

internal class DeviceLocationItemContent(
    private val deviceInfo: State<CacheDeviceBindInfo>,
    private val locationInfo: State<DeviceLocationInfo>,
) : @Composable LazyItemScope.(itemIndex: Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, itemIndex: Int) {
        // Both State reads happen during composition, so a change to either one recomposes this
        // item.
        DeviceLocation(
            itemIndex,
            deviceInfo.value,
            locationInfo.value
        )
    }
}
