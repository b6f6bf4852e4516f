/*
 * A launch harness rather than a check. It resolves the launcher activity through the package
 * manager, then builds it and every activity started from it. While waiting for the next start it
 * pumps the main looper. It prints each screen's visible texts and list sizes. The second start
 * runs in the same application, so it shows what the first one stored.
 */
package com.velneria.offlinePics.mjrdWajae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the device. Opens the manifest's launcher activity twice (as a
 * person opening the app, then opening it again), follows each activity it starts and prints the
 * activities reached, the texts and lists they show and the stored settings.
 * Run: mvn test -Dtest=Launcher [-Dremote.config=stubs/remote-config.properties]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // Restricting the query to the app's own package finds the activity the manifest marks as
        // launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The resolved class name is set so getComponent is non-null when the activity is built.
        launcher.setClassName(app, info.activityInfo.name);
        for (int start = 1; start <= 2; start++) {
            System.out.println("== start " + start);
            // Each start begins again from the launcher intent.
            Intent next = launcher;
            while (next != null) {
                // The class comes from the intent's component, and setup takes the activity
                // through create, start and resume.
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("activity: " + activity.getClass().getSimpleName());
                // The launcher activity gets 10 s to move on and later ones get 2 s; the identity
                // test is true only for the first activity of each start.
                long deadline = System.currentTimeMillis() + (next == launcher ? 10000 : 2000);
                // Cleared so the walk ends when nothing is started before the deadline.
                next = null;
                while (next == null && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    // getNextStartedActivity removes the intent it returns, so each start is
                    // followed only once.
                    next = shadowOf(app).getNextStartedActivity();
                }
                // Printed after the wait, so content that arrived in the meantime is included.
                print(activity.getWindow().getDecorView());
            }
            // Settings persist between the two starts, so the second print shows what both stored.
            System.out.println("settings: " + app.getSharedPreferences("settings", 0).getAll());
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and text fields are TextViews too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println("  grid of " + ((RecyclerView) view).getAdapter().getItemCount() + " pictures");
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println("  list of " + ((AdapterView<?>) view).getAdapter().getCount() + " rows");
        }
        // An AdapterView's rows are counted above instead of walked. A RecyclerView is not an
        // AdapterView, so its children are walked and printed as well.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
