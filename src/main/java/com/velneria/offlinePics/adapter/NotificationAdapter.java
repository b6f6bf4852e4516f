/*
 * Shows notification items as list rows with a title and a second text taken from the item's link,
 * and acts on a tapped row according to the tag its getArtist returns. A tap always increments the
 * shared static AppColorHelper.counter. After 500 ms it either opens one of three activities or
 * calls showConfirmDialog, whose Yes button opens a store page, a link or a resource URL, or
 * copies the title to the clipboard. The constructor reads the "settings" preferences once and
 * prepares an AdMob interstitial or a StartApp ad, never both. showInterstitialAd later shows
 * whichever ad exists, using AppColorHelper.isAdShowing, set by the ad callbacks, to avoid
 * overlapping ads.
 */
package com.velneria.offlinePics.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.velneria.offlinePics.mjrdWajae.OurApp.OurAppActivity;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.activites.ContactUsMainActivity;
import com.velneria.offlinePics.mjrdWajae.activites.NewPicActivity;
import com.velneria.offlinePics.mjrdWajae.activites.SplashActivity;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.NetworkUtils;
import com.velneria.offlinePics.wallpapers.app.ResultCallback;
import com.velneria.offlinePics.mjrdWajae.model.ItemInfo;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<ItemInfo> {

    /**
     * Used to build intents, dialogs and toasts; activities started from it carry
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not an Activity.
     */
    Context context;
    int layoutResId;
    SharedPreferences settings;
    SharedPreferences.Editor settingsEditor;
    /**
     * Only one of interstitialAd and startAppAd is created, depending on mjrdWajae_isFromAdmob;
     * the other stays null, and showInterstitialAd null-checks both.
     */
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    private StartAppAd startAppAd;

    /**
     * The AdMob branch runs unless mjrdWajae_isFromAdmob was stored as false, because the
     * preference defaults to true.
     */
    public NotificationAdapter(Context context, int layoutResId, List<ItemInfo> users) {
        super(context, layoutResId, users);

        this.context = context;
        this.layoutResId = layoutResId;

        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        String startAppId;

        // Read for both branches but only used by the StartApp branch below.
        startAppId = context.getString(R.string.startAppId);
        if (settings.getBoolean("mjrdWajae_isFromAdmob", true)) {
            String InterstitialId;

            InterstitialId = context.getString(R.string.FullAds);
            // When mjrdWajae_ChangeAdmob is true, the stored unit id replaces the resource one; if
            // that key is missing, the id becomes the literal "empty".
            if (settings.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + settings.getString("mjrdWajae_AdmobInterstitial", "empty"));
                InterstitialId = settings.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");
            }

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(InterstitialId);

            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            // The ad is loaded right away so it can be ready when a later tap reaches the display
            // threshold.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // isAdShowing stays true while an ad is on screen. showInterstitialAd does
                    // nothing while it is true.
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    // An AdMob interstitial can be shown only once per load, so a fresh request is
                    // loaded after each close to have an ad for the next threshold tap.
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        } else {
            if (settings.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + settings.getString("mjrdWajae_StartAppId", "empty"));
                startAppId = settings.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial",  "changed1 : " + startAppId);
            } else {
                Log.e("StartApp No Change", "No Change");
            }
            startAppAd = new StartAppAd(context);
            StartAppSDK.init(getContext(), startAppId, true);
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A new row is inflated only when no recycled view is passed in.
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(layoutResId, null);

        final ItemInfo item = getItem(position);
        // For a null item the view is returned as is, keeping whatever text and listener a
        // recycled row already had.
        if (item != null) {
            TextView textViewNotificationContent = view.findViewById(R.id.msg_txt);
            TextView msg_date = view.findViewById(R.id.msg_date);
            textViewNotificationContent.setText(item.getTitle());

            // The second text view is filled from the item's link, not from a date.
            msg_date.setText(item.getLink());

            CardView notification_parent = view.findViewById(R.id.notification_parent);
            // The listener is set again on every call so a recycled row acts on the item now bound
            // to it.
            notification_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppColorHelper.counter++;
                    int delay = 500;
                    Handler handler = new Handler();
                    // This runnable is posted before the one in showInterstitialAd with the same
                    // 500 ms delay, so navigation runs first and the ad appears over the new
                    // screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getArtist is the action tag, compared case-insensitively; it must
                            // not be null or this call throws.
                            if (item.getArtist().equalsIgnoreCase("ourApps")) {
                                Intent details = new Intent(context, OurAppActivity.class);
                                details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(details);

                            } else if (item.getArtist().equalsIgnoreCase("url_new_pic")) {
                                Intent details = new Intent(context, NewPicActivity.class);
                                details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(details);

                            } else if (item.getArtist().equalsIgnoreCase("url_managment_msg")) {
                                Intent details = new Intent(context, ContactUsMainActivity.class);
                                details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(details);

                            } else {
                                // Any other tag, such as url_rate, url_update, url_inviteApp or
                                // url_fb, asks for confirmation first.
                                showConfirmDialog(item);
                            }
                        }
                    }, delay);
                    // show an interstitial every actionsToDisplayAds clicks
                    if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
                        showInterstitialAd();
                    }
                }
            });
        }

        return view;
    }

    public void showInterstitialAd() {
        // While an ad is on screen the call does nothing, so no loading dialog or second ad is
        // shown.
        if (AppColorHelper.isAdShowing == false) {

            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            // Not cancelable, so the user cannot close the loading dialog before the runnable
            // dismisses it.
            dialog.setCancelable(false);

            int delay = 500;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The flag is read again at show time; if it changed since construction, the
                    // matching ad object is null and nothing is shown.
                    if (settings.getBoolean("mjrdWajae_isFromAdmob", true)) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    } else {
                        if (startAppAd != null) startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // Mirrors the AdMob listener, so isAdShowing tracks the StartApp ad
                                // the same way.
                                AppColorHelper.isAdShowing = false;
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                                AppColorHelper.isAdShowing = true;
                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }

                            // When a StartApp ad fails to display, isAdShowing is not touched, so
                            // later calls keep trying.
                            @Override
                            public void adNotDisplayed(Ad ad) {
                            }
                        });
                    }
                }
            }, delay);
        }
    }

    /**
     * Shows a cancelable Yes/No dialog whose prompt and Yes action both depend on the item's tag;
     * No only dismisses it.
     */
    public void showConfirmDialog(final ItemInfo item) {
        final String packageName = context.getPackageName();
        // The "apprater" preferences are written only by the url_rate action below.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();
        dialog.setCancelable(true);
        TextView confirm_txt = dialog.findViewById(R.id.confirm_txt);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        // The prompt comes from the same tag chain as the Yes handler, with the last text used for
        // any unmatched tag.
        if (item.getArtist().equalsIgnoreCase("url_rate")) {
            confirm_txt.setText("هل ترغب في الذهاب لصفحة التقييمات لتقييم التطبيق");
        } else if (item.getArtist().equalsIgnoreCase("url_update")) {
            confirm_txt.setText("هل ترغب في الذهاب لصفحة التطبيق لتحديث التطبيق");
        } else if (item.getArtist().equalsIgnoreCase("url_inviteApp")) {
            confirm_txt.setText("هل تود الذهاب للرابط الموجود في الإشعار");
        } else if (item.getArtist().equalsIgnoreCase("url_fb")) {
            confirm_txt.setText("هل ترغب الاعجاب بصفحتنا على فيسبوك");
        } else if (item.getArtist().equalsIgnoreCase("ourApps")) {
            confirm_txt.setText("هل تود الذهاب للصفحة الموجودة في الإشعار");
        } else {
            confirm_txt.setText("هل تود  نسخ النص الموجود بالاشعار");
        }
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action, so it is gone even if the action
                // throws.
                dialog.dismiss();
                if (item.getArtist().equalsIgnoreCase("url_rate")) {

                    try {
                        // The market: URI opens a store app; when none can handle it,
                        // ActivityNotFoundException leads to the same page on the web.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    // dontshowagain1 is set only when the connection check reports true; commit
                    // writes it synchronously.
                    NetworkUtils.checkConnection(context, new ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                if (editor != null) {
                                    editor.putBoolean("dontshowagain1", true);
                                    editor.commit();
                                }
                            }
                        }
                    });
                } else if (item.getArtist().equalsIgnoreCase("url_update")) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } else if (item.getArtist().equalsIgnoreCase("url_inviteApp")) {
                    // For invite items, getAlbumArt carries the package id of the app to open in
                    // the store.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getAlbumArt()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // no store app installed, fall back to the web page
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.getAlbumArt()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (item.getArtist().equalsIgnoreCase("url_fb")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The page address comes from a string resource rather than from the item.
                    i.setData(Uri.parse(getContext().getString(R.string.facebook_url)));
                    getContext().startActivity(i);
                } else {
                    // Copies the title, the same text shown in the row.
                    String Text_copied = item.getTitle();
                    // Below Honeycomb the older android.text.ClipboardManager is used; newer
                    // devices get a ClipData with the label "Copied Text".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(Text_copied);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", Text_copied);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(context, context.getString(R.string.succsfulyTextCopied), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
