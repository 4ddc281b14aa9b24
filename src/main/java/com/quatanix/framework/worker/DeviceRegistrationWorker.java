package com.quatanix.framework.worker;

import android.content.Context;
import android.os.Build;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.f_2;
import com.tencent.mmkv.MMKV;

import appstate.AppState;

import checks.NullChecks;

import component.DependencyComponent;

import componentext.ComponentExtensions;

import container.DependencyContainer;

import coroutine.Continuation;

import deviceapi.DeviceApi;
import deviceapi.DeviceInfo;

import lazyinit.LazyMode;
import lazyinit.LazyValue;

import workerinject.LazyWorkerDependency;

import workresult.RetryResult;
import workresult.SuccessResult;

/**
 * Worker that registers this device with the device API and records in MMKV that the registration
 * was saved.
 */
public final class DeviceRegistrationWorker extends CoroutineWorker implements DependencyComponent {
    public final Object deviceApi$delegate;
    public final Object mmkv$delegate;

    public DeviceRegistrationWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        // Both dependencies are resolved lazily under a synchronized mode, on first use inside the
        // work method.
        LazyMode mode = LazyMode.SYNCHRONIZED;
        this.deviceApi$delegate = f_2.i(mode, new LazyWorkerDependency(this, 0));
        this.mmkv$delegate = f_2.i(mode, new LazyWorkerDependency(this, 1));
    }

    @Override
    public final Object d(Continuation continuation) {
        Object result;
        String deviceName;
        try {
            DeviceApi api = (DeviceApi) ((LazyValue) this.deviceApi$delegate).getValue();
            String deviceId = AppState.deviceId;
            if (deviceId == null) {
                NullChecks.throwUninitialized("deviceId");
                throw null;
            }

            // Device name reads as manufacturer and model, then ", ANDROID" with the release, then
            // the API level in parentheses.
            deviceName = Build.MANUFACTURER +
                    " " +
                    Build.MODEL +
                    ", ANDROID " +
                    Build.VERSION.RELEASE +
                    " (API " +
                    Build.VERSION.SDK_INT +
                    ")";

            // The flag is written only after registerDevice returns, so a failed call leaves it
            // unset and a retry will register again.
            api.registerDevice(new DeviceInfo(deviceId, deviceName));
            ((MMKV) ((LazyValue) this.mmkv$delegate).getValue()).putBoolean("HAS_SAVED_DEVICE", true);

            result = new SuccessResult();
        } catch (Exception e) {
            result = new RetryResult();
        }
        return result;
    }

    @Override
    public final DependencyContainer getContainer() {
        return ComponentExtensions.containerOf(this);
    }
}
