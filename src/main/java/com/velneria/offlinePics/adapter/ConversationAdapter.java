/*
 * Lists Folder items as tappable conversation cards and places interstitial ads between taps. The
 * constructor picks one ad network from the "settings" preferences and prepares it: AdMob when
 * mjrdWajae_isFromAdmob is true or absent, StartApp otherwise. getView fills each card and
 * increments the shared AppColorHelper.counter. A tap opens ContactUsMessagesActivity after half a
 * second and, when the counter lands on a multiple of SplashActivity.actionsToDisplayAds, calls
 * showInterstitial. The shared AppColorHelper.isAdShowing flag, set and cleared by the ad
 * listeners, keeps a second ad from starting over an open one.
 */
package com.velneria.offlinePics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.activites.ContactUsMessagesActivity;
import com.velneria.offlinePics.mjrdWajae.activites.SplashActivity;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.mjrdWajae.model.Folder;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Folder> {

    //	Vars
    SharedPreferences prefs;
    int layoutResource;
    Context context;
    SharedPreferences.Editor editor;

    /**
     * Built only on the AdMob path; stays null when the StartApp path is taken.
     */
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Built only on the StartApp path; stays null when the AdMob path is taken.
     */
    private StartAppAd startAppAd;

    public ConversationAdapter(Context context, int resource, List<Folder> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = prefs.edit();


        // AdMob interstitial ad configuration
        String startAppId = context.getString(R.string.startAppId);
        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {

            String adUnitId = context.getString(R.string.FullAds);
            // A stored unit id replaces the resource one only when mjrdWajae_ChangeAdmob is true;
            // if that flag is set but no id is stored, the literal "empty" becomes the unit id.
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_AdmobInterstitial", "empty"));
                adUnitId = prefs.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");
            }

            interstitialAd = new InterstitialAd(context);// initialize interstitial ads
            // set interstitial ad unit ID
            interstitialAd.setAdUnitId(adUnitId);
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();

            // The first ad is requested here at construction; each later one is requested from
            // onAdClosed, after the previous one is dismissed.
            interstitialAd.loadAd(adRequest);
            // AppColorHelper.isAdShowing stays true while an ad is on screen, and showInterstitial
            // does nothing while it is set.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial once this one is closed
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });


        } else {

            // Same override rule as the AdMob branch: mjrdWajae_StartAppId replaces the resource
            // id only when mjrdWajae_ChangeStartApp is true.
            if (prefs.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_StartAppId", "empty"));
                startAppId = prefs.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial", "changed1 : " + startAppId);
            } else {
                Log.e("StartApp No Change", "No Change");
            }

            startAppAd = new StartAppAd(context);
            // The SDK is initialized with the chosen app id; startAppAd is the object that
            // showInterstitial later calls showAd on.
            StartAppSDK.init(context, startAppId, true);
        }


    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create view from the layout resource
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(layoutResource, null);
        } else {
            view = convertView;
        }

        // Get the data item
        final Folder item = getItem(position);

        // Initialize message elements
        if (item != null) {
            // The counter rises each time getView binds a non-null item, so it counts row
            // bindings, including those caused by scrolling, not taps; the click handler's modulo
            // check reads this count.
            AppColorHelper.counter++;
            // Declare message elements
            TextView converstion_txt;
            TextView converstion_date;
            CardView converstion_parent;

            // Assign message elements
            converstion_parent = view.findViewById(R.id.converstion_parent);
            converstion_txt = view.findViewById(R.id.converstion_txt);
            converstion_date = view.findViewById(R.id.converstion_date);

            // Set text
            converstion_txt.setText(item.getName());
            converstion_date.setText(item.getPath());

            converstion_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The activity opens after 500 ms, the same delay showInterstitial waits
                    // before showing its ad.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ContactUsMessagesActivity.class);
                            intent.putExtra("show_authentication", false);
                            // Passing a Folder as an extra requires Folder to be Serializable or
                            // Parcelable; item is final so the delayed Runnable can capture it.
                            intent.putExtra("ConverstionItem", item);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }, 500);

                    // Example: with actionsToDisplayAds = 5, a tap shows an ad when counter is 5
                    // or 10 but not 7; counter != 0 keeps 0 % 5 == 0 from triggering one.
                    // actionsToDisplayAds must be nonzero or the modulo throws
                    // ArithmeticException.
                    if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
                        showInterstitial();
                    }
                }
            });
        }

        return view;
    }

    // Show the interstitial advertisement
    public void showInterstitial() {

        // Nothing happens while an ad is on screen; otherwise a non-cancelable, transparent
        // loading dialog covers the screen for 500 ms before the ad is shown.
        if (!AppColorHelper.isAdShowing) {

            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The network is chosen again from the preference rather than remembered from
                    // the constructor; the null checks cover the case where only the other
                    // network's object was built.
                    if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }

                    } else {
                        // adDisplayed and adHidden set isAdShowing the same way the AdMob listener
                        // does.
                        if (startAppAd != null) startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                                AppColorHelper.isAdShowing = false;
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                                AppColorHelper.isAdShowing = true;

                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }
                        });

                    }
                }
            }, 500);
        }
    }

}
