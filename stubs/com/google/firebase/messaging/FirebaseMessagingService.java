// Stands in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not served here):
// the service Firebase creates to hand the app its push messages and new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override public final IBinder onBind(Intent intent) { return null; }
}
