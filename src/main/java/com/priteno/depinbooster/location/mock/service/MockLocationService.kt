/*
 * Foreground service that forwards each RTK fix from NmeaAnalyzeRepository into the mock location
 * use case while it runs. onCreate first promotes the service to the foreground with a
 * low-importance notification, then starts a collector on GlobalScope. onDestroy cancels that
 * collector before asking the use case to remove the test provider. Both dependencies are injected
 * with Koin.
 */
package com.priteno.depinbooster.location.mock.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.priteno.depinbooster.R
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MockLocationService : Service() {
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository by inject()

    internal val mockLocationProviderUseCase: MockLocationProviderUseCase by inject()

    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundService()
        observeLocationPoint()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("MockLocation MockLocationService onDestroy")
        // The collector is cancelled first so that new emissions stop calling into the use case
        // while the provider is being removed.
        observeJob?.cancel()
        try {
            mockLocationProviderUseCase.removeTestProvider()
        } catch (_: Throwable) { }
    }

    private fun startForegroundService() {
        // Notification id 1 is used. A service started as a foreground service must reach this
        // call soon after starting, or the system stops it.
        startForeground(1, createNotification())
    }

    @SuppressLint("NewApi")
    private fun createNotification(): Notification {
        val channel = createMockLocationChannel()
        // Creating a channel whose id already exists does not add a second one, so running
        // onCreate again is harmless. The id here must match the one passed to the builder.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        return NotificationCompat.Builder(this, "mock_location_service_channel")
            .setContentTitle("GEO-PULSE Location Service")
            .setContentText("GEO-PULSE location...")
            .setSmallIcon(R.mipmap.ic_logo)
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createMockLocationChannel(): NotificationChannel {
        return NotificationChannel(
            "mock_location_service_channel",
            "Mock Location Service",
            NotificationManager.IMPORTANCE_LOW
        )
    }

    private var observeJob: Job? = null

    private fun observeLocationPoint() {
        // GlobalScope is not tied to the service's lifecycle, so observeJob is the only handle
        // that stops this collector.
        observeJob = GlobalScope.launch(Dispatchers.IO) {
            // collectLatest cancels the handling of a fix still in progress when a newer one
            // arrives, and null fixes are skipped.
            nmeaAnalyzeRepository.rtkLocation.collectLatest { locationInfo ->
                locationInfo?.let { info ->
                    mockLocationProviderUseCase.enableMockLocation()
                    mockLocationProviderUseCase.mockLocation(info.latitude, info.longitude)
                }
            }
        }
    }
}
