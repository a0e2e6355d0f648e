/*
 * View model that keeps the repository's mapbox switch flow in a private field and exposes no
 * members.
 */
package com.priteno.depinbooster.ui.map

import androidx.lifecycle.ViewModel
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import kotlinx.coroutines.flow.Flow

class MapViewModel(
    appInfoStoreRepository: AppInfoStoreRepository
) : ViewModel() {

    private val mapboxSwitch: Flow<Boolean> = appInfoStoreRepository.mapboxSwitch

}
