// Stand-in for Firebase Cloud Messaging: no Firebase server; whoever hosts the app delivers messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gets each message through onMessageReceived(RemoteMessage), called by whoever delivers it.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
