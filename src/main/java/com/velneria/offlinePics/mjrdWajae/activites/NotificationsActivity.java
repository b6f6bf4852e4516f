/*
 * Shows the stored notifications in a list, or a placeholder panel when there are none, inside a
 * themed screen with an end-side navigation drawer and ads. onCreate reads the "settings"
 * preferences and sets up either an AdMob or a StartApp interstitial, depending on
 * mjrdWajae_isFromAdmob. It then fills the list from AppDatabaseHelper and calls loadBannerAds and
 * initNavigationDrawer. Drawer clicks raise the click counter kept in AppColorHelper, and on every
 * actionsToDisplayAds-th click they call showInterstitialAd, which reads the same preference to
 * pick the network. AppColorHelper.isAdShowing is shared state: the ad callbacks set it, and it is
 * checked before a new interstitial is shown.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velneria.offlinePics.adapter.NotificationAdapter;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity {

    /**
     * Kept as a field because loadBannerAds and showInterstitialAd read the same preferences after
     * onCreate has returned.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    AdRequest adRequest;
    DrawerLayout drawerLayout;
    /**
     * Created only in the AdMob branch of onCreate and stays null in StartApp mode, which is why
     * showInterstitialAd checks it for null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created only in the StartApp branch of onCreate, so it is null in AdMob mode.
     */
    private StartAppAd startAppAd;
    int counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "settings" file drives the theme, the ad network choice
        // and the ad id overrides.
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        editor = preferences.edit();
        // Runs before setContentView, so whatever it sets on the activity is in place before the
        // layout is inflated.
        AppColorHelper.applyAppColorTheme(preferences,this);
        setContentView(R.layout.activity_notifications);
        // Read up front but used only in the StartApp branch, where a stored override may replace
        // it.
        String startAppId = this.getString(R.string.startAppId);
        // The default is true, so AdMob is used when no network choice has been stored.
        if (preferences.getBoolean("mjrdWajae_isFromAdmob",true)){
            //........Admob Inetrstitial Ads.......
            String interstitial_ad_id = this.getString(R.string.FullAds);
            // The stored interstitial id replaces the resource id only while mjrdWajae_ChangeAdmob
            // is true.
            if (preferences.getBoolean("mjrdWajae_ChangeAdmob",false)){
                Log.e("change Interstitial", "changed : "+preferences.getString("mjrdWajae_AdmobInterstitial","empty"));
                interstitial_ad_id = preferences.getString("mjrdWajae_AdmobInterstitial","empty");
            }else {
                Log.e("No Change", "No Change");
            }
            interstitialAd = new InterstitialAd(NotificationsActivity.this);
            interstitialAd.setAdUnitId(interstitial_ad_id);
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // Shared with showInterstitialAd, which skips showing another interstitial
                    // while this flag is true.
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // After each close a fresh request loads the next interstitial, so the
                    // following show() call has an ad to display.
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        }else {
            // Same override pattern as AdMob, with its own flag and key: the stored StartApp id
            // replaces the resource id only while mjrdWajae_ChangeStartApp is true.
            if (preferences.getBoolean("mjrdWajae_ChangeStartApp",false)){
                Log.e("change Interstitial", "changed : "+preferences.getString("mjrdWajae_StartAppId","empty"));
                startAppId = preferences.getString("mjrdWajae_StartAppId","empty");
                Log.e("change Interstitial", "changed1 : "+startAppId);
            }else {
                Log.e("StartApp No Change", "No Change");
            }
            //...........StartApp Interstitial ad............
            startAppAd = new StartAppAd(this);
            // Initialises the StartApp SDK with the resource id or its stored override, whichever
            // the branch above left in startAppId.
            StartAppSDK.init(this, startAppId, true);
        }




        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(preferences,toolbar,2);
        //set back button
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        ab.setHomeAsUpIndicator(R.drawable.back);
        ab.setDisplayHomeAsUpEnabled(true);

        TextView mTitle = findViewById(R.id.Title);
        // Uses the same heading text as drawer item 5, which points at this screen.
        mTitle.setText("الإشعارات");


        AppDatabaseHelper db = new AppDatabaseHelper(getApplication());

        ArrayList<ItemInfo> notifications = db.getNotifications();
        RelativeLayout no_notifications = findViewById(R.id.no_notification);
        ListView listView = findViewById(R.id.list_notifications);
        // Exactly one of the two views is visible: with zero notifications the placeholder shows
        // and the list is removed from layout; with one or more the adapter is attached.
        if (notifications.size() == 0)
        {
            no_notifications.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            no_notifications.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            NotificationAdapter notificationAdapter = new NotificationAdapter(this,
                    R.layout.item_notification, notifications);
            listView.setAdapter(notificationAdapter);
        }

        // Banners and the drawer are set up after the list, using the preferences read at the top
        // of onCreate.
        loadBannerAds();

        initNavigationDrawer();

    }
    /**
     * Builds nine drawer entries whose order of add calls fixes the positions handled by the
     * switch below, so reordering the entries changes which screen each click opens.
     */
    public void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton drawerSliderButton = findViewById(R.id.btn_home);

        drawerSliderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens from the end edge, matching closeDrawer(Gravity.END) in case 5.
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        List<NavItem> mNavigationDrawerItems = new ArrayList<NavItem>();
        NavItem newPhotos,favorites,support,settings,notifications,moreApps,rateApp,shareApp,home;

        newPhotos = new NavItem("جديد الصور", R.drawable.ic_action_new_photo,"0");
        home = new NavItem("الرئيسية", R.drawable.ic_action_home,"0");
        favorites = new NavItem("المفضلة", R.drawable.ic_fav,"0");
        support = new NavItem("الدعم الفني", R.drawable.ic_support,"0");
        settings = new NavItem("الإعدادات", R.drawable.ic_settings,"0");
        notifications = new NavItem("الإشعارات", R.drawable.ic_notifications,"0");
        // Only this entry passes "+150" as its third argument; every other entry passes "0".
        moreApps = new NavItem("تطبيقات مقترحة", R.drawable.ic_more,"+150");
        rateApp = new NavItem("تقييم التطبيق", R.drawable.ic_action_rate,"0");
        shareApp = new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2,"0");

        mNavigationDrawerItems.add(newPhotos);
        mNavigationDrawerItems.add(home);
        mNavigationDrawerItems.add(favorites);
        mNavigationDrawerItems.add(support);
        mNavigationDrawerItems.add(settings);
        mNavigationDrawerItems.add(notifications);
        mNavigationDrawerItems.add(moreApps);
        mNavigationDrawerItems.add(rateApp);
        mNavigationDrawerItems.add(shareApp);

        ListView listView = findViewById(R.id.listView);
        com.velneria.offlinePics.adapter.NavigationAdapter mAdapter = new com.velneria.offlinePics.adapter.NavigationAdapter(this,R.layout.nav_list_item,mNavigationDrawerItems);
        listView.setAdapter(mAdapter);
        // Captured as a final local so the anonymous Runnable can build the store links from it.
        final String appPackage = this.getPackageName();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The drawer is closed at once, while the chosen action runs 500 ms later from the
                // Handler.
                drawerLayout.closeDrawers();
                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch(position){
                            case 0:
                                // Cases 0, 2, 3, 4 and 6 keep this screen on the back stack; only
                                // case 1 finishes it.
                                Intent i = new Intent(NotificationsActivity.this.getApplicationContext(), NewPicActivity.class);
                                NotificationsActivity.this.startActivity(i);
                                break;
                            case 1:
                                Intent m = new Intent(NotificationsActivity.this.getApplicationContext(), MainCatImagesActivity.class);
                                NotificationsActivity.this.startActivity(m);
                                // Going home replaces this screen instead of stacking on it.
                                NotificationsActivity.this.finish();
                                break;
                            case 2:
                                Intent j = new Intent(NotificationsActivity.this.getApplicationContext(), FavActivity.class);
                                NotificationsActivity.this.startActivity(j);
                                break;
                            case 3:
                                Intent s = new Intent(NotificationsActivity.this.getApplicationContext(), ContactUsMainActivity.class);
                                NotificationsActivity.this.startActivity(s);
                                break;
                            case 4:
                                Intent x = new Intent(NotificationsActivity.this.getApplicationContext(), SettingActivity.class);
                                NotificationsActivity.this.startActivity(x);
                                break;
                            case 5:
                                // Position 5 is this notifications screen, so the only action is
                                // closing the drawer.
                                drawerLayout.closeDrawer(Gravity.END);
                                break;
                            case 6:
                                Intent u = new Intent(NotificationsActivity.this.getApplicationContext(), OurAppActivity.class);
                                NotificationsActivity.this.startActivity(u);
                                break;
                            case 7:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                                }
                                break;
                            case 8:
                                // The share text joins app_name with the store web URL for this
                                // package and is sent through a system chooser.
                                String Body ="يمكنك تحميل تطبيق " + NotificationsActivity.this.getResources().getString(R.string.app_name) +" من الرابط "+
                                        " https://play.google.com/store/apps/details?id=" + appPackage;
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, Body);
                                startActivity(Intent.createChooser(sendIntent, "المشاركة مع "));
                                break;
                        }
                    }
                }, 500);
                // The counter lives in AppColorHelper, so clicks in every screen that shares it
                // count toward the same interval. It is incremented before this test, so the first
                // click gives 1. With an interval of 3, the ad shows on the 3rd, 6th and 9th
                // clicks. actionsToDisplayAds must be non-zero or the modulo throws
                // ArithmeticException.
                if ((AppColorHelper.counter % SplashActivity.actionsToDisplayAds) == 0 && AppColorHelper.counter != 0 ) {
                    // showInterstitialAd also posts a 500 ms delay, so the loading dialog and ad
                    // are scheduled at about the same time as the navigation Runnable above.
                    showInterstitialAd();
                }
            }
        });
    }
    /**
     * Uses the StartApp banner only when both mjrdWajae_isFromAdmob and mjrdWajae_isCombined are
     * false; otherwise it adds an AdMob banner that hands over to the StartApp panel if it fails
     * to load.
     */
    private void loadBannerAds() {

        // Declared final because the ad listeners below change its visibility.
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(preferences, adsPanel, 2);

        final LinearLayout admobPanel = this.findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppPanel = this.findViewById(R.id.startAppAdsPanel);
        // Both defaults are true, so with nothing stored the AdMob branch runs. For example,
        // isFromAdmob false and isCombined true still gives an AdMob banner.
        if (!preferences.getBoolean("mjrdWajae_isFromAdmob", true) && !preferences.getBoolean("mjrdWajae_isCombined", true))
        {
            // This banner comes from the layout; the listener only shows or hides the panels
            // around it.
            Banner startAppBanner = this.findViewById(R.id.startAppBanner1);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    startAppPanel.setVisibility(LinearLayout.VISIBLE);
                    adsPanel.setVisibility(LinearLayout.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // On failure only the StartApp panel is hidden; adsPanel keeps whatever
                    // visibility it already had.
                    startAppPanel.setVisibility(LinearLayout.GONE);
                }

                @Override
                public void onClick(View view) {

                }
            });
        } else {
            // Same override flag as the interstitial, mjrdWajae_ChangeAdmob, but with the separate
            // key mjrdWajae_AdmobBanner.
            String adUnitId = this.getString(R.string.banarAds);
            if(preferences.getBoolean("mjrdWajae_ChangeAdmob",false)){
                Log.e("change admob id", "changed : "+preferences.getString("mjrdWajae_AdmobBanner","empty"));
                adUnitId = preferences.getString("mjrdWajae_AdmobBanner","empty");
            }else {
                Log.e("No Change", "No Change");
            }
            AdView adView = new AdView(this);
            adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The fixed id lets onDestroy find this banner and lets the removeView call below drop
            // an earlier one.
            adView.setId(R.id.adView);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Removes any view with that id before adding the new banner, so the panel holds at
            // most one AdMob banner.
            admobPanel.removeView(this.findViewById(R.id.adView));
            admobPanel.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel","visible");
                    admobPanel.setVisibility(LinearLayout.VISIBLE);
                    adsPanel.setVisibility(LinearLayout.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                    // On failure the AdMob panel is hidden and the StartApp panel is shown
                    // instead, even though AdMob mode was chosen.
                    admobPanel.setVisibility(LinearLayout.GONE);
                    startAppPanel.setVisibility(LinearLayout.VISIBLE);
                    adsPanel.setVisibility(LinearLayout.VISIBLE);
                }

            });
        }
    }
    @Override
    protected void onDestroy() {
        // The banner is released with the screen.
        AdView adView = findViewById(R.id.adView);
        // findViewById returns null when no view with that id is in the hierarchy, which the check
        // covers when no AdMob banner was added.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                this.onBackPressed();
                break;

        }

        // Falls through to the superclass even after handling home, and returns its result.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Does nothing while AppColorHelper.isAdShowing is true. Otherwise it shows a loading dialog
     * for 500 ms, dismisses it, and shows the interstitial of the network chosen by
     * mjrdWajae_isFromAdmob.
     */
    public void showInterstitialAd(){
        if (!AppColorHelper.isAdShowing){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            // With cancelable false, the back button cannot dismiss the dialog; only the delayed
            // Runnable closes it.
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (preferences.getBoolean("mjrdWajae_isFromAdmob",true)){
                        if (interstitialAd != null){
                            // For AdMob, isAdShowing is maintained by the listener attached in
                            // onCreate, not here.
                            interstitialAd.show();
                        }
                    }else {
                        // For StartApp, isAdShowing is set when the ad is displayed and cleared
                        // when it is hidden, through this listener.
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
            },500);
        }
    }
}
