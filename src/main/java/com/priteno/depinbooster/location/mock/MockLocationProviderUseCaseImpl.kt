/*
 * Holds one lazily created MockLocationProvider for the GPS provider name and gates pushing and
 * removal on an app-ops check. enableMockLocation must run before mockLocation has any effect,
 * because mockLocation does nothing while the provider is null.
 */
package com.priteno.depinbooster.location.mock

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.Context
import android.location.LocationManager
import android.os.Process
import com.priteno.utils.LogUtils
import kotlinx.coroutines.flow.MutableStateFlow

class MockLocationProviderUseCaseImpl(private val context: Context) : MockLocationProviderUseCase {

    private var gpsMockLocationProvider: MockLocationProvider? = null

    /**
     * Result of the most recent app-ops check, starting at false. It keeps its previous value when
     * a check throws.
     */
    val isMockLocationEnabled = MutableStateFlow(false)

    @SuppressLint("ObsoleteSdkInt")
    private fun checkMockLocationEnabled(): Boolean {
        try {
            val myUid = Process.myUid()
            val opsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // MODE_ALLOWED is returned only when the hardcoded package is the one selected as the
            // mock location app. If checkOp throws, the catch below leaves the earlier value,
            // which is then returned.
            isMockLocationEnabled.value = (AppOpsManager.MODE_ALLOWED ==
                        opsManager.checkOp(
                            AppOpsManager.OPSTR_MOCK_LOCATION,
                            myUid,
                            "com.priteno.depinbooster"))
        } catch (ex: Throwable) {
            LogUtils.e("chexk mock location fail " + ex.message)
        }
        return isMockLocationEnabled.value
    }

    override fun enableMockLocation() {
        // Only the first call builds the provider and adds the test provider, so the service can
        // call this before every fix.
        if (gpsMockLocationProvider == null) {
            gpsMockLocationProvider = MockLocationProvider(
                LocationManager.GPS_PROVIDER, context
            )
        }
    }

    override fun mockLocation(lat: Double, lon: Double) {
        if (!checkMockLocationEnabled()) {
            return
        }
        gpsMockLocationProvider?.pushLocation(lat, lon)
    }

    override fun removeTestProvider() {
        try {
            // When mocking is not allowed, nothing is removed. The provider reference is kept
            // after shutdown, so a later enableMockLocation will not add the test provider again.
            if (!checkMockLocationEnabled()) {
                return
            }
            gpsMockLocationProvider?.shutdown()
        } catch (ex: Throwable) {
        }
    }
}
