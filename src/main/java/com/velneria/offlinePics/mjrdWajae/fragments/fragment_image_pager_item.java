/*
 * Builds one page of an image pager. onCreateView first sets up an interstitial ad from one of two
 * ad SDKs, which are picked and optionally given new ids by values in the "settings"
 * SharedPreferences. It then reads the image and folder names from the fragment arguments and
 * shows the bitmap that loadBitmap returns. loadBitmap copies the asset to app-specific external
 * storage, reads its size, and decodes it downsampled, using copyStream for the byte copy. The
 * folderName field is set in onCreateView before loadBitmap runs, and it is how loadBitmap finds
 * the asset subfolder.
 */
package com.velneria.offlinePics.mjrdWajae.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class fragment_image_pager_item extends Fragment {

    private StartAppAd startAppAd;
    SharedPreferences preferences;
    AdRequest adRequest;
    String folderName;
    SharedPreferences.Editor preferencesEditor;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_image_pager_item, container, false);

        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        String startAppAppId  = getString(R.string.startAppId);

        // The default is true, so when no "mjrdWajae_isFromAdmob" value is stored this branch
        // runs; only a stored false selects the StartApp branch.
        if (preferences.getBoolean("mjrdWajae_isFromAdmob",true)){
            String fullAdsId = getString(R.string.FullAds);


            // When the override flag is set, the stored unit id replaces the string resource; if
            // that key is absent, the id becomes the literal "empty".
            if (preferences.getBoolean("mjrdWajae_ChangeAdmob", false) == true) {

                Log.e("change Interstitial", "changed : " + preferences.getString("mjrdWajae_AdmobInterstitial", "empty"));
                fullAdsId = preferences.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");

            }

            // Loading starts as soon as the view is created, so an ad can be ready before any
            // later show call.
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(fullAdsId);
            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            interstitialAd.loadAd(adRequest);
            // The listener sets AppColorHelper.isAdShowing when an ad opens and clears it when the
            // ad closes.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {
                    AppColorHelper.isAdShowing = true;


                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Preload the next interstitial once this one is dismissed
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;


                    super.onAdClosed();
                }
            });



        }else {


            // Same override rule as the ad unit id: a stored flag swaps the resource app id for
            // the stored "mjrdWajae_StartAppId" value.
            if (preferences.getBoolean("mjrdWajae_ChangeStartApp", false) == true) {

                Log.e("change Interstitial", "changed : " + preferences.getString("mjrdWajae_StartAppId", "empty"));

                startAppAppId = preferences.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial", "changed1 : " + startAppAppId);
            } else {
                Log.e("StartApp No Change", "No Change");

            }

            startAppAd = new StartAppAd(getContext());
            // The SDK is initialised with whichever app id survived the override check, so a
            // preference change applies only to views created afterwards.
            StartAppSDK.init(getActivity(), startAppAppId, true);

        }



        // The bundle must carry "imageName" and "FolderName". folderName goes into the field
        // because loadBitmap reads it to build the asset path.
        Bundle arguments = getArguments();
        String imageName = arguments.getString("imageName");
         folderName = arguments.getString("FolderName");
        ImageView imageView = view.findViewById(R.id.image_view);
        imageView.setDrawingCacheEnabled(true);
        // A null from loadBitmap leaves the ImageView showing nothing instead of throwing.
        imageView.setImageBitmap(loadBitmap(imageName));
        imageView.setDrawingCacheEnabled(false);

        return view;
    }

    /**
     * Copies pictures/<folder>/<image> from assets into the external files dir, then decodes a
     * downsampled bitmap. Returns null, and logs why, if any step throws IOException.
     */
    public Bitmap loadBitmap(String imageName) {
        Bitmap bitmap = null;
        Bitmap thumbnail = null;
        AssetManager assetManager = getActivity().getAssets();
        InputStream istr = null;
        OutputStream outputStream = null;
        FileInputStream fis = null;

        try {
            Log.e("Image ID = ",""+imageName);
            // For folder "cats" and image "a.jpg" this opens pictures/cats/a.jpg inside the APK
            // assets.
            istr = assetManager.open("pictures/"+folderName+"/"+imageName);
            File cacheDir = new File(getActivity().getExternalFilesDir(null)+"/ANY FOLDER NAME/");
            Log.e("Image ID22 = ",""+imageName);

            // Copy the asset to external storage before decoding it
            cacheDir.mkdirs();
            // The copy is named after the image, so viewing the same image again overwrites the
            // earlier copy.
            File file = new File(cacheDir, imageName);
            outputStream = new FileOutputStream(file);
            copyStream(istr, outputStream);
            istr.close();
            outputStream.flush();
            outputStream.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header; no pixels are allocated, and just outWidth and
            // outHeight are filled in.
            options.inJustDecodeBounds = true;
            // A new stream is opened because the bounds pass consumed the previous one.
            fis = new FileInputStream(file.getAbsolutePath());
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;


            // Halve the sample size until either side would drop below 250 px
            int scale = 1;
            while (imageWidth / 2 >= 250
                    && imageHeight / 2 >= 250) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = scale;
            fis = new FileInputStream(file.getAbsolutePath());
            thumbnail = BitmapFactory.decodeStream(fis, null, options1);
            fis.close();
            // bitmap is assigned only after every step succeeds, so any IOException above leaves
            // the return value null.
            bitmap = thumbnail;
        }
        catch (IOException ex){
            Log.e("loadBitmap", "Could not load " + imageName, ex);
        } finally {
            // A failure partway leaves the open streams to be closed here; closing a closed one
            // again does nothing.
            try {
                if (istr != null) istr.close();
                if (outputStream != null) outputStream.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }
    /**
     * Copies until read returns -1, writing only bytesRead bytes so a short final read adds no
     * stale buffer data. It neither flushes nor closes either stream; the caller does both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
}
