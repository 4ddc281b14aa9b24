package q4;

import B2.ServiceStarter;

import android.content.Context;
import android.content.Intent;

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
        // Checked here so a missing tunnel fails in the caller, before the service starts.
        if (VpnServiceManager.tunnel == null)
            throw new IllegalStateException("no VPN configuration selected");

        ServiceStarter.startForegroundService(context, new Intent(context, DtVpnService.class));
    }

    /**
     * Asks DtVpnService to tear the tunnel down, as its STOP_VPN_SERVICE action does.
     */
    public static void stop(Context context) {
        // A plain startService is enough here, since this intent only delivers the stop action to
        // the service.
        context.startService(new Intent(context, DtVpnService.class).setAction("STOP_VPN_SERVICE"));
    }
}
