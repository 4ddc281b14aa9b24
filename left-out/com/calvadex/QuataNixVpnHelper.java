/*
 * Registers a single private instance as the VPN launcher under the "QUATANIX" key when the class
 * loads, and launching starts the VPN service with the config and CDN list as intent extras.
 */
package com.calvadex;

import android.content.Context;
import android.content.Intent;

import com.calvadex.service.QuataNixVpnService;

import java.util.ArrayList;
import java.util.List;

import vpn.VpnConfig;
import vpn.VpnLauncher;
import vpn.VpnLaunchers;

public final class QuataNixVpnHelper implements VpnLauncher {

    static {
        QuataNixVpnHelper helper = new QuataNixVpnHelper();
        VpnLaunchers.launchers.put("QUATANIX", helper);
    }

    private QuataNixVpnHelper() {}

    @Override
    public final void launch(Context context, VpnConfig config, List cdns) {
        Intent intent = new Intent(context, QuataNixVpnService.class);

        intent.putExtra("config", config);
        // The list is copied into an ArrayList because the raw List interface is not Serializable
        // and cannot be put into the Intent as-is.
        intent.putExtra("cdns", new ArrayList(cdns));

        context.startService(intent);
    }
}
