package e5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.quatanix.framework.service.QSTileService;

/**
 * Receives the VPN's "DT_ACTION_ACTIVITY" broadcasts for a UI component. Kind 0 is the
 * quick-settings tile, which follows "MSG_STATE_CHANGED"; kind 4 is the voice interaction service,
 * which keeps no VPN state and so acts on none.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final int    kind;
    public final Object owner;

    public StateReceiver(int kind, Object owner) {
        this.kind  = kind;
        this.owner = owner;
    }

    /**
     * The same receiver; the flag only tells this constructor from the other one.
     */
    public StateReceiver(int kind, Object owner, boolean unused) {
        this(kind, owner);
    }

    @Override public final void onReceive(Context context, Intent intent) {
        // Other kinds and other messages are ignored.
        if (kind == 0 && "MSG_STATE_CHANGED".equals(intent.getStringExtra("message"))) {
            QSTileService tile = (QSTileService) owner;
            tile.connectionState = intent.getStringExtra("data");
            // Only "CONNECTED" shows the tile active. Any other state, or a missing data extra,
            // shows it inactive.
            tile.refreshTile("CONNECTED".equals(tile.connectionState) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        }
    }
}
