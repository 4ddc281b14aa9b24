package com.quatanix.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quatanix.framework.worker.DeviceRegistrationWorker;
import com.quatanix.framework.worker.MonthlyFcmTokenSyncWorker;

import com.speednetdt.lite.R;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import z4.ActivityMainBinding;

/**
 * The launcher: shows activity_main through the data binding mapper and, when the system has not
 * yet allowed this app to run a VPN, asks the user for that consent. It sets the background work
 * going: the device's registration until it is saved, and the monthly push-token sync.
 */
public class MainActivity extends Activity {
  ActivityMainBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    Intent consent = VpnService.prepare(this);
    if (consent != null) {
      startActivityForResult(consent, 0);
    }
    WorkManager workManager = WorkManager.getInstance(this);
    // The flag is read on each start, and the enqueue is not unique, so every start before the
    // device is saved queues another registration.
    if (!MMKV.defaultMMKV().decodeBool("HAS_SAVED_DEVICE")) {
      workManager.enqueue(new OneTimeWorkRequest.Builder(DeviceRegistrationWorker.class).build());
    }
    // Thirty days from now; KEEP leaves an enqueued sync in place, so a new start does not reset it.
    workManager.enqueueUniqueWork("MonthlyFcmTokenSyncWorker", ExistingWorkPolicy.KEEP,
        new OneTimeWorkRequest.Builder(MonthlyFcmTokenSyncWorker.class).setInitialDelay(30, TimeUnit.DAYS).build());
  }
}
