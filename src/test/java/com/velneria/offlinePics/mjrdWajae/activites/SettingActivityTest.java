/*
 * Checks that a saved colour and notification choice outlive the settings screen. The test picks
 * list item 2 in the colour dialog, unchecks notifications, and saves. It expects a relaunch of
 * SplashActivity and a stored false for "enable_notificaiton". It then checks that a freshly built
 * NotificationsActivity paints its toolbar md_BlueGrey_500, which it can only do by reading the
 * saved choice when it is created.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.mjrdWajae.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void savedColourAndNotificationsReachTheNextScreen() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_colors_list).performClick();
        ListView colors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.colors_list);
        colors.performItemClick(null, 2, 2); // "BlueGrey | ..."
        ((CheckBox) settings.findViewById(R.id.btn_enable_notificaiton)).setChecked(false);
        settings.findViewById(R.id.btn_changeSetting).performClick();

        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        // A default of true means a missing key would fail the check, so the false must have been
        // written.
        assertFalse(TestHost.settings().getBoolean("enable_notificaiton", true));

        Activity next = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        int toolbar = ((ColorDrawable) next.findViewById(R.id.toolbar).getBackground()).getColor();
        assertEquals(next.getResources().getColor(R.color.md_BlueGrey_500), toolbar);
    }
}
