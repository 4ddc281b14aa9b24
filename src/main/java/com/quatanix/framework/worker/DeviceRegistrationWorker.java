/*
 * A background job that registers this device with the device API and records locally that
 * registration is done. It fetches the API client and MMKV store lazily through Koin, builds a
 * readable device name from build properties, and sends it with the app-wide device ID. Any
 * failure, including an unset device ID, asks WorkManager to run it again rather than failing
 * permanently.
 */
package com.quatanix.framework.worker;

import android.content.Context;
import android.os.Build;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.tencent.mmkv.MMKV;

import appstate.AppState;

import deviceapi.DeviceApi;
import deviceapi.DeviceInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class DeviceRegistrationWorker extends CoroutineWorker implements KoinComponent {
    public final Object lazyDeviceApi;
    public final Object lazyMmkv;

    public DeviceRegistrationWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        // Both dependencies resolve from Koin on first getValue, and SYNCHRONIZED mode gives one
        // instance even if accessed from several threads.
        this.lazyDeviceApi = LazyKt.lazy(mode, () -> getKoin().get(JvmClassMappingKt.getKotlinClass(DeviceApi.class), null, null));
        this.lazyMmkv = LazyKt.lazy(mode, () -> getKoin().get(JvmClassMappingKt.getKotlinClass(MMKV.class), null, null));
    }

    @Override
    public final Object doWork(Continuation continuation) {
        Object result;
        String deviceName;
        try {
            DeviceApi api = (DeviceApi) ((Lazy) this.lazyDeviceApi).getValue();
            String deviceId = AppState.deviceId;
            // An unset device ID throws here, and the catch below turns it into a retry, so
            // registration waits until the ID is set.
            if (deviceId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceId");
                throw null;
            }

            // With manufacturer "M", model "X", release "14" and SDK 34, this yields "M X, ANDROID
            // 14 (API 34)".
            deviceName = Build.MANUFACTURER +
                    " " +
                    Build.MODEL +
                    ", ANDROID " +
                    Build.VERSION.RELEASE +
                    " (API " +
                    Build.VERSION.SDK_INT +
                    ")";

            // The HAS_SAVED_DEVICE flag is written only after registerDevice returns without
            // throwing, so a failed call never marks the device as saved.
            api.registerDevice(new DeviceInfo(deviceId, deviceName));
            ((MMKV) ((Lazy) this.lazyMmkv).getValue()).putBoolean("HAS_SAVED_DEVICE", true);

            result = Result.success();
        } catch (Exception e) {
            // Every exception maps to retry, so WorkManager reschedules the job instead of
            // dropping it.
            result = Result.retry();
        }
        return result;
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
