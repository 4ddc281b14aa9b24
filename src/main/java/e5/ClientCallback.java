package e5;

import android.app.NotificationManager;
import android.content.Context;

import kotlin.jvm.functions.Function0;

import p5.VpnManager;

/**
 * Lazy initializer of a VPN client's helpers: kind 0 gives the VpnManager, kind 1 the notifier
 * (the owner's NotificationManager).
 */
public final class ClientCallback implements Function0<Object> {
    public final Object owner;
    public final int    kind;

    public ClientCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind  = kind;
    }

    @Override public final Object invoke() {
        // Any kind other than 0 gets the notifier, so the owner must then be a Context.
        if (kind == 0)
            return new VpnManager();
        return ((Context) owner).getSystemService(NotificationManager.class);
    }
}
