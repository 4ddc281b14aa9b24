package androidx.lifecycle;

import android.net.VpnService;

/** The app's own VPN builder setting (API 29+), moved into this package by the shrinker. */
public final class I_2 {
    private I_2() {}

    /** Marks the VPN as not metered, so it takes the underlying network's metering. */
    public static void d(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
