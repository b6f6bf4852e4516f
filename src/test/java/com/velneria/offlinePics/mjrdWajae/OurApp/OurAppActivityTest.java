package com.velneria.offlinePics.mjrdWajae.OurApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.mjrdWajae.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OurAppActivityTest {

    @Test
    public void listsBackendAppsAndOpensStorePage() throws Exception {
        HttpServer server = TestHost.startBackend();
        try {
            ListView list = Robolectric.buildActivity(OurAppActivity.class).setup().get().findViewById(R.id.list_apps);
            // The adapter is set only once the backend has answered.
            TestHost.pumpUntil(() -> list.getAdapter() != null);
            // populateItems lays out the rows so that performItemClick has a row to click.
            shadowOf(list).populateItems();
            assertEquals(4, list.getAdapter().getCount());
            // The stub data yields four apps, and item 1 is the app's name as a String.
            assertEquals("Daily Quotes", list.getAdapter().getItem(1));

            shadowOf(list).performItemClick(1);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            // Only the started intent is checked, so no store app is needed.
            assertEquals("market://details?id=com.example.dailyquotes", next.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
