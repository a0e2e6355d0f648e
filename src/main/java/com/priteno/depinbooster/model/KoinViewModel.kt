/*
 * Builds one Koin module that says how each screen's ViewModel is made from shared use cases and
 * repositories. Each viewModel block is a factory that Koin runs when an Android component asks
 * for that ViewModel. Inside a block, get<T>() looks up each dependency in the container, so every
 * type requested here must be defined in a loaded module, or resolution throws when the screen
 * opens. Some blocks pull dependencies into locals first, and others call get inline as
 * constructor arguments; both produce the same instance graph. The module holds no state of its
 * own.
 */
package com.priteno.depinbooster.model

import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.IotexConfigRepository
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.hexagon.H3UseCase
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.network.ota.OtaRepository
import com.priteno.depinbooster.network.repository.config.BaseConfigRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.network.repository.download.DownloadRepository
import com.priteno.depinbooster.network.repository.email.EmailRepository
import com.priteno.depinbooster.network.repository.file.FileRepository
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtk.DeviceOtaUseCase
import com.priteno.depinbooster.rtk.DeviceStatesUaeCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.tools.WifiManagerUtils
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
import com.priteno.depinbooster.usecase.DeviceUseCase
import com.priteno.depinbooster.usecase.MapDataUseCase
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.depinbooster.web3.IoTexRepository
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import com.priteno.geopulse.repository.SatelliteAnalyzeRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Eighteen ViewModel types are registered here, each once. Because these are viewModel
 * definitions, an instance is kept in the requesting ViewModelStore, so the same screen keeps it
 * across configuration changes instead of running the block again.
 */
val koinViewModel = module {
    // MainViewModel; dependencies are resolved in this order before construction
    viewModel {
        // The locals are resolved top to bottom, but the constructor takes them in a different
        // order: rtcmUseCase, questRepository and locationPointUseCase are passed last, after
        // downloadRepository. When adding a parameter, follow the constructor's order, not this
        // list.
        val nmeaAnalyzeRepository = get<NmeaAnalyzeRepository>()
        val bluetoothUseCase = get<BluetoothUseCase>()
        val resourceUseCase = get<ResourceUseCase>()
        val appInfoStoreRepository = get<AppInfoStoreRepository>()
        val sharePreferenceUseCase = get<SharePreferenceUseCase>()
        // Of the ViewModels in this module, only MainViewModel receives
        // MockLocationProviderUseCase, BaseConfigRepository and DownloadRepository.
        val mockLocationProviderUseCase = get<MockLocationProviderUseCase>()
        val deviceOtaUseCase = get<DeviceOtaUseCase>()
        val deviceUseCase = get<DeviceUseCase>()
        val rtcmUseCase = get<RtcmUseCase>()
        val questRepository = get<QuestRepository>()
        val baseConfigRepository = get<BaseConfigRepository>()
        val ioTexRepository = get<IoTexRepository>()
        val downloadRepository = get<DownloadRepository>()
        val locationPointUseCase = get<LocationPointUseCase>()
        MainViewModel(
            nmeaAnalyzeRepository,
            bluetoothUseCase,
            resourceUseCase,
            appInfoStoreRepository,
            sharePreferenceUseCase,
            mockLocationProviderUseCase,
            deviceOtaUseCase,
            deviceUseCase,
            baseConfigRepository,
            ioTexRepository,
            downloadRepository,
            rtcmUseCase,
            questRepository,
            locationPointUseCase
        )
    }

    // NtripViewModel
    viewModel {
        // Inline get calls run left to right, so the lookup order here is the same as the
        // constructor's parameter order.
        NtripViewModel(
            get<BluetoothUseCase>(),
            get<NmeaAnalyzeRepository>(),
            get<ResourceUseCase>(),
            get<SharePreferenceUseCase>(),
            get<AppInfoStoreRepository>(),
            get<RtcmUseCase>()
        )
    }
    // OpenStreeMapViewModel
    viewModel {
        // mapDataUseCase is resolved before questRepository but passed after it. This is the only
        // ViewModel here that takes H3UseCase, FileRepository or MapDataUseCase.
        val h3UseCase = get<H3UseCase>()
        val resourceUseCase = get<ResourceUseCase>()
        val nmeaAnalyzeRepository = get<NmeaAnalyzeRepository>()
        val bluetoothUseCase = get<BluetoothUseCase>()
        val locationPointUseCase = get<LocationPointUseCase>()
        val appInfoStoreRepository = get<AppInfoStoreRepository>()
        val fileManageRepository = get<FileManageRepository>()
        val fileRepository = get<FileRepository>()
        val questRepository = get<QuestRepository>()
        val mapDataUseCase = get<MapDataUseCase>()
        OpenStreeMapViewModel(
            h3UseCase,
            resourceUseCase,
            nmeaAnalyzeRepository,
            bluetoothUseCase,
            locationPointUseCase,
            appInfoStoreRepository,
            fileManageRepository,
            fileRepository,
            mapDataUseCase,
            questRepository
        )
    }
    // AddDeviceViewModel
    viewModel {
        // AddDeviceViewModel is the only consumer of GeoPulseInfoAnalyzeRepository, which comes
        // from the separate geopulse package.
        AddDeviceViewModel(
            get<BluetoothUseCase>(),
            get<AppInfoStoreRepository>(),
            get<SharePreferenceUseCase>(),
            get<DeviceRepository>(),
            get<ResourceUseCase>(),
            get<GeoPulseInfoAnalyzeRepository>(),
            get<RtcmUseCase>(),
            get<DeviceUseCase>()
        )
    }
    // ChangeViewModel viewModel
    viewModel {
        // The locals are resolved in a different order from the arguments: wifiManagerUtils is the
        // second argument. ChangeViewModel is the only consumer of WifiManagerUtils.
        val nmeaAnalyzeRepository = get<NmeaAnalyzeRepository>()
        val bluetoothUseCase = get<BluetoothUseCase>()
        val wifiManagerUtils = get<WifiManagerUtils>()
        val appInfoStoreRepository = get<AppInfoStoreRepository>()
        val deviceStatesUaeCase = get<DeviceStatesUaeCase>()
        ChangeViewModel(
            nmeaAnalyzeRepository,
            wifiManagerUtils,
            bluetoothUseCase,
            appInfoStoreRepository,
            deviceStatesUaeCase
        )
    }
    // DeviceViewModel viewModel
    viewModel {
        // DeviceViewModel and ChangeViewModel both get DeviceStatesUaeCase from the container.
        // They share state through it only if that type is defined as a single elsewhere; under a
        // factory definition, each gets its own instance.
        DeviceViewModel(
            get<BluetoothUseCase>(),
            get<AppInfoStoreRepository>(),
            get<SharePreferenceUseCase>(),
            get<DeviceStatesUaeCase>(),
            get<DeviceRepository>(),
            get<ResourceUseCase>(),
            get<RtcmUseCase>()
            )
    }
    // DeviceDetailsViewModel viewModel
    viewModel {
        // AppInfoStoreRepository is passed before BluetoothUseCase here, the reverse of the order
        // used by the other device ViewModels.
        DeviceDetailsViewModel(
            get<AppInfoStoreRepository>(),
            get<BluetoothUseCase>(),
            get<ResourceUseCase>(),
            get<DeviceRepository>()
        )
    }

    // ExploreViewModel viewModel
    viewModel {
        // SatelliteAnalyzeRepository, also from the geopulse package, is requested only by
        // ExploreViewModel.
        ExploreViewModel(
            get<BluetoothUseCase>(),
            get<LocationPointUseCase>(),
            get<SatelliteAnalyzeRepository>()
        )
    }
    // MineViewModel viewModel
    viewModel {
        // MineViewModel gets the same four types as MineEditModel, except that MineEditModel also
        // receives the Application.
        MineViewModel(
            get<ResourceUseCase>(),
            get<MineRepository>(),
            get<AppInfoStoreRepository>(),
            get<SharePreferenceUseCase>()
        )
    }
    // MineEditModel viewModel
    viewModel {
        val resourceUseCase = get<ResourceUseCase>()
        val mineRepository = get<MineRepository>()
        // androidApplication() returns the Application that Koin was started with. It fails if
        // Koin was started without an Android context. MineEditModel is the only ViewModel here
        // given the Application.
        val application = androidApplication()
        val appInfoStoreRepository = get<AppInfoStoreRepository>()
        val sharePreferenceUseCase = get<SharePreferenceUseCase>()
        // sharePreferenceUseCase is passed before appInfoStoreRepository, the reverse of the order
        // in which they were resolved above.
        MineEditModel(
            resourceUseCase,
            mineRepository,
            application,
            sharePreferenceUseCase,
            appInfoStoreRepository
        )
    }
    // RecordsViewModel viewModel
    viewModel {
        // Takes only MineRepository, which is also passed to MineViewModel, MineEditModel and
        // SettingViewModel.
        RecordsViewModel(
            get<MineRepository>()
        )
    }
    // QuestViewModel viewModel
    viewModel {
        // QuestViewModel is the only consumer of IotexConfigRepository. It shares IoTexRepository
        // and QuestRepository with MainViewModel.
        QuestViewModel(
            get<QuestRepository>(),
            get<IoTexRepository>(),
            get<ResourceUseCase>(),
            get<BluetoothUseCase>(),
            get<IotexConfigRepository>()
        )
    }
    // SettingViewModel viewModel
    viewModel {
        // FileManageRepository is requested only here and by OpenStreeMapViewModel.
        SettingViewModel(
            get<MineRepository>(),
            get<FileManageRepository>(),
            get<ResourceUseCase>(),
            get<BluetoothUseCase>(),
            get<AppInfoStoreRepository>(),
            get<SharePreferenceUseCase>()
        )
    }
    // AboutViewModel viewModel
    viewModel {
        // OtaRepository is requested only by AboutViewModel. DeviceOtaUseCase is shared with
        // MainViewModel.
        AboutViewModel(
            get<BluetoothUseCase>(),
            get<DeviceOtaUseCase>(),
            get<OtaRepository>()
        )
    }
    // MapViewModel viewModel
    viewModel {
        // MapViewModel needs only AppInfoStoreRepository, unlike OpenStreeMapViewModel, which
        // needs ten dependencies.
        MapViewModel(
            get<AppInfoStoreRepository>()
        )
    }
    // EmailViewModel viewModel
    viewModel {
        // emailRepository is resolved first but is the second constructor argument.
        val emailRepository = get<EmailRepository>()
        val resourceUseCase = get<ResourceUseCase>()
        EmailViewModel(
            resourceUseCase,
            emailRepository
        )
    }
    // DebugViewModel viewModel
    viewModel {
        // DebugViewModel uses RtcmUseCase, as do the main, NTRIP, device and add-device
        // ViewModels.
        DebugViewModel(
            get<RtcmUseCase>(),
            get<BluetoothUseCase>(),
            get<ResourceUseCase>(),
            get<AppInfoStoreRepository>()
        )
    }
    // FeedbackViewModel viewModel
    viewModel {
        // ResourceUseCase is requested by thirteen of the eighteen ViewModels. Here it is the only
        // dependency.
        FeedbackViewModel(
            get<ResourceUseCase>()
        )
    }
}
