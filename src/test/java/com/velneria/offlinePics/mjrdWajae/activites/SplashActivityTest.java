package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutServerReachesHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        TestHost.pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(MainCatImagesActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void withBackendRegistersUser() throws Exception {
        HttpServer server = TestHost.startBackend();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestHost.pumpUntil(() -> TestHost.settings().contains("user_token"));
            assertEquals("1", TestHost.settings().getString("user_id", ""));
        } finally {
            server.stop(0);
        }
    }
}
