/*
 * Drives a Quick Settings tile that starts or stops the VPN. While the tile is listening, a
 * StateReceiver registered for DT_ACTION_ACTIVITY is kept and MSG_REGISTER_CLIENT is sent;
 * stopping listening unregisters it. refreshTile repaints label, icon, state and, from API 29, a
 * subtitle chosen by connectionState, while a click reads the tile's current state to decide
 * between start and stop. The VPN manager and localizer are built lazily on first use.
 */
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

import com.speednetdt.lite.R;

import e5.ClientCallback;
import e5.StateReceiver;

import f7.ReceiverUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;

import m4.AppMessage;

import p5.VpnManager;

import q4.VpnController;

import u6.ToastUtil;

public final class QSTileService extends TileService {
    public        StateReceiver stateReceiver;
    /**
     * refreshTile compares this with CONNECTED and CONNECTING; the initial value, like any other,
     * selects the disconnected subtitle.
     */
    public        String    connectionState = "DISCONNECTED";
    public final  Object    lazyVpnManager;
    public final  Object    lazyNotifier;
    public final  Lazy      lazyLabels;

    public QSTileService() {
        // These use SYNCHRONIZED mode explicitly; lazyLabels uses Kotlin's default lazy, which is
        // synchronized as well.
        this.lazyVpnManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ClientCallback(this, 0));
        this.lazyNotifier   = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ClientCallback(this, 1));
        this.lazyLabels     = LazyKt.lazy(new LocalizerInitializer(6, this));
    }

    /**
     * state is one of the Tile constants, STATE_INACTIVE or STATE_ACTIVE; any other value leaves
     * the icon null.
     */
    public final void refreshTile(int state) {
        // Defaults to the app name; only the active branch can replace it with the server label.
        Icon icon; String label = getString(R.string.app_name);

        if (state == Tile.STATE_INACTIVE)
            icon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_qs_tile_off);
        else
            icon = null;

        // Example: STATE_ACTIVE with an active server labelled X shows label X and the on icon;
        // with no active server the label stays the app name.
        if (state == Tile.STATE_ACTIVE) {
            ActiveServer activeServer = ((VpnManager) ((Lazy) lazyVpnManager).getValue()).getActiveServer();

            if (activeServer != null)
                label = activeServer.label;

            else {
                label = getString(R.string.app_name);
            }

            icon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_qs_tile_on);
        }

        // Each setter re-fetches getQsTile and checks for null, since the tile may not be
        // available.
        Tile qsTile = getQsTile();
        if (qsTile != null)
            qsTile.setLabel(label);

        Tile qsTile2 = getQsTile();
        if (qsTile2 != null)
            qsTile2.setIcon(icon);

        Tile qsTile3 = getQsTile();
        if (qsTile3 != null)
            qsTile3.setState(state);

        // Tile.setSubtitle exists only from API 29, so older devices get label, icon and state
        // without a subtitle.
        if (Build.VERSION.SDK_INT >= 29) {
            Tile qsTile4 = getQsTile();
            if (qsTile4 != null) {
                CharSequence value = ((Localizer) lazyLabels.getValue()).localize("LBL_STATE_DISCONNECTED", "DESCONECTADO").value();

                if ("CONNECTED".equals(this.connectionState))
                    value = ((Localizer) lazyLabels.getValue()).localize("LBL_VPN_ESTABLISHED", "VPN ESTABELECIDA").value();

                else if ("CONNECTING".equals(this.connectionState))
                    value = ((Localizer) lazyLabels.getValue()).localize("LBL_STATE_CONNECTING", "CONECTANDO...").value();

                qsTile4.setSubtitle(value);
            }
        }

        // Setter changes reach the screen only after updateTile, so this call must stay last.
        Tile qsTile5 = getQsTile();
        if (qsTile5 != null)
            qsTile5.updateTile();
    }

    @Override public final void onClick() {
        super.onClick();

        try {
            Tile qsTile = getQsTile();

            // With no tile, mState is null and the click does nothing; STATE_UNAVAILABLE matches
            // neither branch either.
            Integer mState = qsTile != null ? Integer.valueOf(qsTile.getState()) : null;

            if (mState != null) {
                // An inactive tile starts the VPN and an active one stops it; the tile is not
                // repainted here.
                if (mState.intValue() == Tile.STATE_INACTIVE) {
                    VpnController.start(getApplicationContext());
                }

                else if (mState.intValue() == Tile.STATE_ACTIVE) {
                    VpnController.stop(getApplicationContext());
                }
            }
        }

        catch (Exception ex) {
            // A failure from start or stop is shown as a toast, using a fixed text when the
            // exception has no message.
            String message = ex.getMessage();

            if (message == null) {
                message = "failed to start service from quick settings";
            }
            ToastUtil.show(this, message);
        }
    }

    @Override public final void onStartListening() {
        super.onStartListening();

        // The tile is painted inactive at every start of listening, before any connection state is
        // known.
        refreshTile(Tile.STATE_INACTIVE);

        try {
            StateReceiver stateReceiver = new StateReceiver(0, this);

            this.stateReceiver = stateReceiver;
            IntentFilter intentFilter = new IntentFilter("DT_ACTION_ACTIVITY");
            // A registration failure is printed and absorbed by this inner catch, so
            // MSG_REGISTER_CLIENT is still sent.
            try {
                // Registered as not exported, so only this app's broadcasts reach it.
                ContextCompat.registerReceiver(this, stateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMessage.MSG_REGISTER_CLIENT.sendDefault(getApplicationContext());

        } catch (Throwable th) {
            // Other throwables are wrapped by createFailure and the result is not kept, so errors
            // in this block never leave the method.
            ResultKt.createFailure(th);
        }
    }

    @Override public final void onStopListening() {
        super.onStopListening();

        // Unregisters only if onStartListening stored a receiver.
        StateReceiver stateReceiver = this.stateReceiver;
        if (stateReceiver != null) {
            ReceiverUtil.unregister(this, stateReceiver);
        }

        // Cleared so a repeated stop does not unregister the same receiver twice; the next start
        // creates a new one.
        this.stateReceiver = null;
    }
}
