/*
 * A background job that sends a new push-notification token for this device to the device API. The
 * token comes from the worker's input data, and the device ID from app-wide state. A missing or
 * non-string token fails the job for good, while an API error or unset device ID logs and retries.
 */
package com.quatanix.framework.worker;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import appstate.AppState;

import deviceapi.DeviceApi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class FcmTokenSyncWorker extends CoroutineWorker implements KoinComponent {
    public final Object lazyDeviceApi;

    public FcmTokenSyncWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.lazyDeviceApi = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> getKoin().get(JvmClassMappingKt.getKotlinClass(DeviceApi.class), null, null));
    }

    @Override
    public final Object doWork(Continuation continuation) {
        String token;
        // Token passed in through the worker's input data
        Object tokenValue = getInputData().getKeyValueMap().get("token");
        // An absent key or a value of any other type both leave the token null.
        if (tokenValue instanceof String) {
            token = (String) tokenValue;
        } else {
            token = null;
        }

        if (token == null) {
            // Failure rather than retry, since rerunning with the same input data would find the
            // same missing token.
            return Result.failure();
        }

        try {
            String deviceId = AppState.deviceId;
            if (deviceId != null) {
                ((DeviceApi) ((Lazy) this.lazyDeviceApi).getValue()).updateFcmToken(deviceId, token);
                return Result.success();
            }

            // Unlike a missing token, an unset device ID lands in the catch below and becomes a
            // retry, allowing a later run once the ID exists.
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            return Result.retry();
        }
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
