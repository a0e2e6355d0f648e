/*
 * Application subclass that sets up logging, crash reporting and the osmdroid tile cache, then
 * starts Koin with appModule. onCreate runs the three init steps first, so they finish before
 * dependency injection starts.
 */
package com.priteno.depinbooster

import android.app.Application
import android.util.Log
import com.priteno.depinbooster.model.appModule
import com.priteno.utils.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.osmdroid.config.Configuration

class AppApplication : Application() {

    private fun initBugly() {
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    /**
     * Only initializes LogUtils with false and writes an info log.
     */
    private fun initMapbox() {
        LogUtils.init(false)
        Log.i(AppApplication::class.java.name, "init Mapbox")
    }

    /**
     * Creates the cache directory if it is missing before osmdroid is pointed at it; the user
     * agent is the package name.
     */
    private fun initOpenStreeMap() {
        val osmBaseDir = File(cacheDir, "osmdroid_cache")
        if (!osmBaseDir.exists()) {
            osmBaseDir.mkdirs()
        }

        // 设置 OSMDroid 配置
        Configuration.getInstance().userAgentValue = packageName
        // Max and trim sizes are equal: 100 × 1024 × 1024 = 104,857,600 bytes.
        Configuration.getInstance().tileFileSystemCacheMaxBytes = 100L * 1024 * 1024
        Configuration.getInstance().tileFileSystemCacheTrimBytes = 100L * 1024 * 1024
        Configuration.getInstance().osmdroidBasePath = osmBaseDir
    }

    override fun onCreate() {
        super.onCreate()

        initMapbox()
        initBugly()
        initOpenStreeMap()

        // Koin starts last, with this application as its Android context.
        startKoin {
            androidLogger()
            androidContext(this@AppApplication)
            modules(appModule)
        }
    }
}
