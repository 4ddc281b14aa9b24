package androidx.lifecycle;

import android.net.VpnService;

/** The app's own VPN builder setting (API 29+), moved into this package by the shrinker. */
public final class VpnBuilderSettings {
    private VpnBuilderSettings() {}

    /** Marks the VPN as not metered, so it takes the underlying network's metering. */
    public static void setNotMetered(VpnService.Builder builder) {
        // setMetered exists only from API 29, so callers must check the level before calling.
        builder.setMetered(false);
    }
}
