// Stands in for com.google.firebase.messaging.FirebaseMessaging (Firebase, not served here). Its
// token task completes off the calling thread with this installation's push token: made once per
// process as a random registration id, as no Firebase backend issues one here.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(() -> source.setResult(currentToken()), "Firebase-Messaging-Network-Io").start();
        return source.getTask();
    }

    private synchronized String currentToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}
