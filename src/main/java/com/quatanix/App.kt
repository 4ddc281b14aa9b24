package com.quatanix

import android.app.Application
import appstate.AppState
import com.tencent.mmkv.MMKV
import deviceapi.DeviceApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import repository.FcmTokenRepository
import java.util.UUID

/** The app's start: sets up what the services and workers need before any of them runs. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // MMKV must be initialized before any defaultMMKV call, including the Koin singles below.
        MMKV.initialize(this)
        // This installation's id: made once, then kept in MMKV.
        val mmkv = MMKV.defaultMMKV()
        AppState.deviceId = mmkv.decodeString("DEVICE_ID") ?: UUID.randomUUID().toString().also { mmkv.encode("DEVICE_ID", it) }
        // Koin starts last, once deviceId is set.
        startKoin { modules(appModule) }
    }

    /** Called only in emulated processes (Robolectric), where the next Application starts its own Koin. */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        val appModule = module {
            single { MMKV.defaultMMKV() }
            // The system property, when set, replaces the default base URL. It is read when the
            // single is first resolved.
            single { DeviceApi(System.getProperty(DeviceApi.BASE_URL_SETTING, DeviceApi.DEFAULT_BASE_URL)) }
            single { FcmTokenRepository(get()) }
        }
    }
}
