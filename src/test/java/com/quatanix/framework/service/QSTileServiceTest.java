/*
 * Exercises the quick settings tile service against VpnServiceManager's static state and the
 * broadcasts it exchanges with the VPN side. A tile that has been created and set listening starts
 * inactive. State broadcasts, delivered by idling the main looper, then change its state, label,
 * icon and subtitle. A click either sends a STOP_VPN_SERVICE start, starts DtVpnService, or shows
 * a toast when no tunnel is configured. The static tunnel and state are reset after each test so
 * one test's setup cannot leak into the next.
 */
package com.quatanix.framework.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.speednetdt.lite.R;
import com.velrifen.service.DtVpnService;
import com.velrifen.service.VpnServiceManager;

import F1.TunnelMessage;
import T1.TunnelStateReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QSTileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void reset() {
        // VpnServiceManager keeps these in static fields, so without this reset a tunnel
        // configured by one test would still be seen by the next.
        VpnServiceManager.tunnel = null;
        VpnServiceManager.state = "DISCONNECTED";
    }

    /** Configures a tunnel as the app does and takes the service start it makes. */
    private void configure() throws Exception {
        VpnServiceManager.start(app, "{\"config\":{\"name\":\"Brasil 01\",\"mode\":\"SSH_DIRECT\","
                + "\"auth\":{\"username\":\"u\",\"password\":\"p\"},\"dns_server\":{\"dns1\":\"1.1.1.1\",\"dns2\":\"\"},"
                + "\"server\":{\"host\":\"127.0.0.1\",\"port\":22},\"config_payload\":{\"payload\":\"\"},\"udp_ports\":[]},"
                + "\"cdns\":[],\"ping\":false}");
        // start() queues a service start. Taking it here means later getNextStartedService checks
        // see only starts caused by the tile.
        shadowOf(app).getNextStartedService();
    }

    /** Lets the main looper deliver the broadcasts sent so far. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QSTileService listeningTile() {
        QSTileService service = Robolectric.buildService(QSTileService.class).create().get();
        service.onStartListening();
        // Listening alone leaves the tile inactive until a state broadcast has been delivered.
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
        return service;
    }

    @Test public void connectedTileShowsServerAndClickStops() throws Exception {
        configure();
        // The VPN side is connected and listens on "DT_ACTION_SERVICE" as setupTunnel sets it up.
        VpnServiceManager.state = "CONNECTED";
        // This receiver answers the tile's listening request on DT_ACTION_SERVICE with the
        // CONNECTED state set above; the tile picks that up once the looper idles.
        app.registerReceiver(new TunnelStateReceiver(null), new IntentFilter("DT_ACTION_SERVICE"), 4);

        QSTileService service = listeningTile();
        Tile tile = service.getQsTile();
        // Before any broadcast arrives, the tile shows the app label and the off icon.
        assertEquals("SpeedNet DT Lite", tile.getLabel());
        assertEquals(R.drawable.ic_qs_tile_off, tile.getIcon().getResId());

        idle();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // Once connected, the label becomes the tunnel name given in configure().
        assertEquals("Brasil 01", tile.getLabel());
        assertEquals(R.drawable.ic_qs_tile_on, tile.getIcon().getResId());
        assertEquals("VPN ESTABELECIDA", tile.getSubtitle());

        service.onClick();
        // A click while connected does not stop anything directly; it sends a stop start. Running
        // that intent through a real DtVpnService shows the service then stops itself.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("STOP_VPN_SERVICE", stop.getAction());
        DtVpnService vpn = Robolectric.buildService(DtVpnService.class, stop).create().startCommand(0, 1).get();
        assertTrue(shadowOf(vpn).isStoppedBySelf());
    }

    @Test public void otherStatesStartAndStopListening() throws Exception {
        QSTileService service = listeningTile();
        Tile tile = service.getQsTile();
        // CONNECTING keeps the tile inactive but sets its own subtitle; AUTH_ERROR then shows the
        // disconnected text.
        TunnelMessage.MSG_STATE_CHANGED.send(app, "CONNECTING");
        idle();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals("CONECTANDO...", tile.getSubtitle());
        TunnelMessage.MSG_STATE_CHANGED.send(app, "AUTH_ERROR");
        idle();
        assertEquals("DESCONECTADO", tile.getSubtitle());

        // No tunnel configured yet: the click's failure is shown as a toast.
        service.onClick();
        assertEquals("no VPN configuration selected", ShadowToast.getTextOfLatestToast());
        // A failed click makes no service start.
        assertNull(shadowOf(app).getNextStartedService());

        configure();
        service.onClick();
        // With a tunnel configured and the state not connected, a click starts DtVpnService.
        assertEquals(DtVpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second stop finds no receiver to unregister; updates no longer reach the tile.
        service.onStopListening();
        service.onStopListening();
        // No receiver for the tile's DT_ACTION_ACTIVITY updates remains registered after stopping.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            assertFalse(w.intentFilter.hasAction("DT_ACTION_ACTIVITY"));
        TunnelMessage.MSG_STATE_CHANGED.send(app, "CONNECTED");
        idle();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
    }
}
