package q4;

import B2.ServiceStarter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velrifen.service.DtVpnService;
import com.velrifen.service.VpnServiceManager;

/**
 * Starts and stops the VPN service with the tunnel VpnServiceManager last configured.
 */
public final class VpnController {
    private VpnController() {
    }

    /**
     * Starts DtVpnService as VpnServiceManager.start does once the tunnel is set.
     */
    public static void start(Context context) {
        if (VpnServiceManager.tunnel == null)
            throw new IllegalStateException("no VPN configuration selected");

        Intent intent = new Intent(context, DtVpnService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceStarter.startForegroundService(context, intent);
            return;
        }
        context.startService(intent);
    }

    /**
     * Asks DtVpnService to tear the tunnel down, as its STOP_VPN_SERVICE action does.
     */
    public static void stop(Context context) {
        context.startService(new Intent(context, DtVpnService.class).setAction("STOP_VPN_SERVICE"));
    }
}
