/*
 * Shows pictures bundled in the app's assets, one folder at a time, in a swipeable pager, and lets
 * the user share the current picture, save it, or crop it and set it as wallpaper, with
 * interstitial and banner ads spread over these actions. The launching intent supplies the folder,
 * the list of names and the start index. setupPager builds one fragment per name and keeps
 * currentImageName in step with the visible page. Each button tap decodes that picture from the
 * assets with loadAssetBitmap, then hands it to the share dialog, to the gallery insert and crop
 * flow whose result returns through onActivityResult, or to a save. The static
 * AppColorHelper.counter is raised by page changes, share buttons and drawer picks, and tested
 * against SplashActivity thresholds to decide when showInterstitial runs, while
 * AppColorHelper.isAdShowing keeps two ads from overlapping.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;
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
import com.velneria.offlinePics.wallpapers.app.WallpaperSaver;
import com.velneria.offlinePics.mjrdWajae.fragments.fragment_image_pager_item;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineImageInfoActivity extends AppCompatActivity implements View.OnClickListener {

    AdRequest adRequest;
    private StartAppAd startAppAd;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The bitmap last handed to showShareDialog. It is compressed into the temporary share file.
     */
    Bitmap currentBitmap;
    ProgressBar progressBar;
    TextView pageCounter;
    /**
     * Names of the pictures inside folderName, in pager order. setupPager reads it without a null
     * check, so the intent must carry the Image_List extra.
     */
    ArrayList<String> imageNames;
    /**
     * Position of the picture to show first. It must be a valid index into imageNames, or
     * setupPager throws when it reads that entry.
     */
    int selectedIndex;
    /**
     * Name of the picture on the visible page. setupPager sets it for the start page and updates
     * it on every page change. onClick, buildSavePath and saveImage depend on it.
     */
    String currentImageName;
    private LinearLayout shareLayout;
    DrawerLayout drawerLayout;
    String folderName;
    RelativeLayout buttonsLayout;
    /**
     * Decoded again on each button tap. onRequestPermissionsResult saves this bitmap, so it must
     * still hold the picture from the tap that asked for the permission.
     */
    Bitmap selectedBitmap;
    private LinearLayout wallpaperLayout;
    private LinearLayout downloadLayout;
    private InterstitialAd interstitialAd;
    private WallpaperSaver imageSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "settings" preferences hold the theme colours and the ad configuration flags and ids
        // that are read throughout this class.
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AppColorHelper.applyAppColorTheme(prefs,this);
        setContentView(R.layout.activity_offline_pic_info);

        imageSaver = new WallpaperSaver(getApplicationContext());
        String startApp = getString(R.string.startAppId);

        // The key defaults to true, so the AdMob path is used unless the flag was stored as false.
        // Only one of interstitialAd and startAppAd is created, and the other stays null.
        // showInterstitial checks for that null before showing anything.
        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)){


            //Start Interstitial AD
            String fullAds = getString(R.string.FullAds);

            // An ad unit id stored in preferences replaces the one from resources. If the key is
            // missing, the literal "empty" is used as the id.
            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)){
                Log.e("change Interstitial","changed : "+prefs.getString("mjrdWajae_AdmobInterstitial","empty"));
                fullAds = prefs.getString("mjrdWajae_AdmobInterstitial","empty");
            }else {
                Log.e("No Change","No Change");
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullAds);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdOpened() {
                    // isAdShowing stays true while an ad is on screen, and showInterstitial does
                    // nothing while it is set. This stops a second ad from stacking on the first.
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }
                public void onAdClosed() {
                    // A fresh request is loaded on close, so the next showInterstitial call has an
                    // ad ready. isAdShowing is cleared so later calls are no longer blocked.
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                            .build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
            ///End of interstitial
        }else {

            // Same override scheme as above, for the StartApp app id. The id is then passed to
            // StartAppSDK.init.
            if (prefs.getBoolean("mjrdWajae_ChangeStartApp", false)){
                Log.e("change Interstitial","changed : "+prefs.getString("mjrdWajae_StartAppId","empty"));
                startApp = prefs.getString("mjrdWajae_StartAppId","empty");
                Log.e("change Interstitial","changed1 : "+startApp);
            }else {
                Log.e("StartApp No Change","No Change");
            }

            startAppAd = new StartAppAd(this);
            StartAppSDK.init(this, startApp, true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs,toolbar,2);
        ActionBar actionBar = getSupportActionBar();

        toolbar.setTitle("");
        actionBar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView titleText = findViewById(R.id.Title);
        titleText.setText("عرض الصورة");

        // FolderName picks the asset subfolder under pictures. Selected_Image_Index defaults to 0
        // when it is absent.
        Intent i = getIntent();
        folderName = i.getStringExtra("FolderName");
        imageNames = i.getStringArrayListExtra("Image_List");
        selectedIndex = i.getIntExtra("Selected_Image_Index",0);

        // currentImageName is set only inside setupPager. Without a pager it stays null, and
        // onClick would then build its asset path with "null" as the picture name.
        ViewPager viewPager = findViewById(R.id.pager);
        if (viewPager != null)
            setupPager(viewPager);

        shareLayout = findViewById(R.id.llShare);
        wallpaperLayout = findViewById(R.id.llSetWallpaper);
        downloadLayout = findViewById(R.id.llDownloadWallpaper);
        buttonsLayout = findViewById(R.id.butons);

        AppColorHelper.applyBackgroundColor(prefs,buttonsLayout,1);
        wallpaperLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // These casts require each button background to be a GradientDrawable. Any other drawable
        // type throws a ClassCastException.
        GradientDrawable wallpaperShape = (GradientDrawable)wallpaperLayout.getBackground();
        AppColorHelper.applyFillColor(prefs,wallpaperLayout,wallpaperShape);

        GradientDrawable downloadShape = (GradientDrawable)this.downloadLayout.getBackground();
        AppColorHelper.applyFillColor(prefs,this.downloadLayout,downloadShape);
        GradientDrawable shareShape = (GradientDrawable)shareLayout.getBackground();
        AppColorHelper.applyFillColor(prefs,shareLayout,shareShape);

        // An alpha of 80 out of 255 leaves each button fill at roughly a third of full opacity.
        wallpaperLayout.getBackground().setAlpha(80);
        this.downloadLayout.getBackground().setAlpha(80);
        shareLayout.getBackground().setAlpha(80);

        // Opening this screen does not raise the counter, so the test uses whatever value earlier
        // screens left. For example, if offlineActionsToDisplayAds were 5, a counter of 10 gives
        // 10 % 5 == 0 and shows an ad. A counter of 0 is excluded explicitly, because 0 % n is
        // also 0.
        if (AppColorHelper.counter % SplashActivity.offlineActionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
            showInterstitial();
        }

        setupDrawer();
        setupAds();
    }

    @Override
    public void onClick(View v) {
        // The bitmap is decoded again from the assets on every tap, rather than taken from the
        // pager fragment, from the folder the pages show.
        selectedBitmap = loadAssetBitmap(this,folderName + "/" + currentImageName);
        // Any failure to decode the asset stops all three actions here, before a dialog, crop or
        // save can start.
        if (selectedBitmap == null) {
            Toast.makeText(this, "تعذر تحميل الصورة", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {

            case R.id.llShare:

                showShareDialog(selectedBitmap,currentImageName);

                break;
            case R.id.llSetWallpaper:
                // The divisor uses integer division. If actionsToDisplayAds were 6 or 7, it would
                // be 3, so an ad shows whenever the counter is a multiple of 3. This tap does not
                // raise the counter itself.
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }

                // The gallery insert needs the storage permission, as a download does.
                if (!checkStoragePermission())
                    break;
                // The picture is first added to the shared gallery, because the crop screen takes
                // a Uri as its input. The cropped result comes back through onActivityResult.
                Uri imgUri = insertIntoMediaStore(getApplicationContext(), selectedBitmap);
                startCrop(imgUri);

                break;
            case R.id.llDownloadWallpaper:
                // When the permission is already granted, WallpaperSaver does the saving.
                // Otherwise a request is made, and the save happens later in
                // onRequestPermissionsResult through this class's own saveImage.
                if (checkStoragePermission())
                    imageSaver.saveImage(selectedBitmap);
                break;
        }
    }

    /**
     * Static, so it needs no activity state. It opens pictures/<filePath> from the APK assets and
     * decodes it in one pass. It returns null when the asset cannot be opened.
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        Bitmap image = null;
        try {

            // filePath is "<folder>/<name>" under pictures. When open throws IOException, the
            // error is logged and null is returned.
            inputStream = assetManager.open("pictures/" +filePath);

            image = BitmapFactory.decodeStream(inputStream);
            Log.e("bitmap",image.toString()+"");
            Log.e("bitmap",image.getWidth()+"");
        } catch (IOException e) {
            Log.e("bitmap", "Could not open " + filePath, e);
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
        }

        return image;
    }
    /**
     * Output location of the last crop. startCrop sets it before the crop screen opens.
     */
    private Uri croppedUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled or failed crops end here, with no message to the user.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK)
            handleCropResult(resultCode, result);
    }

    private void startCrop(Uri imageUri) {
        // A single fixed file in the app cache is used, so each crop overwrites the output of the
        // previous one.
        croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop crop = new Crop(imageUri).output(croppedUri);
        // asSquare fixes a 1:1 aspect ratio. start launches the crop screen with
        // Crop.REQUEST_CROP, which is the request code that onActivityResult checks.
        crop.asSquare().start(this);
    }

    /**
     * insertImage writes the bitmap into the system image store under the title "Title" and
     * returns its content Uri as a string. Each call adds another gallery entry.
     */
    public Uri insertIntoMediaStore(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String path = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                // Crop.getOutput reads the output Uri back from the result intent. This is the
                // cache file that startCrop chose, and it is loaded here as the new wallpaper.
                Bitmap croppedBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));

                imageSaver.setAsWallpaper(croppedBmp);

                // The same half-threshold test as the set-wallpaper tap. The counter has not
                // changed in between, so if that tap showed an ad, this one shows another unless
                // isAdShowing is still set.
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "تعذر تعيين الخلفية", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a borderless dialog with four share targets. The image is written to app-private
     * storage before any listener is attached, so a write failure returns before the dialog is
     * shown.
     */
    public void showShareDialog(Bitmap bitmap,String imageName) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.share_dialog);


        ImageView btnFacebook = dialog.findViewById(R.id.btn_facebook);
        ImageView btnShare = dialog.findViewById(R.id.btn_share);
        ImageView btnWhatsapp = dialog.findViewById(R.id.btn_whatsapp);

        ImageView btnFacebookmessanger = dialog.findViewById(R.id.btn_facebook_messanger);

        final String packageName = getPackageName();
        String temp = "image.jpg";
        currentBitmap = bitmap;
        // The extension test ignores case. "Rose.PNG" becomes "rose.png" and is shared as
        // image.png in PNG format, while every other name, even one ending in ".webp", is shared
        // as image.jpg in JPEG format.
        String lowerPicName = imageName.toLowerCase();

        if(lowerPicName.endsWith(".png"))
            temp = "image.png";
        else
            temp = "image.jpg";

        try {
            // The share file is written once, when the dialog opens. Every button sends this same
            // file, and each new dialog overwrites the previous image.png or image.jpg. On failure
            // the user is told and the dialog stays closed.
            FileOutputStream fos = openFileOutput(temp, Context.MODE_PRIVATE);

            if(lowerPicName.endsWith(".png"))
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            else
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "تعذرت مشاركة الصورة", Toast.LENGTH_SHORT).show();
            return;
        }
        // The anonymous listeners can only capture effectively final locals, and temp is
        // reassigned above. This uri of the chosen file, served by the FileProvider, carries it
        // into all four buttons.
        final Uri shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getFileStreamPath(temp));

        // All four buttons follow the same order: raise the counter, post the send 500 ms later,
        // then run the ad test at once. The send runnable is posted first with the same delay, so
        // it runs before the delayed step of showInterstitial.
        btnFacebookmessanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) );
                        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload) + getResources().getString(R.string.app_name) + "  " + getResources().getString(R.string.fromUrl) + "\n"+"https://play.google.com/store/apps/details?id=" + packageName);
                        share.putExtra(Intent.EXTRA_STREAM, shareUri);
                        // The read grant lets the receiving app open the FileProvider Uri without
                        // any storage permission.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // setPackage limits delivery to one fixed app. If that app is missing, the
                        // ActivityNotFoundException is swallowed below. The dialog is already gone
                        // by then, so nothing visible happens.
                        share.setPackage("com.facebook.orca");

                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException ex) {

                        }
                    }
                }, 500);
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }
            }
        });
        // This button sets no target package and goes through the system chooser, so it has no
        // ActivityNotFoundException handler.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload) + getResources().getString(R.string.app_name) + "  " + getResources().getString(R.string.fromUrl)  + "\n"+"https://play.google.com/store/apps/details?id=" + packageName);
                        share.putExtra(Intent.EXTRA_STREAM, shareUri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "مشاركة السؤال : "));
                    }
                }, 500);
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/*");
                        waIntent.setAction(Intent.ACTION_SEND);
                        waIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload) + getResources().getString(R.string.app_name) + "  " + getResources().getString(R.string.fromUrl)  + "\n"+"https://play.google.com/store/apps/details?id=" + packageName);
                        waIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Here a fixed package is combined with a chooser. The chooser therefore
                        // lists only the activities of that app, and a failure to launch is
                        // swallowed as in the other handlers.
                        waIntent.setPackage("com.whatsapp");

                        try {
                            startActivity(Intent.createChooser(waIntent,"مشاركة مع"));
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }, 500);
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) );
                        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload) + getResources().getString(R.string.app_name) + "  " + getResources().getString(R.string.fromUrl)  + "\n"+"https://play.google.com/store/apps/details?id=" + packageName);
                        share.putExtra(Intent.EXTRA_STREAM, shareUri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        share.setPackage("com.facebook.katana");

                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException ex) {

                        }
                    }
                }, 500);
                if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds/2) == 0) {
                    showInterstitial();
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds an absolute path DCIM/Henna/Henna_<yyyyMMdd_HHmmss>.<png|jpg>, taking the extension
     * from currentImageName as in the share dialog. Two saves within the same second get the same
     * name, and the second overwrites the first.
     */
    private String buildSavePath ( ) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = null;

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String filePath = root + "/Henna";

        File myDir = new File(filePath);
        // mkdir creates only the last folder level, and its result is ignored. If the folder
        // already exists, the call does nothing.
        myDir.mkdir();

        String lowerPicName = currentImageName.toLowerCase();
        if(lowerPicName.endsWith(".png"))
            fileName = "Henna_" + timestamp + ".png";
        else
            fileName = "Henna_" + timestamp + ".jpg";

        filePath += "/" + fileName;
        File file = new File (filePath);
        String fileToString = file.getAbsolutePath();
        Log.e("file created",""+fileToString);

        return fileToString;
    }


    /**
     * Writes the bitmap to the path from buildSavePath, then asks the media scanner to index it so
     * it appears in gallery apps. Any exception is only printed, and the success toast is skipped.
     */
    private void saveImage(final Bitmap image) {

        File pictureFile = new File(buildSavePath());

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            String lowerPicName = currentImageName.toLowerCase();
            if(lowerPicName.endsWith(".png"))
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            else
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Intent myMediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            if (pictureFile.exists()) {
                Log.e("1","1");
            }else {Log.e("2","2");}

            // let the media scanner pick up the saved file
            myMediaScanIntent.setData(Uri.fromFile(pictureFile));
            sendBroadcast(myMediaScanIntent);

            Toast.makeText( getApplicationContext() , "تمت عملية حفظ الصورة بنجاح" , Toast.LENGTH_LONG ).show();;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Each fragment receives its own picture name and the shared folder as arguments. The
     * fragments load their pictures themselves from those values.
     */
    private void setupPager(ViewPager viewPager) {
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < imageNames.size(); i++) {
            fragment_image_pager_item frag = new fragment_image_pager_item();
            Bundle data = new Bundle();
            data.putString("imageName", imageNames.get(i));
            data.putString("FolderName", folderName);
            frag.setArguments(data);
            adapter.addFragment(frag, "");
        }

        viewPager.setAdapter(adapter);

        // The start page is chosen before the listener below is attached, so it triggers no
        // onPageSelected call. That is why currentImageName and the counter text are set by hand
        // just after.
        viewPager.setCurrentItem(selectedIndex);


        pageCounter = findViewById(R.id.total_imgs);
        // The text is 1-based over the list size. Index 2 of a ten-item list shows "3 من 10".
        pageCounter.setText((selectedIndex+1) + " من " + imageNames.size());
        currentImageName = imageNames.get(selectedIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                currentImageName = imageNames.get(position);
                pageCounter.setText((position+1) + " من " + imageNames.size());

                // Every page change raises the shared counter. An ad shows when the new value is a
                // multiple of offlineActionsToDisplayAds. Unlike the test in onCreate, this one
                // has no zero check.
                AppColorHelper.counter++;
                if (AppColorHelper.counter % SplashActivity.offlineActionsToDisplayAds == 0) {
                    showInterstitial();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }




    /**
     * FragmentPagerAdapter keeps every fragment that is added. Titles sit in a parallel list at
     * the same index, and they are all empty here.
     */
    static class ImagePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Both keys default to true, so the AdMob banner is used unless both flags are stored as
     * false. The banner panels stay hidden until a load callback reveals one of them.
     */
    private void setupAds() {

        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(prefs, adsPanel, 2);

        final LinearLayout admobAdsPanel = findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = findViewById(R.id.startAppAdsPanel);


        if (prefs.getBoolean("mjrdWajae_isFromAdmob", true) || prefs.getBoolean("mjrdWajae_isCombined", true)){




            String bannerAds = getString(R.string.banarAds);

            if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)){
                Log.e("change admob id","changed : "+prefs.getString("mjrdWajae_AdmobBanner","empty"));
                bannerAds = prefs.getString("mjrdWajae_AdmobBanner","empty");
            }else {
                Log.e("No Change","No Change");
            }


            com.google.android.gms.ads.AdView mAdView;
            mAdView = new com.google.android.gms.ads.AdView(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            mAdView.setLayoutParams(lparams);
            // The fixed id lets removeView drop any banner with that id before this one is added,
            // and lets onDestroy find the banner again to release it.
            mAdView.setId(R.id.adView);
            mAdView.setAdUnitId(bannerAds);
            mAdView.setAdSize(AdSize.SMART_BANNER);

            admobAdsPanel.removeView(findViewById(R.id.adView));
            admobAdsPanel.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel","visible");
                    admobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }
                // A failed AdMob banner hides its own panel and reveals the StartApp panel in its
                // place. That panel's banner is declared in the layout.
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onAdFailedToLoad","onAdFailedToLoad");
                    admobAdsPanel.setVisibility(View.GONE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }


            });
        }else {
            // The StartApp-only branch uses the banner that the layout already contains. The outer
            // panel is shown only after an ad arrives, and a failure hides just the inner panel.
            Banner startAppBanner = findViewById(R.id.startAppBanner1);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    startAppAdsPanel.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {

                }

            });
        }

    }




    /**
     * Does nothing while an ad is flagged as showing. Otherwise it shows a non-cancelable loading
     * dialog for 500 ms, then shows the interstitial of whichever network onCreate set up. For
     * AdMob, isAdShowing is toggled by the listener set in onCreate; for StartApp, it is toggled
     * by the display listener below.
     */
    public void showInterstitial() {
        if (!AppColorHelper.isAdShowing) {
            final Dialog dialog;
            dialog = new Dialog(this);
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

                    // The same preference is read again here, so it has to keep the value it had
                    // in onCreate. If it changed, the object for the other network would be null
                    // and no ad would show.
                    if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
                        if (interstitialAd != null) interstitialAd.show();
                    }else {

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

    /**
     * Wires the drawer button to open the drawer from the end side and fills the list with nine
     * entries. The position of each entry is the case number in the click switch below, so adding
     * or reordering entries means updating both lists together.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton drawerButton = findViewById(R.id.btn_home);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // Navigation Drawer
        ArrayList<NavItem> navItems = new ArrayList<NavItem>();

        navItems.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo,"0"));
        navItems.add(new NavItem("الرئيسية", R.drawable.ic_action_home,"0"));
        navItems.add(new NavItem("المفضلة", R.drawable.ic_fav,"0"));
        navItems.add(new NavItem("الدعم الفني", R.drawable.ic_support,"0"));
        navItems.add(new NavItem("الإعدادت", R.drawable.ic_settings,"0"));
        navItems.add(new NavItem("الإشعارات", R.drawable.ic_notifications,"0"));
        navItems.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more,"+150"));
        navItems.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate,"0"));
        navItems.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2,"0"));
        ListView list = findViewById(R.id.listView);

        NavigationAdapter nav = new NavigationAdapter(this, R.layout.nav_list_item, navItems);
        list.setAdapter(nav);

        final String packageName = getPackageName();
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        final Uri httpsPlayStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The drawer starts closing at once. The chosen screen or intent starts 500 ms
                // later on the main handler.
                drawerLayout.closeDrawers();

                AppColorHelper.counter++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        switch (position) {
                            case 0:
                                Intent newPicIntent = new Intent(getApplicationContext(), NewPicActivity.class);
                                startActivity(newPicIntent);
                                break;

                            case 1:
                                Intent homeIntent = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                startActivity(homeIntent);
                                // Only the home entry finishes this screen, so the user cannot
                                // come back to it with the back button. The other entries stack on
                                // top of it.
                                finish();
                                break;

                            case 2:
                                Intent favIntent = new Intent(getApplicationContext(), FavActivity.class);
                                startActivity(favIntent);
                                break;
                            case 3:
                                Intent supportIntent = new Intent(getApplicationContext(), ContactUsMainActivity.class);
                                startActivity(supportIntent);
                                break;

                            case 4:
                                Intent settingsIntent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(settingsIntent);
                                break;
                            case 5:
                                Intent notificationsIntent = new Intent(getApplicationContext(), NotificationsActivity.class);
                                startActivity(notificationsIntent);
                                break;
                            case 6:

                                Intent ourAppsIntent = new Intent(getApplicationContext(), OurAppActivity.class);
                                startActivity(ourAppsIntent);

                                break;
                            case 7:
                                try {
                                    // The market: scheme needs an installed store app. Without
                                    // one, the same listing opens as a web address.
                                    startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                                } catch (ActivityNotFoundException e3) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, httpsPlayStoreUri));
                                }

                                break;
                            case 8:
                                String shareBody = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id=" + packageName;
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, "المشاركة مع "));
                                break;
                        }
                    }
                }, 500);

                // An example: if actionsToDisplayAds were 4, the ninth pick takes the counter from
                // 7 to 8, and 8 % 4 == 0 shows an ad.
                if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds == 0 && AppColorHelper.counter != 0) {
                    showInterstitial();
                }
            }
        });
    }

    /**
     * Below API 23 the permission is granted at install, so the method returns true. From API 23
     * on, a missing grant starts a request with code 1 and returns false at once. The user's
     * answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission ()
    {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                result = false;
            }

        }

        return result ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any request code is accepted here. A grant saves the bitmap loaded by the tap that asked
        // (download, or set-wallpaper, which is tapped again to crop), then shows an ad without any
        // counter test.
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){

            // saveImage reads currentImageName when it runs. If the page changed while the
            // permission prompt was open, the extension follows the new page while the bitmap is
            // still the old one.
            saveImage(selectedBitmap);
            showInterstitial();

        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released with the screen.
        AdView adView = findViewById(R.id.adView);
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
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
