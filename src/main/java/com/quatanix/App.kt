package com.quatanix

import android.app.Application
import android.provider.Settings
import appstate.AppState
import com.tencent.mmkv.MMKV
import deviceapi.DeviceApi
import org.koin.core.context.startKoin
import org.koin.dsl.module
import repository.FcmTokenRepository

/** The app's start: sets up what the services and workers need before any of them runs. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        AppState.deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        startKoin { modules(appModule) }
    }

    companion object {
        val appModule = module {
            single { MMKV.defaultMMKV() }
            single { DeviceApi(System.getProperty(DeviceApi.BASE_URL_SETTING, DeviceApi.DEFAULT_BASE_URL)) }
            single { FcmTokenRepository(get()) }
        }
    }
}
