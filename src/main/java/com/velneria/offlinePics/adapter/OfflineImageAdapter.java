/*
 * Lists images bundled as assets under pictures/<folderName>/, one row per name in imageNames.
 * Each bind copies the asset to a file under the app's external files directory and decodes a
 * reduced bitmap from it. A tap increments the shared AppColorHelper.counter and opens
 * OfflineImageInfoActivity with that bitmap, the whole name list, the tapped index and the folder
 * name. The constructor prepares an AdMob interstitial or a StartApp ad from the "settings"
 * preferences the same way the notification adapter does.
 */
package com.velneria.offlinePics.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.velneria.offlinePics.mjrdWajae.activites.OfflineImageInfoActivity;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class OfflineImageAdapter extends RecyclerView.Adapter<OfflineImageAdapter.ImageHolder> {

    /**
     * Asset file names inside the folder; the same list object is passed to the detail activity.
     */
    private ArrayList<String> imageNames;
    private Context context;
    String folderName;
    SharedPreferences settings;
    SharedPreferences.Editor settingsEditor;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    private StartAppAd startAppAd;

    public OfflineImageAdapter(Context context, ArrayList<String> imageNames, String folderName) {
        this.imageNames = imageNames;
        this.context = context;
        this.folderName = folderName;
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        String startAppId;

        startAppId = context.getString(R.string.startAppId);
        // Defaults to true, so AdMob is chosen unless the preference was stored as false.
        if (settings.getBoolean("mjrdWajae_isFromAdmob", true)) {
            String InterstitialId;

            InterstitialId = context.getString(R.string.FullAds);
            if (settings.getBoolean("mjrdWajae_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + settings.getString("mjrdWajae_AdmobInterstitial", "empty"));
                InterstitialId = settings.getString("mjrdWajae_AdmobInterstitial", "empty");
            } else {
                Log.e("No Change", "No Change");
            }

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(InterstitialId);

            adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            // Loaded at construction, then reloaded after each close, because one loaded
            // interstitial can be shown only once.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        } else {
            if (settings.getBoolean("mjrdWajae_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + settings.getString("mjrdWajae_StartAppId", "empty"));
                startAppId = settings.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial", "changed1 : " + startAppId);
            } else {
                Log.e("StartApp No Change", "No Change");
            }
            startAppAd = new StartAppAd(context);
            StartAppSDK.init(context, startAppId, true);
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches row
        // views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_image_row, parent, false);
        return new ImageHolder(itemView);
    }

    /**
     * Returns null on any IOException, e.g. a missing asset or a failed write, so callers must
     * accept a null bitmap.
     */
    public Bitmap loadImage(String imageName) {
        Bitmap bm = null;
        AssetManager am = context.getAssets();
        OutputStream outStream = null;
        InputStream ins = null;
        try {
            Log.e("Image ID = ", "" + imageName);
            // The asset path is pictures/<folderName>/<imageName>.
            ins = am.open("pictures/" + folderName + "/" + imageName);
            File cacheDir = new File(context.getExternalFilesDir(null) + "/ANY FOLDER NAME/");
            Log.e("Image ID22 = ", "" + imageName);
            cacheDir.mkdirs();
            // The cache file is named after the image and overwritten on every bind of that row.
            File cacheFile = new File(cacheDir, imageName);
            outStream = new FileOutputStream(cacheFile);
            copyStream(ins, outStream);
            ins.close();
            outStream.flush();
            outStream.close();

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // The first decode reads only the bounds into outWidth and outHeight, without pixels.
            bitmapOptions.inJustDecodeBounds = true;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            FileInputStream fileInputStream = new FileInputStream(cacheFile.getAbsolutePath());
            BitmapFactory.decodeStream(fileInputStream, null, bitmapOptions);
            fileInputStream.close();
            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;
            // Halving continues while both sides would stay at least 150 pixels.
            int scale = 150;

            // Find the correct scale value. It should be the power of 2.
            int scale2 = 1;
            // e.g. 1200x800 halves to 600x400, then 300x200; halving again would give 100 for the
            // height, so scale2 stays 4. An image under 300 on either side keeps scale 1.
            while (true) {
                if (width / 2 < scale || height / 2 < scale) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale2 *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The sample size is a power of two, so the decoder reduces each side by exactly that
            // factor.
            o2.inSampleSize = scale2;
            FileInputStream fileInputStream2 = new FileInputStream(cacheFile.getAbsolutePath());
            bm = BitmapFactory.decodeStream(fileInputStream2, null, o2);
            fileInputStream2.close();
        } catch (IOException exception) {
            bm = null;
        } finally {
            // A failed copy leaves both streams open; closing a closed one again does nothing.
            try {
                if (ins != null) ins.close();
                if (outStream != null) outStream.close();
            } catch (IOException e) {
            }
        }
        return bm;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private void copyStream(InputStream ins, OutputStream outStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = ins.read(buffer)) != -1) {
            outStream.write(buffer, 0, read);
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        // The image is copied and decoded on every bind, on the thread that calls
        // onBindViewHolder.
        final Bitmap bitmap = loadImage(imageNames.get(position));

        if (bitmap != null) {
            Log.e("Item" + bitmap.getHeight(), "hhhh");
        }
        // A null bitmap clears the image view instead of leaving a recycled row's picture.
        holder.imageView.setImageBitmap(bitmap);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorHelper.counter++;
                Intent infoIntent = new Intent(context, OfflineImageInfoActivity.class);
                // The bitmap is sent as a Parcelable extra together with the list and index, so
                // the detail screen can step through the other names.
                infoIntent.putExtra("meal_info", bitmap);
                infoIntent.putStringArrayListExtra("Image_List", imageNames);
                infoIntent.putExtra("Selected_Image_Index", position);
                infoIntent.putExtra("FolderName", folderName);
                infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(infoIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return imageNames != null ? imageNames.size() : 0;
    }

    /**
     * Holds the row's card, which takes the click, and the image view set in onBindViewHolder.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.category_component);
            this.imageView = itemView.findViewById(R.id.img);
        }
    }
}
