package com.quatanix.framework.service;

import a5.ActiveServer;
import a5.Localizer;

import aa.LocalizerInitializer;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.core.content.ContextCompat;

import b5.ConnectionHolder;

import com.speednetdt.lite.R;

import e5.ClientCallback;
import e5.StateReceiver;

import f7.ReceiverUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import m4.AppMessage;

import p5.VpnManager;

import q4.VpnController;

import u6.ToastUtil;

/**
 * Quick settings tile that starts or stops the VPN and reflects its state in the tile's label,
 * icon and subtitle.
 */
public final class QSTileService extends TileService {
    public        StateReceiver stateReceiver;
    /**
     * Starts as "DISCONNECTED"; only "CONNECTED" and "CONNECTING" change the subtitle shown in
     * refreshTile.
     */
    public        String    connectionState = "DISCONNECTED";
    public final  Object    lazyVpnManager;
    public final  Object    lazyNotifier;
    public final  Lazy      lazyLabels;

    public QSTileService() {
        this.lazyVpnManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ClientCallback(this, 0));
        this.lazyNotifier   = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ClientCallback(this, 1));
        this.lazyLabels     = LazyKt.lazy(new LocalizerInitializer(6, this));
    }

    /**
     * state follows the Tile constants: 1 is inactive, 2 is active; any other value leaves the
     * icon null.
     */
    public final void refreshTile(int state) {
        Icon iconWithResource; String str = getString(R.string.app_name);

        if (state == 1)
            iconWithResource = Icon.createWithResource(getApplicationContext(), R.drawable.ic_qs_tile_off);
        else
            iconWithResource = null;

        // When active, the label shows the current server's label, falling back to the app name if
        // no server is active.
        if (state == 2) {
            ActiveServer activeServer = ((VpnManager) (ConnectionHolder) ((Lazy) lazyVpnManager).getValue()).getActiveServer();

            if (activeServer != null)
                str = activeServer.label;

            else {
                str = getString(R.string.app_name);
            }

            iconWithResource = Icon.createWithResource(getApplicationContext(), R.drawable.ic_qs_tile_on);
        }

        Tile qsTile = getQsTile();
        if (qsTile != null)
            qsTile.setLabel(str);

        Tile qsTile2 = getQsTile();
        if (qsTile2 != null)
            qsTile2.setIcon(iconWithResource);

        Tile qsTile3 = getQsTile();
        if (qsTile3 != null)
            qsTile3.setState(state);

        // Tile subtitles exist only from API 29, so older devices get label, icon and state only.
        if (Build.VERSION.SDK_INT >= 29) {
            Tile qsTile4 = getQsTile();
            if (qsTile4 != null) {
                Lazy lazyImpl = this.lazyLabels;

                // The second argument to localize is the fallback text used when no translation is
                // found.
                CharSequence value = ((Localizer) lazyImpl.getValue()).localize("LBL_STATE_DISCONNECTED", "DESCONECTADO").value();

                if (Intrinsics.areEqual(this.connectionState, "CONNECTED"))
                    value = ((Localizer) lazyImpl.getValue()).localize("LBL_VPN_ESTABLISHED", "VPN ESTABELECIDA").value();

                else if (Intrinsics.areEqual(this.connectionState, "CONNECTING"))
                    value = ((Localizer) lazyImpl.getValue()).localize("LBL_STATE_CONNECTING", "CONECTANDO...").value();

                qsTile4.setSubtitle(value);
            }
        }

        // The label, icon, state and subtitle above take effect only after updateTile is called.
        Tile qsTile5 = getQsTile();
        if (qsTile5 != null)
            qsTile5.updateTile();
    }

    @Override public final void onClick() {
        super.onClick();

        try {
            Tile qsTile = getQsTile();

            // Toggling is based on the tile's displayed state; a null tile does nothing.
            Integer mState = qsTile != null ? Integer.valueOf(qsTile.getState()) : null;

            if (mState != null) {
                if (mState.intValue() == 1) {
                    Context context = getApplicationContext();

                    VpnController.start(context);
                }

                else if (mState.intValue() == 2) {
                    Context context2 = getApplicationContext();

                    VpnController.stop(context2);
                }
            }
        }

        catch (Exception ex) {
            String message = ex.getMessage();

            if (message == null) {
                message = "failed to start service from quick settings";
            }
            ToastUtil.show(this, message);
        }
    }

    @Override public final void onStartListening() {
        super.onStartListening();

        // Shows the inactive state first; the real state arrives through the receiver registered
        // below.
        refreshTile(1);

        try {
            StateReceiver stateReceiver = new StateReceiver(0, this);

            this.stateReceiver = stateReceiver;
            IntentFilter intentFilter = new IntentFilter("DT_ACTION_ACTIVITY");
            try {
                // Flag 4 registers the receiver as not exported, so only this app's broadcasts
                // reach it.
                ContextCompat.registerReceiver(this, stateReceiver, intentFilter, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMessage appMessage = AppMessage.MSG_REGISTER_CLIENT;

            Context applicationContext = getApplicationContext();

            // Asks the VPN side to register this client, which should prompt a state broadcast
            // back to the receiver.
            appMessage.sendDefault(applicationContext);

        } catch (Throwable th) {
            // Any failure while listening starts is wrapped and dropped, leaving the tile in the
            // inactive state.
            ResultKt.createFailure(th);
        }
    }

    @Override public final void onStopListening() {
        super.onStopListening();

        StateReceiver stateReceiver = this.stateReceiver;
        if (stateReceiver != null) {
            ReceiverUtil.unregister(this, stateReceiver);
        }

        // Cleared so a second stop without a new start does not unregister the same receiver
        // twice.
        this.stateReceiver = null;
    }
}
