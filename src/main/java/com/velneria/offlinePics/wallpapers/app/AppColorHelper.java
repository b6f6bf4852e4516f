/*
 * Maps one stored preference, the string under the "AppColor" key, onto Material color resources
 * and applies them to an activity theme, text, view backgrounds, button tints, image filters and
 * drawable strokes and fills. Every method repeats the same chain of substring tests in the same
 * order, so one stored value gives a matching family of shades across the UI. The 300 shade is
 * used for light backgrounds, 500 for normal accents and 700 for dark ones, and the app's
 * colorAccent, colorPrimary and colorPrimaryDark are used for "Basic" or a missing key. No method
 * writes the preference: callers pass the SharedPreferences in, and a few static fields at the end
 * sit beside these methods without being touched by them.
 */
package com.velneria.offlinePics.wallpapers.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.offlinePics.mjrdWajae.R;

/**
 * All methods are static and take the preferences and the target object as parameters. Calls from
 * different screens therefore share no state, except the public static fields declared at the end
 * of the class.
 */
public class AppColorHelper {

    /**
     * Applies the theme overlay style that matches the stored color to the activity's theme, and
     * returns the raw stored string, or "" when the key is absent. Resources.Theme.applyStyle only
     * affects attributes resolved after it runs, so views already inflated keep their old colors.
     * Calling this before the layout is set is what lets the overlay reach every widget. The
     * returned string lets the caller reuse the choice without reading the preference again.
     */
    public static String applyAppColorTheme(SharedPreferences setting, Activity activity){


            // Starts empty so that the missing-key branch returns "" rather than null.
            String sColor = "";

            // contains() separates "never chosen" from any stored value, including an empty one. A
            // key holding "" takes this branch, matches none of the tests and leaves the theme
            // unchanged, yet still returns "".
            if(setting.contains("AppColor")){

                // If the key holds a value that is not a String, getString throws
                // ClassCastException. The "" default keeps sColor non-null so the contains() calls
                // below cannot throw NullPointerException.
                sColor =  setting.getString("AppColor","");

                // Matching is by case-sensitive substring, not equality, so the order of the tests
                // decides mixed values. For "RedBlue" the Red branch wins because it is tested
                // first, while "red" in lower case matches nothing at all.
                if(sColor.contains("Red")){

                    // applyStyle with force set to true overwrites attributes already defined in
                    // the theme, so the overlay's colors replace the ones from the activity's base
                    // theme.
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorRed, true);

                }else if(sColor.contains("Amber")){

                    // Amber is tested second. Since "Amber" shares no substring with any other
                    // name in the chain, its position does not affect the result.
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorAmber, true);

                }else if(sColor.contains("BlueGrey")){

                    // "BlueGrey" must be tested before "Grey" and "Blue" because it contains both.
                    // Traced for "BlueGrey": the Red and Amber tests fail, this test succeeds, and
                    // the later Grey and Blue tests are never reached.
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorBlueGrey, true);

                }else if(sColor.contains("Green")){

                    // "Green" appears inside no other name in the chain, so this branch catches
                    // only values spelled with "Green".
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorGreen, true);

                }else if(sColor.contains("Brown")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorBrown, true);

                }else if(sColor.contains("Grey")){

                    // Placed after "BlueGrey", this test only catches values that lack "BlueGrey",
                    // such as plain "Grey".
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorGrey, true);

                }else if(sColor.contains("LightBlue")){

                    // "LightBlue" contains "Blue", which is why the plain "Blue" test sits near
                    // the end. For "LightBlue" the chain passes Red through Grey, matches here and
                    // stops.
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorLightBlue, true);

                }else if(sColor.contains("Lime")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorLime, true);

                }else if(sColor.contains("Orange")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorOrange, true);

                }else if(sColor.contains("Pink")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorPink, true);

                }else if(sColor.contains("Purple")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorPurple, true);

                }else if(sColor.contains("Teal")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorTeal, true);

                }else if(sColor.contains("Yellow")){

                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorYellow, true);

                }else if(sColor.contains("Blue")){

                    // Reached only when no earlier test matched, so it catches plain "Blue" but
                    // never "LightBlue" or "BlueGrey".
                    activity.getTheme().applyStyle(R.style.OverlayPrimaryColorBlue, true);

                }else if(sColor.contains("Basic")){

                    // "Basic" maps back to the base AppTheme style rather than to a color overlay.
                    // In every other method the same word selects the colorAccent, colorPrimary
                    // and colorPrimaryDark family.
                    activity.getTheme().applyStyle(R.style.AppTheme, true);

                }


            }else{

                // With no stored choice the base AppTheme is applied with force. The result
                // matches "Basic", except that "" is returned instead of the stored string.
                activity.getTheme().applyStyle(R.style.AppTheme, true);

            }


            // Callers get exactly what was stored, even when it matched no branch, so a returned
            // non-empty string does not by itself mean an overlay was applied.
            return  sColor;

    }

    /**
     * Sets the text color to the 500 shade of the stored color, or to colorPrimary for "Basic" or
     * an absent key. Colors are read from the TextView's own Resources, so no Context parameter is
     * needed. A stored value that matches none of the names leaves the current text color in
     * place.
     */
    public static void applyTextColor(SharedPreferences setting, TextView textView){

            if(setting.contains("AppColor")) {

                // Read again on every call rather than cached, so a change to the preference shows
                // up the next time this runs.
                String sColor = setting.getString("AppColor", "");

                // Uses the same test order as applyAppColorTheme, so a value resolves to the same
                // color name here. For "BlueGrey" the text gets md_BlueGrey_500.
                if (sColor.contains("Red")) {

                    // The one-argument Resources.getColor returns the color value as declared,
                    // without resolving it against any theme.
                    textView.setTextColor(textView.getResources().getColor(R.color.md_Red_500));

                } else if (sColor.contains("Amber")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Amber_500));

                } else if (sColor.contains("BlueGrey")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_BlueGrey_500));

                } else if (sColor.contains("Green")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Green_500));

                } else if (sColor.contains("Brown")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Brown_500));

                } else if (sColor.contains("Grey")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Grey_500));

                } else if (sColor.contains("LightBlue")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_LightBlue_500));

                } else if (sColor.contains("Lime")) {


                    // "Lime" is tested after "LightBlue". Neither name contains the other, so the
                    // order between them makes no difference.
                    textView.setTextColor(textView.getResources().getColor(R.color.md_Lime_500));

                } else if (sColor.contains("Orange")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Orange_500));

                } else if (sColor.contains("Pink")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Pink_500));

                } else if (sColor.contains("Purple")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Purple_500));

                } else if (sColor.contains("Teal")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Teal_500));

                } else if (sColor.contains("Yellow")) {

                    textView.setTextColor(textView.getResources().getColor(R.color.md_Yellow_500));

                } else if (sColor.contains("Blue")) {

                    // Plain "Blue" is the last color test for the same reason as in
                    // applyAppColorTheme: "BlueGrey" and "LightBlue" must be caught first.
                    textView.setTextColor(textView.getResources().getColor(R.color.md_Blue_500));

                } else if (sColor.contains("Basic")) {

                    // "Basic" uses colorPrimary, the same value as the absent-key branch below, so
                    // both routes look the same.
                    textView.setTextColor(textView.getResources().getColor(R.color.colorPrimary));
                }

            }else{
                 // Set default App color
                textView.setTextColor(textView.getResources().getColor(R.color.colorPrimary));
            }
    }

    /**
     * Sets a flat background color, with shade choosing the tone. 1 gives the 300 shade
     * (colorAccent for "Basic"), 2 gives the 500 shade (colorPrimary), and any other value gives
     * the 700 shade (colorPrimaryDark). setBackgroundColor replaces any non-color background
     * drawable the view had, such as a shape or ripple from its layout, with a plain color.
     */
    public static void applyBackgroundColor(SharedPreferences setting, View view, int shade){

            if(setting.contains("AppColor")){
                // The string is read once, before the shade split, so all three tone chains test
                // the same value.
                String sColor = setting.getString("AppColor","");
                // Example with "Teal" stored: shade 1 gives md_Teal_300 and shade 2 gives
                // md_Teal_500. Shades 3, 0 or 7 all fall to the final else and give md_Teal_700.
                if(shade==1) {
                    if (sColor.contains("Red")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Red_300));

                    } else if (sColor.contains("Amber")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Amber_300));

                    } else if (sColor.contains("BlueGrey")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_BlueGrey_300));

                    } else if (sColor.contains("Green")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Green_300));

                    } else if (sColor.contains("Brown")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Brown_300));

                    } else if (sColor.contains("Grey")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Grey_300));

                    } else if (sColor.contains("LightBlue")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_LightBlue_300));

                    } else if (sColor.contains("Lime")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Lime_300));

                    } else if (sColor.contains("Orange")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Orange_300));

                    } else if (sColor.contains("Pink")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Pink_300));

                    } else if (sColor.contains("Purple")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Purple_300));

                    } else if (sColor.contains("Teal")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Teal_300));

                    } else if (sColor.contains("Yellow")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Yellow_300));

                    } else if (sColor.contains("Blue")) {

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Blue_300));

                    } else if (sColor.contains("Basic")) {

                        // For "Basic" the light tone is colorAccent, not a 300 shade, because the
                        // app's base palette has no separate light primary.
                        view.setBackgroundColor(view.getResources().getColor(R.color.colorAccent));

                    }

                }else if(shade==2){

                    // The 500 chain is the same as in applyTextColor, so a background at shade 2
                    // matches the text color that method sets for the same value.
                    if(sColor.contains("Red")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Red_500));

                    }else if(sColor.contains("Amber")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Amber_500));

                    }else if(sColor.contains("BlueGrey")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_BlueGrey_500));

                    }else if(sColor.contains("Green")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Green_500));

                    }else if(sColor.contains("Brown")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Brown_500));

                    }else if(sColor.contains("Grey")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Grey_500));

                    }else if(sColor.contains("LightBlue")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_LightBlue_500));

                    }else if(sColor.contains("Lime")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Lime_500));

                    }else if(sColor.contains("Orange")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Orange_500));

                    }else if(sColor.contains("Pink")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Pink_500));

                    }else if(sColor.contains("Purple")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Purple_500));

                    }else if(sColor.contains("Teal")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Teal_500));

                    }else if(sColor.contains("Yellow")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Yellow_500));

                    }else if(sColor.contains("Blue")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Blue_500));

                    }else if(sColor.contains("Basic")){

                        // "Basic" at the middle tone uses colorPrimary, the same value the
                        // absent-key branch below uses for shade 2.
                        view.setBackgroundColor(view.getResources().getColor(R.color.colorPrimary));

                    }

                }else{

                    // This else catches every shade other than 1 and 2, not only 3, so
                    // out-of-range values still get the darkest tone when a color is stored.
                    if(sColor.contains("Red")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Red_700));

                    }else if(sColor.contains("Amber")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Amber_700));

                    }else if(sColor.contains("BlueGrey")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_BlueGrey_700));

                    }else if(sColor.contains("Green")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Green_700));

                    }else if(sColor.contains("Brown")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Brown_700));

                    }else if(sColor.contains("Grey")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Grey_700));

                    }else if(sColor.contains("LightBlue")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_LightBlue_700));

                    }else if(sColor.contains("Lime")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Lime_700));

                    }else if(sColor.contains("Orange")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Orange_700));

                    }else if(sColor.contains("Pink")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Pink_700));

                    }else if(sColor.contains("Purple")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Purple_700));

                    }else if(sColor.contains("Teal")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Teal_700));

                    }else if(sColor.contains("Yellow")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Yellow_700));

                    }else if(sColor.contains("Blue")){

                        view.setBackgroundColor(view.getResources().getColor(R.color.md_Blue_700));

                    }else if(sColor.contains("Basic")){

                        // colorPrimaryDark stands in for a 700 shade when "Basic" is stored,
                        // keeping the three tones ordered from light to dark.
                        view.setBackgroundColor(view.getResources().getColor(R.color.colorPrimaryDark));

                    }

                }

            }else{

                // Without a stored color only shades 1, 2 and 3 are handled. Any other shade
                // leaves the background untouched, whereas the stored-color path above treats it
                // like 3.
                if(shade==1) {

                    view.setBackgroundColor(view.getResources().getColor(R.color.colorAccent));

                }else if(shade==2) {

                    view.setBackgroundColor(view.getResources().getColor(R.color.colorPrimary));

                }else if(shade==3) {

                    view.setBackgroundColor(view.getResources().getColor(R.color.colorPrimaryDark));

                }

            }

    }

    /**
     * Tints the background of a button-like view with the stored color: the 700 shade
     * (colorPrimaryDark for "Basic") when isDark is set, otherwise the 500 shade (colorPrimary). A
     * list built with ColorStateList.valueOf holds one color for every state, so pressed, focused
     * and disabled states all show the same tint.
     */
    public static void applyButtonTint(SharedPreferences setting, View view, boolean isDark){

        // On Lollipop an AppCompatButton is tinted through its support tint list
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && view instanceof  AppCompatButton){

            // The version test is an exact equality with LOLLIPOP (API 21). Every other API level
            // takes the ViewCompat branch below, and so does any view on API 21 that is not an
            // AppCompatButton.
            if(setting.contains("AppColor")) {

                // The string is read only inside the key check, so an absent key never reaches the
                // substring tests.
                String sColor = setting.getString("AppColor", "");

                // Each cast below is guaranteed to succeed by the instanceof test in the enclosing
                // condition.
                if (isDark) {

                    if (sColor.contains("Red")) {

                       ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_700)));

                    } else if (sColor.contains("Amber")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_700)));

                    } else if (sColor.contains("BlueGrey")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_700)));

                    } else if (sColor.contains("Green")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_700)));

                    } else if (sColor.contains("Brown")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_700)));

                    } else if (sColor.contains("Grey")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_700)));

                    } else if (sColor.contains("LightBlue")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_700)));

                    } else if (sColor.contains("Lime")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_700)));

                    } else if (sColor.contains("Orange")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_700)));

                    } else if (sColor.contains("Pink")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_700)));

                    } else if (sColor.contains("Purple")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_700)));

                    } else if (sColor.contains("Teal")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_700)));

                    } else if (sColor.contains("Yellow")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_700)));

                    } else if (sColor.contains("Blue")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_700)));

                    } else if (sColor.contains("Basic")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimaryDark)));

                    }

                } else {

                    // This is the light-tone path: the same test order, resolving to 500 shades
                    // and to colorPrimary for "Basic".
                    if (sColor.contains("Red")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_500)));

                    } else if (sColor.contains("Amber")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_500)));

                    } else if (sColor.contains("BlueGrey")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_500)));

                    } else if (sColor.contains("Green")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_500)));

                    } else if (sColor.contains("Brown")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_500)));

                    } else if (sColor.contains("Grey")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_500)));

                    } else if (sColor.contains("LightBlue")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_500)));

                    } else if (sColor.contains("Lime")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_500)));

                    } else if (sColor.contains("Orange")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_500)));

                    } else if (sColor.contains("Pink")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_500)));

                    } else if (sColor.contains("Purple")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_500)));

                    } else if (sColor.contains("Teal")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_500)));

                    } else if (sColor.contains("Yellow")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_500)));

                    } else if (sColor.contains("Blue")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_500)));

                    } else if (sColor.contains("Basic")) {

                        ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

                    }

                }

            }else{

                ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

            }

        }else{

            // ViewCompat.setBackgroundTintList calls the platform method on API 21 and above. On
            // older versions it applies the tint only when the view implements the support
            // library's tintable-background interface, as AppCompat widgets do.
            if(setting.contains("AppColor")) {

                // The same lookup as in the AppCompatButton branch, so both branches give the same
                // color for a given stored value.
                String sColor = setting.getString("AppColor", "");
                // isDark chooses between the 700 and 500 families, as in the branch above.
                if (isDark) {

                    if (sColor.contains("Red")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_700)));

                    } else if (sColor.contains("Amber")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_700)));

                    } else if (sColor.contains("BlueGrey")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_700)));

                    } else if (sColor.contains("Green")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_700)));

                    } else if (sColor.contains("Brown")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_700)));

                    } else if (sColor.contains("Grey")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_700)));

                    } else if (sColor.contains("LightBlue")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_700)));

                    } else if (sColor.contains("Lime")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_700)));

                    } else if (sColor.contains("Orange")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_700)));

                    } else if (sColor.contains("Pink")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_700)));

                    } else if (sColor.contains("Purple")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_700)));

                    } else if (sColor.contains("Teal")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_700)));

                    } else if (sColor.contains("Yellow")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_700)));

                    } else if (sColor.contains("Blue")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_700)));

                    } else if (sColor.contains("Basic")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimaryDark)));

                    }

                } else {

                    // The light-tone chain is the same as the 500 chain in applyBackgroundColor at
                    // shade 2, so a tinted button matches a plain background set to that shade.
                    if (sColor.contains("Red")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_500)));

                    } else if (sColor.contains("Amber")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_500)));

                    } else if (sColor.contains("BlueGrey")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_500)));

                    } else if (sColor.contains("Green")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_500)));

                    } else if (sColor.contains("Brown")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_500)));

                    } else if (sColor.contains("Grey")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_500)));

                    } else if (sColor.contains("LightBlue")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_500)));

                    } else if (sColor.contains("Lime")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_500)));

                    } else if (sColor.contains("Orange")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_500)));

                    } else if (sColor.contains("Pink")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_500)));

                    } else if (sColor.contains("Purple")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_500)));

                    } else if (sColor.contains("Teal")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_500)));

                    } else if (sColor.contains("Yellow")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_500)));

                    } else if (sColor.contains("Blue")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_500)));

                    } else if (sColor.contains("Basic")) {

                        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

                    }

                }

            }else{

                // With no key the tint is always colorPrimary, whatever isDark says, so dark and
                // light buttons look the same until a color is stored.
                ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

            }

        }


    }

    /**
     * Tints an ImageView with the stored color, resolving it through ContextCompat.getColor with
     * the given Context instead of the view's Resources. ImageView.setColorFilter with a single
     * color uses SRC_ATOP blending, so every visible pixel of the image takes on that solid color
     * while keeping its own alpha. This suits single-color icons.
     */
    public static void applyColorFilter(SharedPreferences setting ,Context context,ImageView imageView,boolean isDark){

        if(setting.contains("AppColor")) {

            // A stored value that matches no name leaves any existing color filter on the image as
            // it was.
            String sColor = setting.getString("AppColor", "");

            // isDark picks the 700 shades and colorPrimaryDark; otherwise the 500 shades and
            // colorPrimary are used.
            if(isDark){

                if (sColor.contains("Red")) {

                    // On API 23 and above ContextCompat.getColor resolves the color against the
                    // context's theme. This only matters for color resources that refer to theme
                    // attributes.
                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Red_700));

                } else if (sColor.contains("Amber")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Amber_700));

                } else if (sColor.contains("BlueGrey")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_BlueGrey_700));

                } else if (sColor.contains("Green")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Green_700));

                } else if (sColor.contains("Brown")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Brown_700));

                } else if (sColor.contains("Grey")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Grey_700));

                } else if (sColor.contains("LightBlue")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_LightBlue_700));

                } else if (sColor.contains("Lime")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Lime_700));

                } else if (sColor.contains("Orange")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Orange_700));

                } else if (sColor.contains("Pink")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Pink_700));

                } else if (sColor.contains("Purple")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Purple_700));

                } else if (sColor.contains("Teal")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Teal_700));

                } else if (sColor.contains("Yellow")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Yellow_700));

                } else if (sColor.contains("Blue")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Blue_700));

                } else if (sColor.contains("Basic")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));

                }

            }else{





                // The same chain with 500 shades. A light icon therefore matches the text color
                // applyTextColor gives for the same stored value.
                if (sColor.contains("Red")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Red_500));

                } else if (sColor.contains("Amber")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Amber_500));

                } else if (sColor.contains("BlueGrey")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_BlueGrey_500));

                } else if (sColor.contains("Green")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Green_500));

                } else if (sColor.contains("Brown")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Brown_500));

                } else if (sColor.contains("Grey")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Grey_500));

                } else if (sColor.contains("LightBlue")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_LightBlue_500));

                } else if (sColor.contains("Lime")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Lime_500));

                } else if (sColor.contains("Orange")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Orange_500));

                } else if (sColor.contains("Pink")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Pink_500));

                } else if (sColor.contains("Purple")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Purple_500));

                } else if (sColor.contains("Teal")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Teal_500));

                } else if (sColor.contains("Yellow")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Yellow_500));

                } else if (sColor.contains("Blue")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.md_Blue_500));

                } else if (sColor.contains("Basic")) {

                    imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));


                }

            }

        }else{

            // With no stored value the filter is colorPrimary whether or not isDark is set.
            imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));

        }

    }

    /**
     * Sets a border on the given GradientDrawable in the 500 shade of the stored color, or in
     * colorPrimary. The View serves only to reach Resources. The drawable is changed in place and
     * invalidates itself, so whatever is showing it redraws with the new stroke.
     */
    public static void applyStrokeColor(SharedPreferences setting, View view, GradientDrawable gradientDrawable){

        // On API 21 exactly the stroke is passed as a ColorStateList, the overload the platform
        // added in that version; every other level passes the plain int color. Both forms draw one
        // color, because valueOf builds a single-state list.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){

            if(setting.contains("AppColor")) {

                // Same key handling as the other methods: an unmatched value leaves the current
                // stroke as it was.
                String sColor = setting.getString("AppColor", "");

                if (sColor.contains("Red")) {


                    // The width 4 is in pixels, so the border gets thinner on screen as density
                    // rises. 4 px is about 1 dp on an xxxhdpi screen (4x) but 4 dp on an mdpi
                    // screen (1x).
                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_500)));

                } else if (sColor.contains("Amber")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_500)));

                } else if (sColor.contains("BlueGrey")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_500)));

                } else if (sColor.contains("Green")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_500)));

                } else if (sColor.contains("Brown")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_500)));

                } else if (sColor.contains("Grey")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_500)));

                } else if (sColor.contains("LightBlue")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_500)));

                } else if (sColor.contains("Lime")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_500)));

                } else if (sColor.contains("Orange")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_500)));

                } else if (sColor.contains("Pink")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_500)));

                } else if (sColor.contains("Purple")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_500)));

                } else if (sColor.contains("Teal")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_500)));

                } else if (sColor.contains("Yellow")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_500)));

                } else if (sColor.contains("Blue")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_500)));

                } else if (sColor.contains("Basic")) {

                    gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

                }

            }else{

                // With no key the border uses colorPrimary, at the same 4-pixel width as the
                // stored-color branches.
                gradientDrawable.setStroke(4,ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

            }

        }else{

            // The same chain as above, but using setStroke(int, int), which exists on every API
            // level the app can run on.
            if(setting.contains("AppColor")) {

                String sColor = setting.getString("AppColor", "");

                if (sColor.contains("Red")) {

                    // Width and color are set in one call, so any dash pattern the drawable had is
                    // cleared, since this overload has no dash arguments.
                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Red_500));

                } else if (sColor.contains("Amber")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Amber_500));

                } else if (sColor.contains("BlueGrey")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_BlueGrey_500));

                } else if (sColor.contains("Green")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Green_500));

                } else if (sColor.contains("Brown")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Brown_500));

                } else if (sColor.contains("Grey")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Grey_500));

                } else if (sColor.contains("LightBlue")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_LightBlue_500));

                } else if (sColor.contains("Lime")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Lime_500));

                } else if (sColor.contains("Orange")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Orange_500));

                } else if (sColor.contains("Pink")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Pink_500));

                } else if (sColor.contains("Purple")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Purple_500));

                } else if (sColor.contains("Teal")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Teal_500));

                } else if (sColor.contains("Yellow")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Yellow_500));

                } else if (sColor.contains("Blue")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.md_Blue_500));

                } else if (sColor.contains("Basic")) {

                    gradientDrawable.setStroke(4,view.getResources().getColor(R.color.colorPrimary));

                }

            }else{

                gradientDrawable.setStroke(4,view.getResources().getColor(R.color.colorPrimary));

            }

        }

    }

    /**
     * Fills the interior of the GradientDrawable with the 500 shade of the stored color or with
     * colorPrimary, using the same API-21 split as applyStrokeColor. Setting a single color
     * replaces any gradient colors the drawable held, so a shaped background becomes a flat fill
     * of that shape.
     */
    public static void applyFillColor(SharedPreferences setting, View view, GradientDrawable gradientDrawable){

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){

            if(setting.contains("AppColor")) {

                // An unmatched stored value leaves the current fill in place.
                String sColor = setting.getString("AppColor", "");

                if (sColor.contains("Red")) {

                    // The ColorStateList overload was added to GradientDrawable in API 21, which
                    // is why it appears only inside the LOLLIPOP branch.
                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Red_500)));

                } else if (sColor.contains("Amber")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Amber_500)));

                } else if (sColor.contains("BlueGrey")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_BlueGrey_500)));

                } else if (sColor.contains("Green")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Green_500)));

                } else if (sColor.contains("Brown")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Brown_500)));

                } else if (sColor.contains("Grey")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Grey_500)));

                } else if (sColor.contains("LightBlue")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_LightBlue_500)));

                } else if (sColor.contains("Lime")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Lime_500)));

                } else if (sColor.contains("Orange")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Orange_500)));

                } else if (sColor.contains("Pink")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Pink_500)));

                } else if (sColor.contains("Purple")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Purple_500)));

                } else if (sColor.contains("Teal")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Teal_500)));

                } else if (sColor.contains("Yellow")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Yellow_500)));

                } else if (sColor.contains("Blue")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.md_Blue_500)));

                } else if (sColor.contains("Basic")) {

                    gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

                }

            }else{

                // With no key the fill is colorPrimary, so a drawable set up with this method and
                // applyStrokeColor has border and fill in the same color.
                gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(R.color.colorPrimary)));

            }

        }else{

            if(setting.contains("AppColor")) {

                // On every level except 21 the int overload of setColor is used, with the same
                // color choice as the branch above.
                String sColor = setting.getString("AppColor", "");

                if (sColor.contains("Red")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Red_500));

                } else if (sColor.contains("Amber")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Amber_500));

                } else if (sColor.contains("BlueGrey")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_BlueGrey_500));

                } else if (sColor.contains("Green")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Green_500));

                } else if (sColor.contains("Brown")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Brown_500));

                } else if (sColor.contains("Grey")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Grey_500));

                } else if (sColor.contains("LightBlue")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_LightBlue_500));

                } else if (sColor.contains("Lime")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Lime_500));

                } else if (sColor.contains("Orange")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Orange_500));

                } else if (sColor.contains("Pink")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Pink_500));

                } else if (sColor.contains("Purple")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Purple_500));

                } else if (sColor.contains("Teal")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Teal_500));

                } else if (sColor.contains("Yellow")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Yellow_500));

                } else if (sColor.contains("Blue")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.md_Blue_500));

                } else if (sColor.contains("Basic")) {

                    gradientDrawable.setColor(view.getResources().getColor(R.color.colorPrimary));

                }


            }else{

                // Matches the LOLLIPOP branch's default, so the default fill does not depend on
                // the API level.
                gradientDrawable.setColor(view.getResources().getColor(R.color.colorPrimary));

            }

        }

    }

    /**
     * A public mutable flag shared by the whole process, starting at false. Any class can read or
     * set it, and it resets to false whenever the process is restarted.
     */
    public static boolean isAdShowing = false;
    /**
     * A process-wide counter starting at 0. Because it is a plain static int, its value lasts only
     * as long as the process.
     */
    public static int counter = 0;
    /**
     * Not final, so it can be reassigned at runtime. The two paths below copy its value once, when
     * the class is initialized, and would keep the old value after such a change.
     */
    public static String appName = "mjrdWajaePic";
    /**
     * A relative path with no scheme or host, so callers must put a base address in front of it.
     * With appName unchanged it reads "/examplestudio/api/images/mjrdWajaePic/" and ends in a
     * slash, ready for a file name to be appended.
     */
    public final static String imagesUrl = "/examplestudio/api/images/" + appName + "/";
    /**
     * The image path with a further "thumb/" segment, so the thumbnail path for a file is its
     * image path with "thumb/" inserted just before the file name.
     */
    public final static String thumbnailsUrl = "/examplestudio/api/images/" + appName + "/thumb/";



}
