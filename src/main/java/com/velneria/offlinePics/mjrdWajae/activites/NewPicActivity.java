/*
 * Hosts a picture grid screen with a toolbar back arrow, an end-side navigation drawer and banner
 * and interstitial ad slots. onCreate reads the private "settings" preferences, and the
 * mjrdWajae_isFromAdmob flag (default true) decides whether AdMob or StartApp serves
 * interstitials; setupBannerAds combines it with mjrdWajae_isCombined to pick the banner. Each
 * drawer tap runs its action after a 500 ms delay and bumps the static AppColorHelper.counter,
 * which calls showInterstitialAd every SplashActivity.actionsToDisplayAds taps. The static
 * AppColorHelper.isAdShowing flag, set and cleared by the ad listeners, keeps a second
 * interstitial from starting while one is on screen.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class NewPicActivity extends AppCompatActivity {
    /**
     * Kept as a field because the drawer button and list listeners, which run later, open and
     * close it.
     */
    DrawerLayout drawerLayout;


    /**
     * Created only in StartApp mode and stays null in AdMob mode, which is why showInterstitialAd
     * checks it before use.
     */
    private StartAppAd startAppAd;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Reassigned in onAdClosed, so each reload of the interstitial gets a freshly built request.
     */
    AdRequest adRequest;

    private CharSequence title;
    /**
     * Non-null only in AdMob mode; the same instance is reloaded after each close instead of being
     * replaced.
     */
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Every ad-mode decision below reads these preferences, so prefs must be set before
        // setupBannerAds and showInterstitialAd run.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Runs before setContentView, so whatever it applies is in place before the layout is
        // inflated.
        AppColorHelper.applyAppColorTheme(prefs,NewPicActivity.this);

        setContentView(R.layout.activity_main);
        // Resource default for StartApp; replaced below only when the preferences carry an
        // override.
        String startAppId = this.getString(R.string.startAppId);




        // The flag defaults to true, so with nothing stored AdMob serves the interstitials.
        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {

            String adUnitId = this.getString(R.string.FullAds);
            // With mjrdWajae_ChangeAdmob set, the stored unit id wins over the resource one; if
            // that key is missing, the literal "empty" becomes the unit id.
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_AdmobInterstitial", "empty"));
                adUnitId = prefs.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();

            // Loading starts here, well before showInterstitialAd first calls show().
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // Marks an ad as on screen so showInterstitialAd skips its dialog and show
                    // call until this ad closes.
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // An AdMob interstitial can be shown only once, so a new request is loaded
                    // right after close to have the next one ready, and only then is the flag
                    // cleared.
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();

                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        } else {
            // Same override rule as for AdMob: mjrdWajae_ChangeStartApp makes the stored id
            // replace the resource id, falling back to "empty" when the key is absent.
            if (prefs.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_StartAppId", "empty"));
                startAppId = prefs.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial", "changed1 : " + startAppId);
            } else {
                Log.e("StartApp No Change", "No Change");
            }
            startAppAd = new StartAppAd(this);
            // The SDK is initialised with the id resolved above, so the override must be decided
            // before this call.
            StartAppSDK.init(this, startAppId, true);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);

        // Non-null here only because setSupportActionBar was called just before.
        ActionBar actionbar = getSupportActionBar();

        actionbar.setHomeAsUpIndicator(R.drawable.back);
        actionbar.setDisplayHomeAsUpEnabled(true);
        TextView textView = findViewById(R.id.Title);
        // The title goes into the layout's own TextView, not through setTitle, so the action bar
        // title is left untouched.
        textView.setText("جديد الصور");
        // These run after setContentView and prefs setup because each looks up views and reads
        // preferences.
        setupBannerAds();
        showGridFragment();
        setupDrawer();

    }
    /**
     * Wires the end-side drawer: the home button opens it, and a list of nav items maps each
     * position to an action.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton drawerButton = findViewById(R.id.btn_home);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // Nine entries; the list position from 0 to 8 is the switch key below, so reordering this
        // list changes what each tap does.
        List<NavItem> navItems = new ArrayList<>();
        navItems.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo,"0"));
        navItems.add(new NavItem("الرئيسية", R.drawable.ic_action_home,"0"));
        navItems.add(new NavItem("المفضلة", R.drawable.ic_fav,"0"));
        navItems.add(new NavItem("الدعم الفني", R.drawable.ic_support,"0"));
        navItems.add(new NavItem("الإعدادات", R.drawable.ic_settings,"0"));
        navItems.add(new NavItem("الإشعارات",R.drawable.ic_notifications,"0"));
        navItems.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more,"+150"));
        navItems.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate,"0"));
        navItems.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2,"0"));

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new NavigationAdapter(this, R.layout.nav_list_item, navItems));
        // Read once and captured as final so the delayed runnable can build store and share links.
        final String packageName = getPackageName();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                drawerLayout.closeDrawers();
                // Incremented before the ad check, so the first tap is counted as 1, not 0.
                AppColorHelper.counter++;
                // The drawer starts closing now and the chosen action runs 500 ms later on the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (position) {
                            // Position 0 is this screen, so nothing opens.
                            case 0:
                                drawerLayout.closeDrawer(GravityCompat.END);
                                break;
                            case 1:
                                Intent intent = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                startActivity(intent);
                                // finish() drops this screen so going back from the main screen
                                // does not return here; the other entries keep it on the back
                                // stack.
                                finish();

                                break;
                            case 2:
                                intent = new Intent(getApplicationContext(), FavActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(getApplicationContext(), ContactUsMainActivity.class);
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                                startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(getApplicationContext(), OurAppActivity.class);
                                startActivity(intent);
                                break;
                            case 7:
                                try {
                                    // The market scheme opens the store app; if no app handles it,
                                    // ActivityNotFoundException triggers the web-page fallback
                                    // below.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 8:
                                // The shared text is the app name from resources followed by the
                                // store web link built from the package name.
                                String MSG = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  " + "https://play.google.com/store/apps/details?id=" + packageName;
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, MSG);
                                // createChooser makes the system always ask which app receives the
                                // text.
                                startActivity(Intent.createChooser(share, "المشاركة مع "));
                                break;
                        }

                    }
                }, 500);
                // Show an interstitial after every configured number of drawer actions
                if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0) {
                    // With actionsToDisplayAds = 3, counter values 3, 6 and 9 call
                    // showInterstitialAd; since counter is static, its value carries over across
                    // instances of this screen.
                    if (AppColorHelper.counter != 0) showInterstitialAd();
                }
            }
        });


    }
    /**
     * Picks one banner network from the preferences and reveals its panel and the shared adsPanel
     * only once an ad arrives or a fallback is chosen.
     */
    private void setupBannerAds() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(prefs,adsPanel,2);
        final LinearLayout admobAdsPanel = findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = findViewById(R.id.startAppAdsPanel);
        // Both flags default to true, so the StartApp-only banner is used only when both are
        // explicitly false.
        if (!prefs.getBoolean("mjrdWajae_isFromAdmob", true) && !prefs.getBoolean("mjrdWajae_isCombined", true)) {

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
                    // it had.
                    startAppAdsPanel.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {

                }
            });

        } else {
            // Resource banner id, replaced by the stored one when mjrdWajae_ChangeAdmob is set.
            String bannerId = this.getString(R.string.banarAds);
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change admob id", "changed : " + prefs.getString("mjrdWajae_AdmobBanner", "empty"));
                bannerId = prefs.getString("mjrdWajae_AdmobBanner", "empty");
            } else {
                Log.e("No Change", "No Change");
            }
            // Built in code so the unit id, possibly from preferences, can be set before loadAd,
            // as AdView requires.
            AdView adView = new AdView(this);
            adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setId(R.id.adView);
            adView.setAdUnitId(bannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Removes any earlier AdView with this id, so repeated calls leave a single banner in
            // the panel.
            admobAdsPanel.removeView(findViewById(R.id.adView));
            admobAdsPanel.addView(adView);
            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            adView.loadAd(adRequest1);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel", "visible");
                    admobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                    admobAdsPanel.setVisibility(View.GONE);
                    // On AdMob failure the StartApp panel is shown in its place so the ad area is
                    // not left empty.
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }
            });

        }

    }
    private void showGridFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();


        GridFragment gridFragment = GridFragment.newInstance("357", 2);
        // replace() removes any fragment already in the container, and commit() applies the change
        // asynchronously.
        fragmentManager.beginTransaction().replace(R.id.main_fragment_container, gridFragment).commit();


    }

    @Override
    public void setTitle(CharSequence title) {
        // The value is kept and sent to the action bar title, which is separate from the TextView
        // set in onCreate.
        this.title = title;
        getSupportActionBar().setTitle(title);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows a non-cancelable loading dialog, then after 500 ms dismisses it and shows an
     * interstitial from the network chosen by the preferences; does nothing while isAdShowing is
     * true.
     */
    public void showInterstitialAd() {
        if (!AppColorHelper.isAdShowing) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);

            dialog.show();
            // Non-cancelable so back or outside taps cannot dismiss the dialog during the 500 ms
            // wait.
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null)
                        dialog.dismiss();
                    // Rereads the same flag that chose the ad object in onCreate; the null checks
                    // cover a mismatch if the preference changed since.
                    if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
                        // If the AdMob interstitial has not finished loading, show() displays
                        // nothing and the isAdShowing flag stays false.
                        if (interstitialAd != null)
                            interstitialAd.show();
                    } else {
                        // The listener keeps isAdShowing in step with what the StartApp ad is
                        // doing.
                        if (startAppAd != null) startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // This mirrors the AdMob listener, so the isAdShowing flag means "an
                                // ad is showing" for both networks.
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released with the screen.
        AdView adView = findViewById(R.id.adView);
        // Null when StartApp supplied the banner, since the AdView is created only in the AdMob
        // branch.
        if (adView != null) adView.destroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar back arrow acts like the system back key; the item is still passed
                // to super afterwards.
                onBackPressed();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
