package com.velneria.offlinePics.mjrdWajae.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.mjrdWajae.activites.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void refreshSendsAndStoresTheToken() throws Exception {
        HttpServer server = TestHost.startBackend();
        try {
            SplashActivityTest.registerUser();
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
            // The result arrives asynchronously, so the looper is pumped until the key appears,
            // for up to 10 s.
            TestHost.pumpUntil(() -> TestHost.settings().contains("fcm_token"));
            assertEquals(FirebaseInstanceId.getInstance().getToken(), TestHost.settings().getString("fcm_token", ""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRefreshDropsTheStoredToken() throws Exception {
        HttpServer server = TestHost.startBackend();
        server.stop(0); // the "domain" now names a port that refuses
        TestHost.settings().edit().putString("fcm_token", "old").commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // pumpUntil returns quietly on timeout; the assertion below is what reports it.
        TestHost.pumpUntil(() -> !TestHost.settings().contains("fcm_token"));
        assertFalse(TestHost.settings().contains("fcm_token"));
    }
}
