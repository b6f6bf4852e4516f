package com.velneria.offlinePics.wallpapers.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.mjrdWajae.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppColorHelperTest {

    private final SharedPreferences settings = TestHost.settings();

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Names as the colour dialog stores them; "Magenta" is a name no chain knows. */
    @Test
    public void namesMatchLongestFirstBasicAndUnknown() {
        String[] names = {"BlueGrey | أزرق غامق", "LightBlue | أزرق مضيئ", "أزرق | Blue", "إفتراضي | Basic", "Magenta"};
        int[] colours = {R.color.md_BlueGrey_500, R.color.md_LightBlue_500, R.color.md_Blue_500, R.color.colorPrimary, 0};
        for (int i = 0; i < names.length; i++) {
            settings.edit().putString("AppColor", names[i]).commit();
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            assertEquals(names[i], AppColorHelper.applyAppColorTheme(settings, activity));
            TypedValue primary = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
            TextView text = new TextView(activity);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.BLACK);
            AppColorHelper.applyTextColor(settings, text);
            AppColorHelper.applyBackgroundColor(settings, text, 2);
            int expected = colours[i] == 0 ? Color.BLACK : activity.getResources().getColor(colours[i]);
            assertEquals(names[i], expected, text.getCurrentTextColor());
            assertEquals(names[i], expected, background(text));
            if (colours[i] != 0) {
                assertEquals(names[i], expected, primary.data);
            }
        }
    }

    @Test
    public void shadesOneTwoAndOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View view = new View(activity);
        int[] shades = {1, 2, 3, 0};
        int[][] expected = {
                {R.color.md_Red_300, R.color.md_Red_500, R.color.md_Red_700, R.color.md_Red_700},
                {R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryDark},
                {R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark, 0}};
        String[] stored = {"أحمر | Red", "إفتراضي | Basic", null};
        for (int s = 0; s < stored.length; s++) {
            if (stored[s] == null) {
                settings.edit().remove("AppColor").commit();
            } else {
                settings.edit().putString("AppColor", stored[s]).commit();
            }
            for (int i = 0; i < shades.length; i++) {
                view.setBackgroundColor(Color.BLACK);
                AppColorHelper.applyBackgroundColor(settings, view, shades[i]);
                int colour = expected[s][i] == 0 ? Color.BLACK : activity.getResources().getColor(expected[s][i]);
                assertEquals(stored[s] + " shade " + shades[i], colour, background(view));
            }
        }
    }
}
