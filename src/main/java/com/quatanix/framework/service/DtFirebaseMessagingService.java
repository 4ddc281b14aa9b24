/*
 * Handles Firebase Cloud Messaging callbacks. A data message carrying an action launches an
 * ActionHandler coroutine in the scope of a lazily built TunnelState, and a message with both
 * title and message shows a notification, saves those fields as JSON in the default MMKV store and
 * sends an alert message. A refreshed token is handed off through another coroutine in the same
 * scope.
 */
package com.quatanix.framework.service;

import androidx.lifecycle.FcmTokenHandoff;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mmkv.MMKV;

import ac.ActionHandler;

import d5.RepositoryInitializer;

import e5.TunnelState;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import m4.AppMessage;

import org.json.JSONException;
import org.json.JSONObject;

import s6.NotificationHelper;

public final class DtFirebaseMessagingService extends FirebaseMessagingService {
    // ref ---------------------------------------------------------------------------------------------------------------------------
    public final Object  lazyRepository;
    public final MMKV    preferences;

    // ctor --------------------------------------------------------------------------------------------------------------------------
    public DtFirebaseMessagingService() {
        // SYNCHRONIZED mode runs the initializer at most once even with concurrent callers; the
        // field is typed Object and cast to Lazy at each use.
        lazyRepository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RepositoryInitializer(1, this));
        // The default MMKV instance is fetched at construction, so MMKV has to be initialized
        // before this service is created.
        this.preferences  = MMKV.defaultMMKV();
    }

    // override --------------------------------------------------------------------------------------------------------------------------
    @Override public final void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();

        // A payload with no entries is handled like no payload at all, so such messages do nothing
        // here.
        if (data.isEmpty())
            data = null;

        if (data != null) {
            try {
                String action = data.get("action");

                // The action coroutine is launched without waiting on it, and showNotification
                // runs whether or not an action was present.
                if (action != null) {
                    TunnelState state = (TunnelState) ((Lazy) lazyRepository).getValue();
                    BuildersKt.launch(state.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActionHandler(action, state, null, 3));
                }

                showNotification(data);
            }

            catch (Exception ex) {
                // A JSONException from showNotification or a failure launching the action is only
                // printed, so one bad message does not escape the callback.
                ex.printStackTrace();
            }
        }
    }

    /**
     * This may be the first use of the lazy value, building TunnelState before the handoff
     * coroutine receives the new token.
     */
    @Override public final void onNewToken(String token) {
        TunnelState state = (TunnelState) ((Lazy) lazyRepository).getValue();
        BuildersKt.launch(state.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FcmTokenHandoff(state, token, null, 1));
    }

    // implementations  -------------------------------------------------------------------------------------------------------------------
    public final void showNotification(Map<String, String> data) throws JSONException {
        // Both title and message must be present; if either is missing nothing is shown, stored or
        // sent.
        String title = data.get("title");

        if (title != null) {
            String message = data.get("message");

            if (message != null) {
                // Extract the image URL from the data
                String imageUrl = data.get("image");

                NotificationHelper.show(this, title, message, imageUrl);

                JSONObject json = new JSONObject();
                json.put("title", title);
                json.put("message", message);
                // A missing image is saved as an empty string, so the stored JSON always carries
                // all three keys.
                json.put("image", imageUrl != null ? imageUrl : "");

                // save output
                this.preferences.encode("notification", json.toString());

                // send notification
                AppMessage.MSG_ALERT_NOTIFICATION.send(this, "");
            }
        }
    }
}
