// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which is not
// served here and needs Google Play services. A plain Service: the host hands push messages and new
// registration tokens to the app's subclass through onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called for each push message that reaches the app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the app's registration token is new or has changed. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
