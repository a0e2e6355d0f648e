/*
 * Builds every view model from the Koin graph that the application starts under Robolectric, so a
 * missing or unbuildable definition fails here rather than when a screen opens. The android id is
 * written to secure settings before the first lookup. Koin is stopped after the test so the next
 * test's application can start it again.
 */
package com.priteno.depinbooster.model

import android.provider.Settings
import androidx.lifecycle.ViewModel
import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.ui.device.DeviceViewModel
import com.priteno.depinbooster.ui.device.add.AddDeviceViewModel
import com.priteno.depinbooster.ui.device.details.DeviceDetailsViewModel
import com.priteno.depinbooster.ui.device.wifi.ChangeViewModel
import com.priteno.depinbooster.ui.explore.ExploreViewModel
import com.priteno.depinbooster.ui.map.MapViewModel
import com.priteno.depinbooster.ui.map.OpenStreeMapViewModel
import com.priteno.depinbooster.ui.mine.MineViewModel
import com.priteno.depinbooster.ui.mine.RecordsViewModel
import com.priteno.depinbooster.ui.mine.debug.DebugViewModel
import com.priteno.depinbooster.ui.mine.edit.MineEditModel
import com.priteno.depinbooster.ui.mine.email.EmailViewModel
import com.priteno.depinbooster.ui.mine.feedback.FeedbackViewModel
import com.priteno.depinbooster.ui.mine.setting.AboutViewModel
import com.priteno.depinbooster.ui.mine.setting.SettingViewModel
import com.priteno.depinbooster.ui.ntrip.NtripViewModel
import com.priteno.depinbooster.ui.quest.QuestViewModel
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** AppApplication starts Koin with appModule; every view model of KoinViewModel.kt is then created from it. */
@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun `the app's graph creates every view model`() {
        val app = RuntimeEnvironment.getApplication()
        // Written before any lookup, so a definition that reads ANDROID_ID when it is created gets
        // this value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // GlobalContext.get() throws if Koin was not started, so reaching the loop shows that the
        // application started it.
        val koin = GlobalContext.get()
        // A get by KClass throws when a definition or one of its dependencies cannot be built, so
        // each view model is built once and any failure stops the test at that class; a view model
        // added to KoinViewModel.kt is not checked until it is listed here too.
        listOf(
            MainViewModel::class, MapViewModel::class, OpenStreeMapViewModel::class, DeviceViewModel::class,
            AddDeviceViewModel::class, DeviceDetailsViewModel::class, ChangeViewModel::class, ExploreViewModel::class,
            QuestViewModel::class, MineViewModel::class, RecordsViewModel::class, MineEditModel::class,
            EmailViewModel::class, FeedbackViewModel::class, AboutViewModel::class, SettingViewModel::class,
            NtripViewModel::class, DebugViewModel::class,
        ).forEach { assertNotNull(koin.get<ViewModel>(it)) }
    }
}
