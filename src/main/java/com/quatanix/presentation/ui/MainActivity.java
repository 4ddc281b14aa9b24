package com.quatanix.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.speednetdt.lite.R;

import z4.ActivityMainBinding;

/**
 * The launcher: shows activity_main through the data binding mapper and, when the system has not
 * yet allowed this app to run a VPN, asks the user for that consent.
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
  }
}
