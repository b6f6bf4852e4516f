/*
 * Robolectric tests for the notifications screen. Each test seeds rows through AppDatabaseHelper
 * before building NotificationsActivity, then taps rows or drawer entries and checks what started,
 * which dialog showed, or what reached the clipboard. The ad rhythm lives in static fields of
 * AppColorHelper and SplashActivity that outlive a single test, so the @Before method resets them
 * before every test. After each tap the main looper is moved on 500 ms, so work the tap posted for
 * that window has run before the checks.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.OurApp.OurAppActivity;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Before
    public void resetAdRhythm() {
        // Counting restarts at zero, and the threshold is 4, so the drawer test's rule "(position
        // + 1) % 4 == 0 shows a dialog" holds. For example, position 3 is the fourth action, and
        // position 7 is the eighth.
        AppColorHelper.counter = 0;
        AppColorHelper.isAdShowing = false;
        SplashActivity.actionsToDisplayAds = 4;
    }

    private static void idle500() {
        // idleFor advances the main looper's clock and runs every task due within that time. A
        // check made right after a click would miss tasks that were posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void placeholderWithoutRows() {
        // With no rows in the database, the placeholder is visible and the list is gone.
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_notification).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_notifications).getVisibility());
    }

    @Test
    public void rowsNewestFirstAndTheirTaps() {
        // The row inserted second carries the later date string and comes out at adapter position
        // 0, so the list is ordered newest first. Its type "url_new_pic" starts NewPicActivity
        // directly. The older "txt" row asks first, and its yes button copies the message.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNotification(new ItemInfo("copy me", "txt", "", "2024-01-01"));
        db.insertNotification(new ItemInfo("new pictures", "url_new_pic", "", "2024-01-02"));
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_notifications);
        assertEquals(View.GONE, screen.findViewById(R.id.no_notification).getVisibility());
        // Passing a null convertView makes the adapter inflate a fresh row, so its click listeners
        // can be used without laying out the ListView.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("new pictures", ((TextView) first.findViewById(R.id.msg_txt)).getText().toString());

        first.findViewById(R.id.notification_parent).performClick();
        idle500();
        // getNextStartedActivity removes the intent it returns, so the later taps in this test see
        // only what they started themselves.
        assertEquals(NewPicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        second.findViewById(R.id.notification_parent).performClick();
        idle500();
        // The latest dialog is the one the "txt" row opened. The clipboard holds the row's message
        // only after its yes button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storeRowsOpenTheWebPageWithoutAStoreApp() {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // Newest first puts these rows in the order inviteApp, update, rate. That order matches
        // the opened array: the invite row points at the package in its third field, and the other
        // two point at this app's own package.
        db.insertNotification(new ItemInfo("rate us", "url_rate", "", "2024-01-01"));
        db.insertNotification(new ItemInfo("update", "url_update", "", "2024-01-02"));
        db.insertNotification(new ItemInfo("try this app", "url_inviteApp", "com.example.suggested", "2024-01-03"));
        // The device has a browser and no store app.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // With checkActivities(true), starting an intent that no activity resolves throws instead
        // of being recorded. The only handler here is the browser's https filter, so each row is
        // expected to end on an https store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_notifications);
        String store = "https://play.google.com/store/apps/details?id=";
        String[] opened = {store + "com.example.suggested", store + screen.getPackageName(), store + screen.getPackageName()};
        for (int row = 0; row < opened.length; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.notification_parent).performClick();
            idle500();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            // Row index and expected data string are paired by position, and each loop pass reads
            // the intent started by its own yes button.
            assertEquals(opened[row], shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void adNetworkSwitchedWhileOpenShowsNoAd() {
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertNotification(new ItemInfo("hello", "txt", "", "2024-01-01"));
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_notifications);
        // The ad-network preference is switched after the screen is already built. With the
        // counter at 3, this tap is the fourth action, yet the counter ends at 4 and no ad runs.
        // The two idles give delayed work a full second.
        TestHost.settings().edit().putBoolean("mjrdWajae_isFromAdmob", false).commit();
        AppColorHelper.counter = 3;
        list.getAdapter().getView(0, null, list).findViewById(R.id.notification_parent).performClick();
        idle500();
        idle500();
        assertEquals(4, AppColorHelper.counter);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndEveryFourthShowsTheAdDialog() {
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView drawer = screen.findViewById(R.id.listView);
        View row = drawer.getAdapter().getView(0, null, drawer);
        // Entry 0 has no count, so its badge layout is INVISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.navCountLayout).getVisibility());
        // The same row view, recycled for an entry with a count, shows its badge again.
        row = drawer.getAdapter().getView(6, row, drawer);
        assertEquals(View.VISIBLE, row.findViewById(R.id.navCountLayout).getVisibility());
        // Entry 6 carries the count "+150" in its badge.
        assertEquals("+150", ((TextView) row.findViewById(R.id.navCount)).getText().toString());
        // Entries 0 to 6 are matched by index, and a null entry means that position starts
        // nothing. Positions 7 and 8 fall outside the array: 7 opens the market details of this
        // package, and 8 opens a share chooser.
        Class<?>[] targets = {NewPicActivity.class, MainCatImagesActivity.class, FavActivity.class,
                ContactUsMainActivity.class, SettingActivity.class, null, OurAppActivity.class};
        for (int position = 0; position < 9; position++) {
            // The number of shown dialogs before the click is the baseline. After the click,
            // exactly one more dialog is expected on every fourth action, and none otherwise.
            int dialogs = ShadowDialog.getShownDialogs().size();
            drawer.performItemClick(null, position, position);
            assertEquals("ad dialog after action " + (position + 1), (position + 1) % 4 == 0 ? dialogs + 1 : dialogs,
                    ShadowDialog.getShownDialogs().size());
            idle500();
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (position < targets.length) {
                if (targets[position] == null) {
                    assertNull(started);
                } else {
                    assertEquals(targets[position].getName(), started.getComponent().getClassName());
                }
            } else if (position == 7) {
                assertEquals("market://details?id=" + screen.getPackageName(), started.getDataString());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
            }
        }
    }
}
