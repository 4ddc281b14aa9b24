package com.quatanix.framework.worker;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.f_2;

import appstate.AppState;

import checks.NullChecks;

import component.DependencyComponent;

import componentext.ComponentExtensions;

import container.DependencyContainer;

import coroutine.Continuation;

import deviceapi.DeviceApi;

import inject.LazyDependency;

import lazyinit.LazyMode;
import lazyinit.LazyValue;

import workresult.FailureResult;
import workresult.RetryResult;
import workresult.SuccessResult;

/**
 * Worker that sends the token from its input data to the device API for the current deviceId.
 */
public final class FcmTokenSyncWorker extends CoroutineWorker implements DependencyComponent {
    public final Object deviceApi$delegate;

    public FcmTokenSyncWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.deviceApi$delegate = f_2.i(LazyMode.SYNCHRONIZED, new LazyDependency(3, this));
    }

    @Override
    public final Object d(Continuation continuation) {
        String token;
        // Token passed in through the worker's input data
        Object tokenValue = this.b.b.a.get("token");
        if (tokenValue instanceof String) {
            token = (String) tokenValue;
        } else {
            token = null;
        }

        // A missing or non-string token is a permanent failure; retrying cannot supply input data
        // that was never given.
        if (token == null) {
            return new FailureResult();
        }

        // Only errors after the token check lead to a retry, including an unset deviceId, whose
        // uninitialized check throws inside this try.
        try {
            String deviceId = AppState.deviceId;
            if (deviceId != null) {
                ((DeviceApi) ((LazyValue) this.deviceApi$delegate).getValue()).updateFcmToken(deviceId, token);
                return new SuccessResult();
            }

            NullChecks.throwUninitialized("deviceId");
            throw null;
        } catch (Exception e) {
            // The stack trace is printed before returning the retry result.
            e.printStackTrace();
            return new RetryResult();
        }
    }

    @Override
    public final DependencyContainer getContainer() {
        return ComponentExtensions.containerOf(this);
    }
}
