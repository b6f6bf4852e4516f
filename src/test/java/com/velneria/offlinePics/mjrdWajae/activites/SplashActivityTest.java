/*
 * Tests the splash start. Whether there is no server, a refusing server, an unreadable one or a
 * silent one, it ends by starting MainCatImagesActivity or by giving up on its request. Against
 * the stub backend it registers the user, stores remote settings and sends waiting support
 * messages. Tests that need the login request first set ANDROID_ID to "device-1". Each test stops
 * its own server in a finally block, and registerUser is shared so other tests can log in the same
 * way.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.model.Folder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutServerReachesHome() throws Exception {
        // No server is started here, so the start-up requests cannot succeed and the screen must
        // still move on to home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        TestHost.pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(MainCatImagesActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void refusedOrUnreadableLoginStillReachesHome() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Two bad answers are tried, one JSON that refuses and one that is not JSON, each with its
        // own server. The answer is the assertion message, so a failure names its case. In neither
        // case is user_id stored.
        for (String answer : new String[]{"{\"state\":false}", "not json"}) {
            HttpServer server = TestHost.startServer(answer);
            try {
                Robolectric.buildActivity(SplashActivity.class).setup();
                final Intent[] next = new Intent[1];
                TestHost.pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
                assertEquals(answer, MainCatImagesActivity.class.getName(), next[0].getComponent().getClassName());
                assertFalse(TestHost.settings().contains("user_id"));
            } finally {
                server.stop(0);
            }
        }
    }

    /** A request to path whose answer never comes gives up at its first time-out. */
    private static void assertGivesUp(List<Request<?>> inFlight, String path) {
        // Exactly one request may be in flight, and its url must end with path. Its retry policy
        // must throw at the first TimeoutError, meaning no retry is allowed.
        assertEquals(1, inFlight.size());
        Request<?> request = inFlight.get(0);
        assertTrue(request.getUrl(), request.getUrl().endsWith(path));
        assertThrows(VolleyError.class, () -> request.getRetryPolicy().retry(new TimeoutError()));
    }

    @Test
    public void unansweredLoginAndPendingSendGiveUp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The server is started with a null answer, so the request stays open until it times out.
        HttpServer server = TestHost.startServer(null);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestHost.pumpUntil(() -> !TestHost.requestsInFlight(false).isEmpty());
            assertGivesUp(TestHost.requestsInFlight(true), "/addUser.php");

            // Once user_id is stored and a conversation with id -1 is marked as sending, the next
            // start has only add_converstion.php in flight, not addUser.php.
            TestHost.settings().edit().putString("user_id", "1").commit();
            new AppDatabaseHelper(RuntimeEnvironment.getApplication()).saveConversation(new Folder(-1, 0, "waiting", "01/01/2024 10:01:00", 0), true);
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestHost.pumpUntil(() -> !TestHost.requestsInFlight(false).isEmpty());
            assertGivesUp(TestHost.requestsInFlight(true), "/add_converstion.php");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withBackendRegistersUserThenStoresRemoteSettings() throws Exception {
        HttpServer server = TestHost.startBackend();
        SharedPreferences prefs = TestHost.settings();
        try {
            registerUser();
            assertEquals("1", prefs.getString("user_id", ""));

            // Points the remote config at the stub file. It is cleared in finally so other tests
            // do not read it.
            System.setProperty("remote.config", "stubs/remote-config.properties");
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The wait is on the last key checked below. Each default is the opposite of the
            // expected value, so a missing key fails: false for isFromAdmob expects true, and true
            // for isCombined expects false.
            TestHost.pumpUntil(() -> prefs.contains("NumberOfActionsToDisplayAds"));
            assertEquals("http://127.0.0.1:8080", prefs.getString("domain", ""));
            assertEquals("local-test-code", prefs.getString("security_code", ""));
            assertTrue(prefs.getBoolean("mjrdWajae_isFromAdmob", false));
            assertEquals(false, prefs.getBoolean("mjrdWajae_isCombined", true));
            assertEquals(4, prefs.getInt("NumberOfActionsToDisplayAds", 0));
            assertEquals(8, prefs.getInt("NumberOfOfflineActionsToDisplayAds", 0));
        } finally {
            System.clearProperty("remote.config");
            server.stop(0);
        }
    }

    @Test
    public void pendingSupportMessagesAreSentAtStart() throws Exception {
        HttpServer server = TestHost.startBackend();
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
            // An earlier reply from the server (id 5), then a message still waiting to be sent.
            db.saveConversation(new Folder(5, 0, "earlier reply", "01/01/2024 10:00:00", 0), false);
            db.saveConversation(new Folder(-1, 0, "waiting", "01/01/2024 10:01:00", 0), true);
            registerUser();
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestHost.pumpUntil(() -> db.getSendingConversations().isEmpty());
            assertTrue(db.getSendingConversations().isEmpty());
        } finally {
            server.stop(0);
        }
    }

    /** Runs the Splash login against the backend that the "domain" names. */
    public static void registerUser() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for "user_token"; the callers then read "user_id" as "1" from the same
        // preferences.
        TestHost.pumpUntil(() -> TestHost.settings().contains("user_token"));
    }
}
