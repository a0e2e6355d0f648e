/*
 * Lazy list item content that renders DeviceInfoItem with the current device info and an action
 * that opens the second_change_wifi route.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo

internal class DeviceInfoItemContent(
    private val deviceInfo: State<CacheDeviceBindInfo>,
    private val mainNavController: NavHostController,
) : @Composable LazyItemScope.(itemIndex: Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, itemIndex: Int) {
        // Reading deviceInfo.value here makes the item recompose when that state changes; the item
        // scope is not used.
        DeviceInfoItem(
            itemIndex,
            deviceInfo.value,
            NavigateToSecondChangeWifi(mainNavController)
        )
    }
}
