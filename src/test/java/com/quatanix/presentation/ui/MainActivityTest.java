/*
 * Starts MainActivity under Robolectric and prints its view tree to standard output. It checks
 * that the activity shows the activity_main binding root and asks for VPN consent with the intent
 * the shadowed VpnService.prepare is set to return. A second test starts the activity twice
 * against a local DeviceBackendServer. It checks that exactly one monthly token sync is enqueued
 * as unique work, that only the first start registers the device, and that the saved-device flag
 * stays set.
 */
package com.quatanix.presentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import appstate.AppState;
import backend.DeviceBackendServer;
import com.tencent.mmkv.MMKV;
import deviceapi.DeviceApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import z4.ActivityMainBinding;

/** The start: run with `mvn -q test -Dtest=MainActivityTest`; it prints what the activity shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Prints the view's class, its tag and, for text views, the text, then recurses into children
   * with two more spaces of indent, so nesting shows as indentation.
   */
  private static void print(View view, String indent) {
    System.out.println(indent + view.getClass().getName() + " tag=" + view.getTag()
        + (view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : ""));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }

  @Test
  public void startsShowingActivityMainAndAsksForVpnConsent() {
    Intent consent = new Intent().setClassName("com.android.vpndialogs",
        "com.android.vpndialogs.ConfirmDialog");
    // Makes VpnService.prepare return this intent, meaning consent is still needed, so the
    // activity should start it for a result.
    ShadowVpnService.setPrepareResult(consent);

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // The first child of the content frame is the view the activity set as its content.
    View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("MainActivity shows:");
    print(shown, "  ");
    Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
    System.out.println("and asks for VPN consent with " + asked);
    assertEquals(ActivityMainBinding.class, activity.binding.getClass());
    assertSame(shown, activity.binding.getRoot());
    // The root carries the data binding layout tag that maps it to ActivityMainBinding.
    assertEquals("layout/activity_main_0", shown.getTag());
    // Same instance rather than an equal copy, so the activity passed on the prepare result as it
    // was.
    assertSame(consent, asked);
  }

  @Test
  public void startRegistersTheDeviceAndSchedulesTheMonthlySyncOnce() throws Exception {
    // try-with-resources closes the backend even when an assertion fails.
    try (DeviceBackendServer backend = new DeviceBackendServer(0)) {
      System.setProperty(DeviceApi.BASE_URL_SETTING, backend.baseUrl());
      WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
      // Two starts on the same WorkManager check that a second start neither duplicates the unique
      // monthly work nor registers the device again.
      for (int start = 0; start < 2; start++) {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Read on the work executor, after the registration enqueued before it has run.
        List<WorkInfo> monthly = workManager.getWorkInfosForUniqueWork("MonthlyFcmTokenSyncWorker").get();
        assertEquals(1, monthly.size());
        assertEquals(WorkInfo.State.ENQUEUED, monthly.get(0).getState());
        // The first start registers the device; the second registers none.
        assertEquals(start == 0 ? List.of(AppState.deviceId) : List.of(), List.copyOf(backend.devices.keySet()));
        assertTrue(MMKV.defaultMMKV().decodeBool("HAS_SAVED_DEVICE"));
        // Cleared so the second pass sees only registrations made by its own start.
        backend.devices.clear();
      }
    }
  }
}
