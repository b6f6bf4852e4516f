// Stand-in for Firebase Instance ID: a random token per install, no Firebase server.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told through onTokenRefresh() when the token changes. The stand-in's token never changes, so
 * only a caller of onTokenRefresh() (such as a test) runs it.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
