/*
 * Builds a settings screen where the user picks an app color name and toggles notifications, then
 * saves both to the "settings" SharedPreferences and relaunches the app's launch activity.
 * onCreate picks one interstitial network from stored flags: StartApp when mjrdWajae_isFromAdmob
 * is false, otherwise an AdMob interstitial that reloads after each close, with unit IDs
 * optionally overridden from preferences. setupAdsPanel chooses a banner by its own flags. A side
 * drawer lists nine destinations. Each click bumps the shared AppColorHelper.counter, runs its
 * action after 500 ms, and every actionsToDisplayAds-th click calls showInterstitialAd, which
 * checks AppColorHelper.isAdShowing so ads do not stack.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.velneria.offlinePics.mjrdWajae.OurApp.OurAppActivity;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.adapter.ColorAdapter;
import com.velneria.offlinePics.adapter.NavigationAdapter;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.mjrdWajae.model.NamedCount;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method and listener here reads the preferences fields, so they must be assigned at the top
 * of onCreate before anything else runs.
 */
public class SettingActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and editor are fetched first because the theme call, the ad choice and
        // all later listeners read them. applyAppColorTheme runs before setContentView so whatever
        // it sets on the activity is in place before the layout is inflated.
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        AppColorHelper.applyAppColorTheme(preferences,this);
        setContentView(R.layout.activity_setting);
        // On first run the notification flag is missing, so it is written as true with a
        // synchronous commit. The same key string is read by the checkbox and written by the save
        // button below, so all three must stay identical.
        if (!preferences.contains("enable_notificaiton")) {
            preferencesEditor.putBoolean("enable_notificaiton",true).commit();
        }


        // The resource ID is the default. It is replaced by the stored mjrdWajae_StartAppId only
        // when mjrdWajae_ChangeStartApp is true, and a missing stored ID yields the literal
        // "empty".
        String startAppId = getString(R.string.startAppId);
        // mjrdWajae_isFromAdmob defaults to true, so with no stored flag the AdMob branch runs.
        // Only one of startAppAd or interstitialAd is created; the other stays null, which
        // showInterstitialAd checks before showing.
        if (!preferences.getBoolean("mjrdWajae_isFromAdmob", true)) {
            if (preferences.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial","changed : "+preferences.getString("mjrdWajae_StartAppId","empty"));
                startAppId = preferences.getString("mjrdWajae_StartAppId","empty");
                Log.e("change Interstitial","changed1 : "+startAppId);
            } else {
                Log.e("StartApp No Change","No Change");
            }
            startAppAd = new StartAppAd(this);

            StartAppSDK.init(this, startAppId, true);
        } else {

            // Same override pattern as StartApp: mjrdWajae_ChangeAdmob true swaps the resource
            // unit ID for the stored mjrdWajae_AdmobInterstitial.
            String interstitialAdsId = getString(R.string.FullAds);
            if (preferences.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial","changed : "+preferences.getString("mjrdWajae_AdmobInterstitial","empty"));
                interstitialAdsId = preferences.getString("mjrdWajae_AdmobInterstitial","empty");
            } else {
                Log.e("No Change","No Change");
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdsId);

            // Create ad request.
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
            // The listener keeps AppColorHelper.isAdShowing in step with the interstitial: set on
            // open, cleared on close, so showInterstitialAd refuses to stack a second ad while one
            // is on screen.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                // A fresh request is loaded on close so the next show has an ad ready. Without the
                // reload, an interstitial that has already been shown would have nothing new to
                // display.
                @Override
                public void onAdClosed() {
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        }

        // The toolbar replaces the default action bar and gets a back arrow; taps on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        AppColorHelper.applyBackgroundColor(preferences,myToolbar,2);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.back);
        actionbar.setDisplayHomeAsUpEnabled(true);

        TextView Title = findViewById(R.id.Title);
        Title.setText("الإعدادات");

        TextView textView = findViewById(R.id.textView);
        // When no color is stored, appColor keeps its field default and the label keeps its layout
        // text. Otherwise the label shows the stored color name.
        if (preferences.contains("AppColor")){
            appColor = preferences.getString("AppColor","");
            textView.setText(appColor);
        }
        // setupAdsPanel looks views up by id, so it must run after setContentView.
        setupAdsPanel();

        LinearLayout btn_colors_list = findViewById(R.id.btn_colors_list);
        btn_colors_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });
        // The checkbox starts from the saved flag, defaulting to true like the first-run write
        // above.
        final CheckBox notificationCheckBox = findViewById(R.id.btn_enable_notificaiton);
        notificationCheckBox.setChecked(preferences.getBoolean("enable_notificaiton",true));
        Button changeSetting = findViewById(R.id.btn_changeSetting);
        changeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are committed synchronously before the relaunch, so the restarted
                // app reads them. appColor is the picker's last choice, or the loaded or default
                // name if the picker was not used.
                preferencesEditor.putBoolean("enable_notificaiton",notificationCheckBox.isChecked()).commit();
                preferencesEditor.putString("AppColor",appColor).commit();
                // Relaunch the app so the saved settings take effect
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above the launch activity when it
                // is already in the task. This screen is not finished explicitly.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);

            }
        });
        CardView btn_rate = findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        // If the package lookup fails, versionName stays empty and the label ends with no version.
        TextView txt_version = findViewById(R.id.txt_version);
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txt_version.setText(" تطبيق "+getString(R.string.app_name)+ " إصدار "+versionName);

        setupNavigation();
    }

    /**
     * Shared with the drawer button and the item listener, which open and close the drawer.
     */
    DrawerLayout drawerLayout;

    /**
     * Wires the drawer button to open the drawer at Gravity.END and fills the list. The item order
     * in objects defines positions 0 to 8 in the switch below, so adding or reordering items needs
     * matching case changes.
     */
    public void setupNavigation() {

        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        List<NavItem> objects = new ArrayList<NavItem>();
        objects.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo,"0"));
        objects.add(new NavItem("الرئيسية", R.drawable.ic_action_home,"0"));
        objects.add(new NavItem("المفضلة", R.drawable.ic_fav,"0"));
        objects.add(new NavItem("الدعم الفني", R.drawable.ic_support,"0"));
        objects.add(new NavItem("الإعدادت", R.drawable.ic_settings,"0"));
        objects.add(new NavItem("الإشعارات", R.drawable.ic_notifications,"0"));
        objects.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more,"+150"));
        objects.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate,"0"));
        objects.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2,"0"));

        ListView navigation_list = findViewById(R.id.listView);
        navigation_list.setAdapter(new NavigationAdapter(this,R.layout.nav_list_item, objects));
        final String packageName = getPackageName();
        navigation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The drawer closes at once and the counter rises, while the chosen action is
                // posted 500 ms later on the UI thread's Handler. The ad check below runs right
                // away, so its loading dialog appears before the delayed navigation starts.
                drawerLayout.closeDrawers();
                AppColorHelper.counter += 1;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i;
                        // Only case 1 also finishes this activity after opening the main screen;
                        // the other screens stack on top of it. Case 4 is this screen, so it only
                        // closes the drawer.
                        switch (position){
                            case 0:
                                i = new Intent(getApplicationContext(), NewPicActivity.class);
                                startActivity(i);
                                break;
                            case 1:
                                i = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                startActivity(i);
                                finish();
                                break;
                            case 2:
                                i = new Intent(getApplicationContext(), FavActivity.class);
                                startActivity(i);
                                break;
                            case 3:

                                i = new Intent(getApplicationContext(), ContactUsMainActivity.class);
                                startActivity(i);
                                break;
                            case 4:
                                drawerLayout.closeDrawer(Gravity.END);
                                break;
                            case 5:
                                i = new Intent(getApplicationContext(), NotificationsActivity.class);
                                startActivity(i);
                                break;
                            case 6:
                                i = new Intent(getApplicationContext(), OurAppActivity.class);
                                startActivity(i);
                                break;
                            case 7:
                                // The market: URI opens the store app. When no app handles it,
                                // startActivity throws ActivityNotFoundException and the https
                                // store page is opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 8:
                                // Builds a plain-text share message with the app name and its
                                // store link, then lets the user pick the target app through a
                                // chooser.
                                String message="يمكنك تحميل تطبيق "+ getResources().getString(R.string.app_name)+" من الرابط  https://play.google.com/store/apps/details?id="+packageName;
                                Intent sendintent = new Intent(android.content.Intent.ACTION_SEND);
                                sendintent.setType("text/plain");
                                sendintent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                                startActivity(Intent.createChooser(sendintent, "المشاركة مع "));
                                break;
                        }
                    }
                }, 500);
                // Show an interstitial every actionsToDisplayAds navigation clicks
                if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
                    // Example: if actionsToDisplayAds were 3, the third, sixth and ninth drawer
                    // clicks in the process would show an interstitial, since the counter lives in
                    // AppColorHelper and is not reset per screen.
                    showInterstitialAd();
                }
            }
        });
    }

    /**
     * Offers 15 named colors in a dialog. A tap stores only the entry's name in appColor; nothing
     * is saved until the save button is pressed, and the label on screen is not refreshed here.
     */
    public void showColorPicker() {

        final ArrayList<NamedCount> colors = new ArrayList<NamedCount>();
        colors.add(new NamedCount("إفتراضي | Basic", R.color.colorPrimary));
        colors.add(new NamedCount("أزرق | Blue", R.color.md_Blue_500));
        colors.add(new NamedCount("BlueGrey | أزرق غامق", R.color.md_BlueGrey_500));
        colors.add(new NamedCount("بني | Brown", R.color.md_Brown_500));
        colors.add(new NamedCount("أخضر | Green", R.color.md_Green_500));
        colors.add(new NamedCount("رمادي | Grey", R.color.md_Grey_500));
        colors.add(new NamedCount("LightBlue | أزرق مضيئ", R.color.md_LightBlue_500));
        colors.add(new NamedCount("ليموني | Lime", R.color.md_Lime_500));
        colors.add(new NamedCount("برتقالي | Orange", R.color.md_Orange_500));
        colors.add(new NamedCount("زهري | Pink", R.color.md_Pink_500));
        colors.add(new NamedCount("Purple | إرجواني", R.color.md_Purple_500));
        colors.add(new NamedCount("أحمر | Red", R.color.md_Red_500));
        colors.add(new NamedCount("Teal | أزرق مخضر", R.color.md_Teal_500));
        colors.add(new NamedCount("أصفر | Yellow", R.color.md_Yellow_500));
        colors.add(new NamedCount("Amber", R.color.md_Amber_500));
        // Each NamedCount pairs a display name with a color resource ID for ColorAdapter to
        // render.
        ColorAdapter colorAdapter = new ColorAdapter(this,R.layout.color_list_item, colors);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_color_list);
        dialog.show();
        // Back or an outside tap dismisses the dialog without a choice, which leaves appColor
        // unchanged.
        dialog.setCancelable(true);

        LinearLayout dialog_layout = dialog.findViewById(R.id.dialog_layout);
        // The cast requires the dialog_layout background to be a GradientDrawable (a shape
        // drawable); any other background type throws ClassCastException here.
        GradientDrawable draw = (GradientDrawable) dialog_layout.getBackground();
        AppColorHelper.applyStrokeColor(preferences,dialog_layout,draw);
        ListView listView = dialog.findViewById(R.id.colors_list);
        listView.setAdapter(colorAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The name string itself, such as "أحمر | Red", is what later goes into the
                // AppColor preference.
                appColor = colors.get(position).getName();
            }
        });
        dialog.show();
    }


    /**
     * An AdMob banner is used when either mjrdWajae_isFromAdmob or mjrdWajae_isCombined is true;
     * both default to true, so StartApp's layout banner is used only when both are stored false.
     * adsPanel becomes visible only from the load callbacks below.
     */
    private void setupAdsPanel() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(preferences,adsPanel,2);
        final LinearLayout AdmobAdsPanel = findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = findViewById(R.id.startAppAdsPanel);

        if (preferences.getBoolean("mjrdWajae_isFromAdmob", true) || preferences.getBoolean("mjrdWajae_isCombined", true)) {
            String BannerID = getString(R.string.banarAds);
            if (preferences.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change admob id","changed : "+preferences.getString("mjrdWajae_AdmobBanner","empty"));
                BannerID = preferences.getString("mjrdWajae_AdmobBanner","empty");
            } else {
                Log.e("No Change","No Change");
            }
            AdView mAdView;
            mAdView = new AdView(this);


            mAdView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            // The fixed id lets removeView below drop an earlier banner and lets onDestroy find
            // this one to destroy it.
            mAdView.setId(R.id.adView);
            mAdView.setAdUnitId(BannerID);

            mAdView.setAdSize(AdSize.SMART_BANNER);
            // Removing any view with this id before adding keeps at most one AdMob banner in the
            // panel.
            AdmobAdsPanel.removeView(this.findViewById(R.id.adView));
            AdmobAdsPanel.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                    .build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel","visible");
                    AdmobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onAdFailedToLoad","onAdFailedToLoad");
                    AdmobAdsPanel.setVisibility(View.GONE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

            });
        } else {
            Banner startAppBanner = findViewById(R.id.startAppBanner1);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // Only the StartApp panel is hidden here; adsPanel keeps whatever visibility
                    // it already had.
                    startAppAdsPanel.setVisibility(View.GONE);

                }

                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released with the screen.
        AdView adView = findViewById(R.id.adView);
        // The lookup is null on the StartApp path, where no AdMob banner was added.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The up arrow is routed to onBackPressed. Every item still falls through to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Uses the same market-then-browser fallback as drawer item 7.
     */
    public void rateApp(){
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled for 500 ms, then the interstitial. It does
     * nothing while AppColorHelper.isAdShowing is true.
     */
    public void showInterstitialAd(){
        if (AppColorHelper.isAdShowing) {
            return;
        }
        final Dialog progDailog = new Dialog(this);
        progDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDailog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progDailog.setContentView(R.layout.dialog_loading);
        progDailog.show();
        progDailog.setCancelable(false);


        // After 500 ms the dialog closes and the ad network is chosen again from
        // mjrdWajae_isFromAdmob. The null checks cover the object onCreate did not create for the
        // other network.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                if (preferences.getBoolean("mjrdWajae_isFromAdmob", true)) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                } else {
                    // StartApp reports show and hide through this listener, which sets and clears
                    // the same isAdShowing flag that the AdMob listener uses.
                    if (startAppAd != null) startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            AppColorHelper.isAdShowing = false;
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            AppColorHelper.isAdShowing = true;

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }

            }
        }, 500);
    }

    /**
     * Rebuilt by the interstitial's onAdClosed before each reload.
     */
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private StartAppAd startAppAd;
    /**
     * The default equals the first picker entry's name, so an unchanged save stores that entry.
     */
    String appColor = "إفتراضي | Basic";
    int counter=0;
}
