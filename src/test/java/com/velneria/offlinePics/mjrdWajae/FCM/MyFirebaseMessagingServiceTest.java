/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks what
 * each message text leads to. That is the notification shown, the row stored with its tag in
 * getArtist, and any effect on the settings or on an open support chat. The "message" text decides
 * the kind by phrase. The other keys carry the suggested package, the conversation parent, the
 * reply id and the reply text.
 */
package com.velneria.offlinePics.mjrdWajae.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.activites.ContactUsMessagesActivity;
import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The phrase that marks a reply from management, used both by the kinds table and by the
     * open-chat test.
     */
    private static final String MANAGEMENT = "قامت الإدارة بالرد على رسالتك";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Robolectric's record of posted notifications, read by shownText and tapped.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private final AppDatabaseHelper db = new AppDatabaseHelper(app);

    /**
     * extra is key, value, key, value; an odd count would read past the end of the array.
     */
    private void deliver(String message, String... extra) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        for (int i = 0; i < extra.length; i += 2) data.put(extra[i], extra[i + 1]);
        // A new service instance for every message, so the service keeps nothing between
        // deliveries.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
    }

    private String shownText() {
        List<Notification> all = notifications.getAllNotifications();
        // Null unless exactly one notification is showing, so a leftover or a missing notification
        // fails the comparison.
        return all.size() == 1 ? String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)) : null;
    }

    @Test
    public void eachKindIsStoredWithItsTagAndShown() {
        String[][] kinds = {
                {"تقييمك يساعدنا على التحسن", "url_rate"},
                {"يتوفر تحديث للتطبيق", "url_update"},
                {"مشاهدة تطبيقاتنا الأخرى", "ourApps"},
                {"تابعنا على فيسبوك", "url_fb"},
                {"تمت إضافة صور", "url_new_pic"},
                {MANAGEMENT, "url_managment_msg"},
                {"مرحبا بكم", "txt"},
                // An invite phrase wins over every other phrase ("جديد" would mean new pictures).
                {"سيعجبك تطبيقنا الجديد", "url_inviteApp"},
        };
        for (String[] kind : kinds) {
            // Cleared each round so shownText sees only this round's notification.
            manager.cancelAll();
            // Every kind gets the same extras, so the tag can only come from the text.
            deliver(kind[0], "packeg_id", "com.example.suggested", "ParentId", "3", "last_id", "7", "msgToSend", "reply");
            assertEquals(kind[0], shownText());
            // get(0) is the newest stored notification, the one just delivered.
            ItemInfo stored = db.getNotifications().get(0);
            assertEquals(kind[0], stored.getTitle());
            assertEquals(kind[1], stored.getArtist());
        }
        // After the loop the newest row is the invite, which keeps the suggested package in
        // getAlbumArt.
        assertEquals("com.example.suggested", db.getNotifications().get(0).getAlbumArt());
    }

    @Test
    public void storeLinksOpenTheWebPageWithoutAStoreApp() {
        // No store app is installed under Robolectric, so tapping must open the web page. For the
        // invite that is the suggested package; for an update it is the app's own package.
        deliver("سيعجبك تطبيقنا", "packeg_id", "com.example.suggested");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.suggested", tapped());
        // Cleared so tapped reads the update notification rather than the invite.
        manager.cancelAll();
        deliver("يتوفر تحديث للتطبيق");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), tapped());
    }

    private String tapped() {
        // The tap target is the saved intent inside the notification's contentIntent.
        return shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString();
    }

    @Test
    public void onlyTheSpecificRatingPhraseClearsDontShowAgain() {
        SharedPreferences prefs = TestHost.settings();
        prefs.edit().putBoolean("dontshowagain", true).putBoolean("dontshowagain1", true).commit();
        // This rating phrase is still tagged url_rate but leaves both keys in place; only the
        // second phrase removes them.
        deliver("نرجو تقييم التطبيق");
        assertEquals("url_rate", db.getNotifications().get(0).getArtist());
        assertTrue(prefs.contains("dontshowagain") && prefs.contains("dontshowagain1"));
        deliver("تقييمك يساعدنا");
        assertFalse(prefs.contains("dontshowagain") || prefs.contains("dontshowagain1"));
    }

    @Test
    public void switchedOffShowsNothingUntilTheEnablingPhrase() {
        SharedPreferences prefs = TestHost.settings();
        // The key is used with the spelling it has in the app.
        prefs.edit().putBoolean("enable_notificaiton", false).commit();
        deliver("تمت إضافة صور");
        assertTrue(notifications.getAllNotifications().isEmpty());
        // While switched off, a message is neither shown nor stored.
        assertTrue(db.getNotifications().isEmpty());
        deliver("تفعيل الاشعارات");
        assertTrue(prefs.getBoolean("enable_notificaiton", false));
        // The enabling phrase turns the switch back on but is not stored itself.
        assertTrue(db.getNotifications().isEmpty());
        deliver("تمت إضافة صور");
        assertEquals("تمت إضافة صور", shownText());
        assertEquals("url_new_pic", db.getNotifications().get(0).getArtist());
    }

    @Test
    public void managementReplyReachesTheOpenChat() throws Exception {
        // Opens conversation 3 with the code check skipped, as a chat already in progress.
        Intent open = new Intent(app, ContactUsMessagesActivity.class)
                .putExtra("show_authentication", false)
                .putExtra("ConverstionItem", new Folder(3, 0, "question", "01/01/2024 10:00:00", 0));
        ContactUsMessagesActivity chat = Robolectric.buildActivity(ContactUsMessagesActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.list_converstions_messages);
        // A reply in another conversation stays out of this one.
        deliver(MANAGEMENT, "ParentId", "9", "last_id", "6", "msgToSend", "elsewhere");
        // Nothing should change here, so the looper is simply pumped for a fixed 500 ms before the
        // check.
        long until = System.currentTimeMillis() + 500;
        TestHost.pumpUntil(() -> System.currentTimeMillis() > until);
        // Still only the row the chat opened with.
        assertEquals(1, list.getAdapter().getCount());
        deliver(MANAGEMENT, "ParentId", "3", "last_id", "7", "msgToSend", "the answer");
        // ParentId 3 matches the open chat, so this reply is appended.
        TestHost.pumpUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("the answer", ((Folder) list.getAdapter().getItem(1)).getName());
        // last_id becomes the id of the stored child under parent 3.
        assertEquals(7, db.getChildConversations(3).get(0).getId());
        // Neither reply, including the one for conversation 9, is shown as a notification while
        // the chat is open.
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
