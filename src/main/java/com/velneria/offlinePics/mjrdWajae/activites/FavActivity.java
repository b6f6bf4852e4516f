/*
 * Shows the favorites screen: it applies the stored colour theme, loads an interstitial and a
 * banner from AdMob or StartApp according to flags in the "settings" preferences, places a
 * GridFragment and wires a navigation drawer. setupAdsPanel and setupNavigationDrawer look up
 * views in activity_main, so they must run after setContentView. Drawer clicks raise a counter
 * shared through AppColorHelper, and at set intervals showInterstitialAd displays whichever of the
 * interstitialAd or startAppAd fields onCreate created. AppColorHelper.isAdShowing is the shared
 * state that keeps two interstitials from overlapping.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.velneria.offlinePics.adapter.NavigationAdapter;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.mjrdWajae.fragments.GridFragment;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends AppCompatActivity {

    /**
     * Preferences from the "settings" file, read for theme colours, ad unit ids and the provider
     * flag, including inside the delayed run in showInterstitialAd.
     */
    SharedPreferences prefs;
    /**
     * Assigned in setupNavigationDrawer; the button and list listeners use it, so that method must
     * run before any click.
     */
    DrawerLayout drawerLayout;
    /**
     * Created only when mjrdWajae_isFromAdmob is true during onCreate; otherwise it stays null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced with a new request each time the interstitial closes.
     */
    AdRequest adRequest;
    /**
     * Created only on the StartApp branch of onCreate, so it is null whenever interstitialAd is
     * set.
     */
    private StartAppAd startAppAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme helper is called before setContentView, so anything it applies to the activity
        // is in place when the layout inflates.
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppColorHelper.applyAppColorTheme(prefs, this);
        setContentView(R.layout.activity_main);


        // pass it 2 ids, 1 for admob interstitial ad from getString(R.string.FullAds)
        // and another one is for startapp id from getString(R.string.startAppId)
        String id = getString(R.string.startAppId);
        // The flag defaults to true, so with nothing stored the AdMob interstitial is used and
        // StartApp is never initialised here.
        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
            String admobId = getString(R.string.FullAds);
            // With the override flag set, the unit id comes from preferences; a missing key yields
            // the literal "empty" as the unit id.
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_AdmobInterstitial", "empty"));
                admobId = prefs.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(admobId);
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            interstitialAd.loadAd(adRequest);
            // Only this listener updates isAdShowing for AdMob; showInterstitialAd relies on it
            // for that provider.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Loading a new ad as soon as one closes means the next showInterstitialAd
                    // call has one ready instead of showing an already used ad.
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        } else {
            // Same override scheme as the AdMob branch: a stored StartApp id replaces the resource
            // id only when its change flag is set.
            if (prefs.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_StartAppId", "empty"));
                id = prefs.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial", "changed1 : " + id);
            } else {
                Log.e("StartApp No Change", "No Change");
            }

            startAppAd = new StartAppAd(this);
            // StartApp is initialised with the id chosen above, after startAppAd is constructed.
            StartAppSDK.init(this, id, true);
        }

        // Banner choice uses its own flag test, so the banner provider can differ from the
        // interstitial provider chosen above.
        setupAdsPanel();

        // Back Button
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);
        ActionBar bar = getSupportActionBar();
        // setSupportActionBar must come first, or getSupportActionBar would return null here.
        bar.setHomeAsUpIndicator(R.drawable.back);
        // Display home as up enabled
        bar.setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.Title);
        title.setText(getResources().getString(R.string.fav));

        // After recreation the fragment manager restores the existing fragment, so a fresh one is
        // added only on first creation.
        if (savedInstanceState == null) {
            showGridFragment();
        }

        setupNavigationDrawer();

    }

    /**
     * Each list index is matched by the same number in the switch below, so reordering the list
     * means reordering the cases.
     */
    public void setupNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton btnOpenDrawer = findViewById(R.id.btn_home);
        btnOpenDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is opened from the end edge, so the drawer view in the layout must
                // use that gravity.
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        List<NavItem> listNavItem = new ArrayList<>();
        listNavItem.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo, "0"));
        listNavItem.add(new NavItem("الرئيسية", R.drawable.ic_action_home, "0"));
        listNavItem.add(new NavItem("المفضلة", R.drawable.ic_fav, "0"));
        listNavItem.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        listNavItem.add(new NavItem("الإعدادت", R.drawable.ic_settings, "0"));
        listNavItem.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        listNavItem.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        listNavItem.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        listNavItem.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));

        ListView listViewItems = findViewById(R.id.listView);
        listViewItems.setAdapter(new NavigationAdapter(FavActivity.this, R.layout.nav_list_item, listNavItem));
        // Captured in a final local so the anonymous click and delayed runnable can reach it.
        final String my_package_name = getPackageName();

        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                drawerLayout.closeDrawers();
                // Every item click counts, including the favorites item that keeps the user on
                // this screen.
                AppColorHelper.counter += 1;
                // Navigation runs 500 ms after closeDrawers, so the drawer starts closing before
                // the next screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        switch (position) {
                            case 0:
                                Intent I = new Intent(getApplicationContext(), NewPicActivity.class);
                                startActivity(I);
                                break;
                            case 1:
                                Intent I2 = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                startActivity(I2);
                                // Only the home item finishes this activity, so Back from there
                                // does not return here; the others keep it on the back stack.
                                finish();
                                break;
                            case 2:
                                // This screen is already favorites, so nothing opens and the
                                // drawer is closed.
                                drawerLayout.closeDrawer(Gravity.END);
                                break;
                            case 3:
                                Intent I3 = new Intent(getApplicationContext(), ContactUsMainActivity.class);
                                startActivity(I3);
                                break;
                            case 4:
                                Intent I4 = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(I4);
                                break;
                            case 5:
                                Intent I5 = new Intent(getApplicationContext(), NotificationsActivity.class);
                                startActivity(I5);
                                break;
                            case 6:
                                Intent I6 = new Intent(getApplicationContext(), OurAppActivity.class);
                                startActivity(I6);
                                break;
                            case 7:
                                // Opens the store app for this package; if no activity handles the
                                // market scheme, the same listing is opened as a web page.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + my_package_name)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + my_package_name)));
                                }
                                break;
                            case 8:
                                // The share text combines the app name from resources with the web
                                // store listing for this package.
                                String message = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط " + " https://play.google.com/store/apps/details?id=" + my_package_name;
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, message);

                                // A chooser lets the user pick any app that accepts plain text.
                                startActivity(Intent.createChooser(share, "المشاركة مع "));
                                break;

                        }

                    }
                }, 500);
                // Runs at once, not after the 500 ms delay. With actionsToDisplayAds at 3, clicks
                // 3, 6 and 9 give counter % 3 == 0 and show the ad; clicks 1, 2, 4 and 5 do not.
                if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
                    showInterstitialAd();
                }
            }
        });
    }

    /**
     * Puts a new GridFragment, built with the arguments "357" and 3, into main_fragment_container,
     * replacing whatever was there.
     */
    private void showGridFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        GridFragment gridFragment = GridFragment.newInstance("357", 3);
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, gridFragment)
                .commit();
    }

    /**
     * Builds the banner row and shows adsPanel only once a banner has loaded or a fallback is
     * shown.
     */
    private void setupAdsPanel() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(prefs, adsPanel, 2);
        final LinearLayout admobAdsPanel = findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = findViewById(R.id.startAppAdsPanel);

        // Both flags default to true, so the StartApp-only branch runs only when both are stored
        // false. With isFromAdmob false and isCombined true, an AdMob banner sits alongside a
        // StartApp interstitial.
        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true) || prefs.getBoolean("mjrdWajae_isCombined", true)) {
            // get id from admob
            String id = getString(R.string.banarAds);
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change admob id", "changed : " + prefs.getString("mjrdWajae_AdmobBanner", "empty"));
                id = prefs.getString("mjrdWajae_AdmobBanner", "empty");
            } else {
                Log.e("No Change", "No Change");
            }

            AdView adView = new AdView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(params);
            // The fixed id lets the removeView below and onDestroy find this banner again.
            adView.setId(R.id.adView);
            adView.setAdUnitId(id);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Removes any earlier banner with that id so the panel never holds two.
            admobAdsPanel.removeView(findViewById(R.id.adView));
            admobAdsPanel.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel", "visible");
                    // adsPanel is made visible only here or on failure, so it stays in its layout
                    // state until the request finishes.
                    admobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                    // On failure the AdMob slot is hidden and the StartApp panel from the layout
                    // is shown in its place.
                    admobAdsPanel.setVisibility(View.GONE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The StartApp banner is declared in the layout, so only a listener is attached here.
            Banner startAppBanner = findViewById(R.id.startAppBanner1);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // Only the StartApp slot is hidden; adsPanel keeps whatever visibility it had.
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
        // The banner is looked up by the id given in setupAdsPanel; on the StartApp-only branch
        // none exists and nothing is destroyed.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the menu inflated from R.menu.main.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            // The up arrow acts as Back, then falls through to the superclass result.
            case android.R.id.home:
                onBackPressed();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; any configuration change this activity declares in the manifest leaves
        // it running without extra handling.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Leaves the menu as inflated, with no per-state changes.
        return super.onPrepareOptionsMenu(menu);
    }


    public void showInterstitialAd() {
        // isAdShowing is true while an interstitial is on screen. It is set in onAdOpened and
        // adDisplayed, and cleared in onAdClosed and adHidden. This stops a second dialog and ad
        // from being queued over one already showing.
        if (!AppColorHelper.isAdShowing) {
            // A title-less, transparent, non-cancelable loading dialog covers the screen for the
            // 500 ms before the ad appears.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null)
                        dialog.dismiss();
                    // The provider flag is read again here, so the null checks cover the case
                    // where it no longer matches the field onCreate created.
                    if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    } else {
                        // StartApp reports display state through this listener, keeping
                        // isAdShowing in step the same way the AdMob listener does.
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
    }

}
