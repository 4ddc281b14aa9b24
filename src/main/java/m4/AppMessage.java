package m4;

import android.content.Context;
import android.content.Intent;

/**
 * Messages the app's UI side sends as package-local broadcasts: the constant's name goes in the
 * "message" extra, the payload in "data".
 */
public enum AppMessage {
    MSG_REGISTER_CLIENT("DT_ACTION_SERVICE"),
    MSG_STOP_SERVICE("DT_ACTION_SERVICE"),
    /**
     * The alert goes to the UI side's action, and the other messages go to the service's.
     */
    MSG_ALERT_NOTIFICATION("DT_ACTION_ACTIVITY");

    private final String action;

    AppMessage(String action) {
        this.action = action;
    }

    public final void send(Context context, String data) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", name());
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }

    public final void sendDefault(Context context) {
        // An empty payload, for messages that carry none.
        send(context, "");
    }
}
