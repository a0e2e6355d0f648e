package com.priteno.depinbooster

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.network.repository.file.FileRepository
import com.priteno.geopulse.model.DeviceLocationInfo
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The RTK recording's upload to the file service with its record, and About's OTA version check. */
@RunWith(RobolectricTestRunner::class)
class UploadJobsTest {
    @get:Rule(order = 0) val run = AppRun()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun `a run's recorded files go to the file service and each gets its record`() {
        bindReceiver()
        // The files the map's run records (OpenStreeMapViewModel: createFile/createRtcmFile at start) ...
        val files = run.koin.get<FileManageRepository>()
        val data = files.createFile(run.receiver.serial).apply { writeBytes("\$GNGGA,1\r\n".toByteArray() + byteArrayOf(0, -1, 7)) }
        val rtcm = files.createRtcmFile(run.receiver.serial).apply { writeBytes(byteArrayOf(0xD3.toByte(), 0, 2, 1, 2, -128)) }
        val sent = data.readBytes() to rtcm.readBytes()
        // ... and the call its run stop makes (uploadRtkDataFile).
        files.release()
        runBlocking {
            run.koin.get<FileRepository>().uploadFile(data, rtcm, DeviceLocationInfo(latitude = 31.5, longitude = 121.25), 1000L, 2000L)
        }
        assertTrue(run.runUntil { run.backend.fileRecords().size == 2 })
        assertArrayEquals(sent.first, run.backend.file(data.name))
        assertArrayEquals(sent.second, run.backend.file(rtcm.name))
        val record = run.backend.fileRecords().single { it.fileName == data.name }
        assertEquals(listOf(run.receiver.serial, PHONE, "31.5", "121.25", 1000L, 2000L),
            listOf(record.hyfixNo, record.phoneNo, record.latitude, record.longitude, record.start, record.end))
        assertFalse(data.exists() || rtcm.exists()) // uploaded files are removed from the phone
    }

    /** The receiver's serial bound to this phone at the stand-in, and the bind the app keeps for it. */
    private fun bindReceiver() {
        run.backend.allowSerial(run.receiver.serial)
        val c = URL("${run.backend.url}/api/binding").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use {
            it.write("""{"phoneNo":"$PHONE","hyfixNo":"${run.receiver.serial}","hyfixNoCiphertext":"c","hyfixName":"${run.receiver.name}","wifiName":"","installationDate":"2024-01-01"}""".toByteArray())
        }
        assertTrue(c.inputStream.readBytes().decodeToString().contains("\"success\":true"))
        runBlocking {
            run.koin.get<AppInfoStoreRepository>()
                .setDeviceBindInfo(CacheDeviceBindInfo(deviceName = run.receiver.name, deviceNo = run.receiver.serial), null)
        }
    }

    private companion object {
        const val PHONE = "5a1d0c0ffee1d00d"
    }
}
