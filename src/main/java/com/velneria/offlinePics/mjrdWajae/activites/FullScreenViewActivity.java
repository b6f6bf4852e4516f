/*
 * Shows one wallpaper from a list passed in the launching intent at full size and lets the user
 * page left and right, mark it as a favourite, save it, share it, or crop it and set it as the
 * device wallpaper. onCreate reads the list and start index, themes the views from the settings
 * preferences, prepares either an Admob or a StartApp interstitial plus a banner, and calls
 * loadImage. loadImage pings the network, fetches the image through Volley, and only then reveals
 * the action buttons and re-enables the arrows, whose taps all route through onClick. Arrow,
 * drawer and share-target taps raise a static counter in AppColorHelper, and these taps, along
 * with setting a wallpaper, compare it with SplashActivity.actionsToDisplayAds to decide when
 * showInterstitialAd runs, while AppColorHelper.isAdShowing keeps interstitials from stacking.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;
import com.velneria.offlinePics.wallpapers.app.NetworkUtils;
import com.velneria.offlinePics.wallpapers.app.ResultCallback;
import com.velneria.offlinePics.wallpapers.app.WallpaperSaver;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FullScreenViewActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG= FullScreenViewActivity.class.getSimpleName();
	private Wallpaper wallpaper;
	/**
	 * Position of wallpaper within wallpapers; the arrow handlers keep the two in step and
	 * loadImage reads only wallpaper, so both must change together.
	 */
	private int index;
	private ArrayList<Wallpaper> wallpapers;
	private NetworkImageView fullscreenImage;
	ImageView favButton;
	private LinearLayout setWallpaperLayout;
	private LinearLayout downloadLayout;
	private LinearLayout shareLayout,favLayout;
	LinearLayout leftArrow,rightArrow;
	private WallpaperSaver wallpaperSaver;
	RelativeLayout imageLayout ,tryAgainLayout,buttonsLayout;
	/**
	 * Bitmap taken from the image view at each action-button tap; onRequestPermissionsResult saves
	 * this same bitmap once storage permission is granted, so it must be set before the permission
	 * request goes out.
	 */
	Bitmap currentBitmap;
	private ProgressBar loader;
	private StartAppAd startAppAd ;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Destination for the crop library's output, a fixed file named cropped in the cache directory
	 * that each crop overwrites.
	 */
	private Uri cropUri;
	AdRequest adRequest ;
	DrawerLayout drawerLayout;
	/**
	 * Bitmap handed to showShareDialog, kept so the file written for sharing matches the image
	 * shown when the dialog opened.
	 */
	Bitmap shareBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme, ad and server settings all come from the private settings preference file; the
		// domain key read by loadImage lives here too.
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		AppColorHelper.applyAppColorTheme(prefs,FullScreenViewActivity.this);
		setContentView(R.layout.activity_fullscreen_image);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppColorHelper.applyBackgroundColor(prefs, toolbar , 2);
		ActionBar ab = getSupportActionBar();
		ab.setHomeAsUpIndicator(R.drawable.back);
		ab.setDisplayHomeAsUpEnabled(true);
		TextView title = findViewById(R.id.Title);
		title.setText("عرض الصورة");
		// StartApp id from resources, replaced below by a preference value when
		// mjrdWajae_ChangeStartApp is set.
		String id=getString(R.string.startAppId);
		// mjrdWajae_isFromAdmob, default true, chooses the interstitial network; only the chosen
		// ad object is created, so interstitialAd or startAppAd stays null and showInterstitialAd
		// null-checks both.
		if (prefs.getBoolean("mjrdWajae_isFromAdmob",true)) {
			String fullAdsId = getString(R.string.FullAds);
			// A remotely supplied ad unit id replaces the bundled one when mjrdWajae_ChangeAdmob
			// is true.
			if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
				Log.e("change Interstitial", "changed : " + prefs.getString("mjrdWajae_AdmobInterstitial", "empty"));
				fullAdsId = prefs.getString("mjrdWajae_AdmobInterstitial", "empty");
			} else {
				Log.e("No Change", "No Change");
			}
			interstitialAd = new com.google.android.gms.ads.InterstitialAd(FullScreenViewActivity.this);
			interstitialAd.setAdUnitId(fullAdsId);
			// Registering a test device makes that one device receive test ads instead of live
			// ones.
			adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
			// The first interstitial is requested now so it can be ready when the action counter
			// first reaches a trigger value.
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					// While an interstitial is on screen, isAdShowing stays true. showInterstitialAd
					// checks it, so a second ad is never queued over an open one.
					AppColorHelper.isAdShowing = true;
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					// preload the next interstitial
					adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
					interstitialAd.loadAd(adRequest);
					AppColorHelper.isAdShowing = false;
					super.onAdClosed();
				}
				
			});
		}
		else {
			if (prefs.getBoolean("mjrdWajae_ChangeStartApp",false)){
				Log.e("change Interstitial", "changed : "+prefs.getString("mjrdWajae_StartAppId", "empty") );
				id = prefs.getString("mjrdWajae_StartAppId", "empty");
				Log.e("change Interstitial", "changed1 : "+id);
			}
			else {
				Log.e("StartApp No Change", "No Change");
			}
			startAppAd = new StartAppAd(FullScreenViewActivity.this);
			// The SDK is initialised with the chosen id before any StartApp interstitial is shown.
			StartAppSDK.init(this, id, true);
		}
		loadBannerAd();

		fullscreenImage = findViewById(R.id.imgFullscreen);
		shareLayout = findViewById(R.id.llShare);
		favLayout = findViewById(R.id.llfav);
		favButton=findViewById(R.id.btn_fav);

		setWallpaperLayout = findViewById(R.id.llSetWallpaper);
		downloadLayout = findViewById(R.id.llDownloadWallpaper);
		loader = findViewById(R.id.pbLoader);
		Button tryAgain =findViewById(R.id.tryagain);
		imageLayout= findViewById(R.id.imageLayout);
		tryAgainLayout= findViewById(R.id.tryagainLayout);
		buttonsLayout=findViewById(R.id.butons);
		AppColorHelper.applyBackgroundColor(prefs, buttonsLayout , 1);

		wallpaperSaver = new WallpaperSaver(getApplicationContext());

		setWallpaperLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);

		// The button backgrounds are cast to GradientDrawable so AppColorHelper can tint their
		// fill; the layouts must keep a shape drawable as background or this cast throws
		// ClassCastException.
		GradientDrawable wallpaperShape = (GradientDrawable)setWallpaperLayout.getBackground();
		AppColorHelper.applyFillColor(prefs, setWallpaperLayout ,wallpaperShape);
		GradientDrawable downloadShape = (GradientDrawable)downloadLayout.getBackground();
		AppColorHelper.applyFillColor(prefs, downloadLayout ,downloadShape);
		GradientDrawable shareShape = (GradientDrawable)shareLayout.getBackground();
		AppColorHelper.applyFillColor(prefs, shareLayout ,shareShape);
		GradientDrawable favShape = (GradientDrawable)favLayout.getBackground();
		AppColorHelper.applyFillColor(prefs, favLayout ,favShape);
		// An alpha of 80 out of 255 leaves the button backgrounds about one third opaque over the
		// image.
		setWallpaperLayout.getBackground().setAlpha(80);
		downloadLayout.getBackground().setAlpha(80);
		shareLayout.getBackground().setAlpha(80);
		favLayout.getBackground().setAlpha(80);
		Intent i = getIntent();
		// The list and start position come from the launching activity; index defaults to 0 when
		// missing, and wallpapers must be non-null and hold that index, since get runs unguarded.
		index = i.getIntExtra("selectedImageIndex", 0);
		wallpapers = i.getParcelableArrayListExtra("ImageList");
		wallpaper = wallpapers.get(index);
		leftArrow = findViewById(R.id.left);
		rightArrow = findViewById(R.id.right);
		leftArrow.getBackground().setAlpha(80);
		rightArrow.getBackground().setAlpha(80);
		// A null entry skips loading and shows the retry panel instead.
		if(wallpaper!=null)
			loadImage();
		else{
			imageLayout.setVisibility(View.GONE);
			tryAgainLayout.setVisibility(View.VISIBLE);
		}
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry restores the image area and reruns the whole ping-and-fetch for the
				// current wallpaper.
				loader.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.VISIBLE);
				tryAgainLayout.setVisibility(View.GONE);
				loadImage();
			}
		});

		// Arrows are hidden at the ends of the list; with a single wallpaper both are hidden.
		if (index == 0)
			leftArrow.setVisibility(View.GONE);
		if (index == wallpapers.size() - 1)
			rightArrow.setVisibility(View.GONE);

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each arrow tap counts as an action. With actionsToDisplayAds of 4, for example,
				// taps that bring the counter to 4, 8, 12 show an interstitial.
				AppColorHelper.counter= AppColorHelper.counter + 1;
				if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds ==0 &&AppColorHelper.counter!=0) {
					showInterstitialAd();
				}
				loader.setVisibility(View.VISIBLE);

				leftArrow.setVisibility(View.VISIBLE);
				// Both arrows are disabled until loadImage's success path re-enables them, so
				// rapid taps cannot run ahead of a pending load.
				leftArrow.setEnabled(false);
				rightArrow.setEnabled(false);
				// Example with five wallpapers at index 3: i becomes 4, equal to size minus one,
				// so the right arrow is hidden and item 4 loads; from index 2, i is 3 and only the
				// else branch runs.
				int i = index + 1;
				if (i == wallpapers.size() - 1) {

					rightArrow.setVisibility(View.GONE);
					index = i;
					wallpaper = wallpapers.get(index);
					loadImage();
				} else if (i > wallpapers.size() - 1) {
					rightArrow.setVisibility(View.GONE);

				} else {
					index = i;
					wallpaper = wallpapers.get(index);
					loadImage();
				}

			}
		});

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppColorHelper.counter= AppColorHelper.counter + 1;
				if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds ==0 &&AppColorHelper.counter!=0) {
					showInterstitialAd();
				}
				loader.setVisibility(View.VISIBLE);

				rightArrow.setVisibility(View.VISIBLE);
				leftArrow.setEnabled(false);
				rightArrow.setEnabled(false);
				// Mirror of the right arrow: from index 1, i is 0, so the left arrow is hidden and
				// item 0 loads.
				int i = index - 1;
				if (i == 0) {
					leftArrow.setVisibility(View.GONE);
					index = i;
					wallpaper = wallpapers.get(index);
					loadImage();
				} else if (i < 0) {
					leftArrow.setVisibility(View.GONE);
				} else {
					index = i;
					wallpaper = wallpapers.get(index);
					loadImage();
				}
			}
		});

		setupNavigationDrawer();
	}

	/**
	 * Wires the end-side drawer to the home button and fills its list with fixed entries whose
	 * order must match the position switch in the click handler.
	 */
	public  void setupNavigationDrawer(){
		drawerLayout = findViewById(R.id.drawer_layout);
		ImageButton drawerButton = findViewById(R.id.btn_home);
		drawerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerLayout.openDrawer(GravityCompat.END);
			}
		});
		// List positions 0 to 8 here are the case labels in the click handler, so inserting or
		// reordering an entry needs the switch updated too.
		final List<NavItem> navItems =   new ArrayList<>();
		navItems.add(new NavItem("جديد الصور",R.drawable.ic_action_new_photo,"0"));
		navItems.add(new NavItem("الرئيسية",R.drawable.ic_action_home,"0"));
		navItems.add(new NavItem("المفضلة",R.drawable.ic_fav,"0"));
		navItems.add(new NavItem("الدعم الفني",R.drawable.ic_support,"0"));
		navItems.add(new NavItem("الإعدادت",R.drawable.ic_settings,"0"));
		navItems.add(new NavItem("الإشعارات",R.drawable.ic_notifications,"0"));
		navItems.add(new NavItem("تطبيقات مقترحة",R.drawable.ic_more,"+150"));
		navItems.add(new NavItem("تقييم التطبيق",R.drawable.ic_action_rate,"0"));
		navItems.add(new NavItem("مشاركة التطبيق",R.drawable.ic_action_share2,"0"));
		ListView listView = findViewById(R.id.listView);
		NavigationAdapter adapter = new  NavigationAdapter(FullScreenViewActivity.this,R.layout.nav_list_item,navItems);
		listView.setAdapter(adapter);
		// The package name feeds the store links used for rating and sharing the app.
		final String appPackageName = getPackageName();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				drawerLayout.closeDrawers();
				// Drawer selections count as actions; the ad check after postDelayed runs at once,
				// so an interstitial can start before the delayed navigation fires.
				AppColorHelper.counter= AppColorHelper.counter + 1;
				// let the drawer close before switching screens
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						switch (position ){
							case 0:
								Intent newPic = new Intent(getApplicationContext(), NewPicActivity.class);
								startActivity(newPic);
								break;
							case 1:
								Intent main = new Intent(getApplicationContext(), MainCatImagesActivity.class);
								startActivity(main);
								// Only the home entry finishes this screen, so after the other
								// entries the back key returns here.
								finish();
								break;
							case 2:
								Intent favorit = new Intent(getApplicationContext(), FavActivity.class);
								startActivity(favorit);
								break;
							case 3:
								Intent support = new Intent(getApplicationContext(), ContactUsMainActivity.class);
								startActivity(support);
								break;
							case 4:
								Intent settings = new Intent(getApplicationContext(), SettingActivity.class);
								startActivity(settings);
								break;
							case 5:
								Intent news = new Intent(getApplicationContext(), NotificationsActivity.class);
								startActivity(news);
								break;
							case 6:
								Intent more = new Intent(getApplicationContext(), OurAppActivity.class);
								startActivity(more);
								break;
							case 7:
								try {
									// The store app URI is tried first; if no activity handles it,
									// ActivityNotFoundException falls back to the web page.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
								} catch (android.content.ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
								}
								break;
							case 8:
								String shareBody = "يمكنك تحميل تطبيق "+getResources().getString(R.string.app_name)+" من الرابط  https://play.google.com/store/apps/details?id="+ appPackageName;
								Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
								startActivity(Intent.createChooser(sharingIntent, "المشاركة مع "));
								break;
						}
					}
				}, 500);

				if (AppColorHelper.counter % SplashActivity.actionsToDisplayAds ==0 &&AppColorHelper.counter!=0) {
					showInterstitialAd();
				}
			}
		});
	}

	/**
	 * Puts a banner in the ad panel, using Admob when either mjrdWajae_isFromAdmob or
	 * mjrdWajae_isCombined is true, both defaulting to true, and the StartApp banner from the
	 * layout otherwise.
	 */
	private void loadBannerAd() {
		final LinearLayout adsPanel = findViewById(R.id.adsPanel);
		AppColorHelper.applyBackgroundColor(prefs, adsPanel, 2);
		final LinearLayout admobAdsPanel=findViewById(R.id.AdmobAdsPanel);
		final LinearLayout startAppAdsPanel=findViewById(R.id.startAppAdsPanel);
		if (prefs.getBoolean("mjrdWajae_isFromAdmob",true)||prefs.getBoolean("mjrdWajae_isCombined",true)) {
			String AdUnitId = getString(R.string.banarAds);
			if (prefs.getBoolean("mjrdWajae_ChangeAdmob", false)) {
				Log.e("change admob id", "changed : " + prefs.getString("mjrdWajae_AdmobBanner", "empty"));
				AdUnitId = prefs.getString("mjrdWajae_AdmobBanner", "empty");
			} else {
				Log.e("No Change", "No Change");
			}
			// The AdView is built in code so its unit id can come from preferences; it gets the
			// fixed id R.id.adView so onDestroy can find it later.
			AdView mAdView = new AdView(this);
			mAdView.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
			mAdView.setId(R.id.adView);
			mAdView.setAdUnitId(AdUnitId);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			// Any earlier view with that id is removed first so the panel never holds two banners.
			admobAdsPanel.removeView(findViewById(R.id.adView));
			admobAdsPanel.addView(mAdView);
			AdRequest mAdRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
			mAdView.loadAd(mAdRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.e("AdmobAdsPanel", "visible");
					// The outer panel is made visible only from these callbacks, so it stays in
					// its layout state until an ad arrives or fails.
					admobAdsPanel.setVisibility(View.VISIBLE);
					adsPanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.e("onAdFailedToLoad", "onAdFailedToLoad");
					// fall back to the StartApp banner
					admobAdsPanel.setVisibility(View.GONE);
					startAppAdsPanel.setVisibility(View.VISIBLE);
					adsPanel.setVisibility(View.VISIBLE);
				}
			});
		}
		else {
			Banner banner = findViewById(R.id.startAppBanner1);
			banner.setBannerListener(new BannerListener() {
				@Override
				public void onReceiveAd(View view) {
					startAppAdsPanel .setVisibility(View.VISIBLE);
					adsPanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailedToReceiveAd(View view) {
					// On failure only the inner panel is hidden; adsPanel keeps whatever
					// visibility it already had.
					startAppAdsPanel.setVisibility(View.GONE);
				}

				@Override
				public void onClick(View view) {

				}
			});
		}

	}

	/**
	 * Builds the image URL from the stored domain, the shared images path and the wallpaper's
	 * folder name, hides all action buttons while loading, and fetches only after NetworkUtils
	 * reports the network reachable.
	 */
	private void loadImage() {
		final String imageUrl = prefs.getString("domain","error")+AppColorHelper.imagesUrl+wallpaper.getFolderName();
		loader.setVisibility(View.VISIBLE);
		setWallpaperLayout.setVisibility(View.GONE);
		favLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		final ImageLoader imageLoader = MyApp.getInstance().getImageLoader();
		// The callback picks the outcome: false goes straight to the retry panel, true starts the
		// Volley request.
		NetworkUtils.pingAndNotify(FullScreenViewActivity.this, new ResultCallback() {
			@Override
			public void onResult(boolean result) {
				if(result)
					imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// Volley's ImageLoader can call back at once with a null bitmap when
							// the image is not cached and again once it arrives; only a call
							// carrying a bitmap updates the screen.
							if (response.getBitmap() != null) {
								// The view is given the same URL and loader that just delivered
								// the bitmap.
								fullscreenImage.setImageUrl(imageUrl, imageLoader);
								loader.setVisibility(View.INVISIBLE);
								setWallpaperLayout.setVisibility(View.VISIBLE);
								favLayout.setVisibility(View.VISIBLE);
								buttonsLayout.setVisibility(View.VISIBLE);
								shareLayout.setVisibility(View.VISIBLE);
								downloadLayout.setVisibility(View.VISIBLE);
								leftArrow.setEnabled(true);
								rightArrow.setEnabled(true);
								imageLayout.setVisibility(View.VISIBLE);
								tryAgainLayout.setVisibility(View.GONE);
								// Favourite state is read on every load so the heart tint matches
								// the newly shown wallpaper; the id string must parse as an int or
								// parseInt throws.
								AppDatabaseHelper myDb = new AppDatabaseHelper(FullScreenViewActivity.this);
								myDb.openDatabase();
								boolean isFav=myDb.isFavourite(Integer.parseInt(wallpaper.getId()));
								myDb.close();
								if (isFav)
									favButton.setColorFilter(Color.RED);
								else
									favButton.setColorFilter(Color.TRANSPARENT);

							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							// After a failed fetch the action buttons stay hidden and the arrows
							// stay disabled until a retry succeeds.
							imageLayout.setVisibility(View.GONE);
							tryAgainLayout.setVisibility(View.VISIBLE);
						}
					});
				else{
					imageLayout.setVisibility(View.GONE);
					tryAgainLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Handles the four action buttons, which loadImage shows only after a bitmap arrived, so the
	 * image view holds a BitmapDrawable when this cast runs.
	 */
	@Override
	public void onClick(View v) {
		currentBitmap= ((BitmapDrawable)fullscreenImage.getDrawable()).getBitmap();
		switch (v.getId()) {
			case R.id.llfav:
				toggleFavorite(Integer.parseInt(wallpaper.getId()),wallpaper.getFolderName());
				break;
			case R.id.llShare :
				showShareDialog(currentBitmap, wallpaper.getFolderName());
				break;
			case R.id.llSetWallpaper:
				// Setting a wallpaper checks the counter without raising it, against half the
				// threshold; with actionsToDisplayAds of 6, counter values 0, 3 and 6 trigger the
				// ad.
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
				// The bitmap goes into the media store to get a URI the crop screen can read; the
				// result comes back through onActivityResult.
				startCrop(saveBitmapToUri(getApplicationContext(), currentBitmap));
				break;
			case R.id.llDownloadWallpaper:
				// Saving is immediate when permission is already held; otherwise it waits for
				// onRequestPermissionsResult.
				if (checkStoragePermission())
					wallpaperSaver.saveImage(currentBitmap);
				break;
		}
	}
	/**
	 * Flips the favourite row for id i in the local database, tints the heart red when added or
	 * transparent when removed, and plays the same 500 ms swing either way; the database is opened
	 * and closed within this one call.
	 */
	public  void toggleFavorite(int i,String imgName){
		AppDatabaseHelper myDb = new AppDatabaseHelper(FullScreenViewActivity.this);
		myDb.openDatabase();
		if(myDb.isFavourite(i)){
			myDb.deleteFavourite(i);
			favButton.setColorFilter(Color.TRANSPARENT);
			YoYo.with(Techniques.Swing)
					.duration(500L)
					.playOn(favButton);
		}
		else{
			myDb.insertFavourite( i,  imgName);
			favButton.setColorFilter(Color.RED);
			YoYo.with(Techniques.Swing)
					.duration(500L)
					.playOn(favButton);
		}
		myDb.close();
	}
	/**
	 * Returns true when writing external storage is allowed now, which below API 23 is settled at
	 * install time; otherwise it asks with request code 1 and returns false.
	 */
	public boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else {
			return true;
		}
	}
	@Override
	public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
			wallpaperSaver.saveImage(currentBitmap);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only successful crops are handled, so a cancelled crop leaves the wallpaper unchanged.
		if (requestCode == Crop.REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				handleCropResult(resultCode, result);
			}
		}
	}

	/**
	 * The output file is fixed, so each crop overwrites the last; asSquare locks the crop frame to
	 * a 1:1 ratio.
	 */
	private void startCrop(Uri source) {
		cropUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
		new Crop(source).output(cropUri).asSquare().start(this);
	}

	/**
	 * Inserts the bitmap into the shared image store under the title shown and returns the
	 * reported URI string, parsed; each call adds a new media store entry.
	 */
	public Uri saveBitmapToUri(Context context, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			try {
				// The cropped file is read back through the content resolver and applied by
				// WallpaperSaver; a read failure is only logged.
				Bitmap croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
				wallpaperSaver.setAsWallpaper(croppedImage);
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void showInterstitialAd() {
		// This does nothing while an ad is already showing. isAdShowing is set by the ad listeners,
		// in onCreate for Admob and below for StartApp.
		if (!AppColorHelper.isAdShowing) {
			// A non-cancelable loading dialog covers the 500 ms before the ad, so the user cannot
			// tap anything while it opens.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.dialog_loading);
			dialog.show();
			dialog.setCancelable(false);

			android.os.Handler handler = new android.os.Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The same preference as onCreate picks the network, so the ad object created
					// there is the one shown.
					if (prefs.getBoolean("mjrdWajae_isFromAdmob", true)) {
						if (interstitialAd != null )
							interstitialAd.show();
					}
					else {
						// StartApp gets its display listener here, and that listener keeps
						// isAdShowing in step for this network.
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
	 * Writes the image to an app-private file and shows a dialog of four share targets, each
	 * sending that file through a FileProvider URI with read permission granted to the receiving
	 * app.
	 */
	public void showShareDialog(final Bitmap bitmap, final String imageName){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.share_dialog);
		final ImageView facebookButton = dialog.findViewById(R.id.btn_facebook);
		final ImageView shareButton = dialog.findViewById(R.id.btn_share);
		final ImageView whatsappButton = dialog.findViewById(R.id.btn_whatsapp);
		final ImageView messenger = dialog.findViewById(R.id.btn_facebook_messanger);
		final String appPackageName = getPackageName();
		shareBitmap=bitmap;
		final String imgName;
		// The wallpaper name's extension picks both format and file name: a name ending in .png in
		// any letter case gives image.png and anything else image.jpg. Fixed names mean each share
		// overwrites the previous file.
		if(imageName.toLowerCase().endsWith(".png"))
			imgName="image.png";
		else
			imgName="image.jpg";
		// write the image to a file that the share buttons hand to other apps
		try {
			// The share file is written into the app's private files directory and shared
			// through the FileProvider. On failure the user is told and the dialog stays closed.
			FileOutputStream out = openFileOutput(imgName, Context.MODE_PRIVATE);
			if(imageName.toLowerCase().endsWith(".png"))
				shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			else
				shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "تعذرت مشاركة الصورة", Toast.LENGTH_SHORT).show();
			return;
		}
		// The authority must match the FileProvider declared for this package, and
		// getFileStreamPath points at the file openFileOutput just wrote.
		final Uri shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getFileStreamPath(imgName));
		messenger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share taps raise the counter and, like setting a wallpaper, show an interstitial
				// whenever it is a multiple of half the threshold.
				AppColorHelper.counter= AppColorHelper.counter + 1;
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.setAction(android.content.Intent.ACTION_SEND);
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload)+getResources().getString(R.string.app_name)+ "  "+ getResources().getString(R.string.fromUrl)+"\nhttps://play.google.com/store/apps/details?id=" + appPackageName);
						intent.putExtra(Intent.EXTRA_STREAM, shareUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Restricting to one package means a missing app raises
						// ActivityNotFoundException, which is caught and ignored, so the tap only
						// closes the dialog.
						intent.setPackage("com.facebook.orca");
						try {
							startActivity(intent);

						} catch (android.content.ActivityNotFoundException ex) {

						}
					}
				}, 500);
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppColorHelper.counter= AppColorHelper.counter + 1;
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload)+getResources().getString(R.string.app_name)+ "  "+ getResources().getString(R.string.fromUrl)+"\nhttps://play.google.com/store/apps/details?id=" + appPackageName);
						intent.putExtra(Intent.EXTRA_STREAM, shareUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// This general button is the only target without a package, so it offers
						// every app that accepts an image.
						startActivity(Intent.createChooser(intent, "مشاركة السؤال : "));
					}
				}, 500);
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
			}
		});
		whatsappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppColorHelper.counter= AppColorHelper.counter + 1;
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload)+getResources().getString(R.string.app_name)+ "  "+getResources().getString(R.string.fromUrl)+"\nhttps://play.google.com/store/apps/details?id=" + appPackageName);
						sendIntent.setType("image/*");
						sendIntent.setAction(android.content.Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
						sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Here the package-restricted intent is still wrapped in a chooser, with
						// the same caught exception when the app is absent.
						sendIntent.setPackage("com.whatsapp");
						try {
							startActivity(Intent.createChooser(sendIntent, "مشاركة مع"));
						} catch (android.content.ActivityNotFoundException ex) {

						}
					}
				}, 500);
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
			}
		});
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppColorHelper.counter= AppColorHelper.counter + 1;
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.setAction(android.content.Intent.ACTION_SEND);
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.youcandownload)+getResources().getString(R.string.app_name)+ "  "+ getResources().getString(R.string.fromUrl)+"\nhttps://play.google.com/store/apps/details?id=" + appPackageName);
						intent.putExtra(Intent.EXTRA_STREAM, shareUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setPackage("com.facebook.katana");
						try {
							startActivity(intent);

						} catch (android.content.ActivityNotFoundException ex) {

						}
					}
				}, 500);
				if (AppColorHelper.counter % (SplashActivity.actionsToDisplayAds / 2) ==0 ) {
					showInterstitialAd();
				}
			}
		});
		// The dialog is shown only after the file is written and every button is wired; the back
		// key can dismiss it.
		dialog.setCancelable(true);
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		// The banner is released with the screen.
		AdView adView = findViewById(R.id.adView);
		// Null when StartApp supplied the banner, since the AdView is only added on the Admob
		// path.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back key, returning to the previous screen.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
