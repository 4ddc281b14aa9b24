package p5;

import a5.ActiveServer;

import b5.ConnectionHolder;

import com.velrifen.service.VpnServiceManager;

import o4.TunnelConfig;

/**
 * The UI side's view of the VPN that VpnServiceManager runs.
 */
public final class VpnManager implements ConnectionHolder {
    /**
     * The server of the last configured tunnel, named as the tunnel is; null when none is set.
     */
    public final ActiveServer getActiveServer() {
        // Read into a local once, so the null check and getName see the same tunnel.
        TunnelConfig tunnel = VpnServiceManager.tunnel;
        return tunnel != null ? new ActiveServer(tunnel.getName()) : null;
    }
}
