/*
 * Opens the app behind a spinning splash screen. First it fills in built-in server settings when
 * none are stored. It then starts an asynchronous Remote Config fetch whose callback saves the
 * domain, security code and ad settings into the "settings" preferences. Without waiting for that
 * callback it checks the network to either register the device or open MainCatImagesActivity. In
 * parallel, a second connectivity check re-sends pending conversations from the local database.
 * All callbacks share one SharedPreferences object and its editor, and every write is committed at
 * once so the next step can read it.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;
import com.velneria.offlinePics.wallpapers.app.NetworkUtils;
import com.velneria.offlinePics.wallpapers.app.ResultCallback;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.model.Folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen whose only exit is starting MainCatImagesActivity and finishing itself, whether
 * the device is registered, refused, offline or the request failed.
 */
public class SplashActivity extends Activity {
    /**
     * Both are set at the top of onCreate and are read by every callback below, so nothing here
     * may run before onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Age limit in seconds passed to the Remote Config fetch: 86400 (one day), or 0 in developer
     * mode.
     */
    long cacheExpiration;
    private static final String TAG = SplashActivity.class.getSimpleName();
    private FirebaseRemoteConfig remoteConfig;
    private AppDatabaseHelper conversationDao;
    /**
     * These public statics start at 4 and 8 but are overwritten in onCreate from preferences
     * (defaulting to 5 and 10), and again by a successful remote fetch.
     */
    public static int actionsToDisplayAds = 4;
    public static int offlineActionsToDisplayAds = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "settings" is the one preference file that holds the domain, tokens, ad flags and
        // counters written throughout this class.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        setContentView(R.layout.activity_splash);


        final ImageView loadingImage = findViewById(R.id.loading_Image);
        AppColorHelper.applyButtonTint(prefs, loadingImage, false);


        final Animation animRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.forwardrotate);

        loadingImage.setAnimation(animRotation);


        // Only the first launch (or one where "domain" was never stored) falls back to the
        // built-in values. Later launches keep whatever the last remote fetch saved.
        if (!prefs.contains("domain")) {

            Log.e("Check domain  : ", "DD : " + prefs.getString("domain", ""));
            setDomainFromPackage(SplashActivity.this);
            Log.e("Check domain2  : ", "" + prefs.getString("domain", ""));
        }

        // Restores the ad counters saved by an earlier fetch, so they are in effect before this
        // launch's fetch completes.
        actionsToDisplayAds = prefs.getInt("NumberOfActionsToDisplayAds", 5);

        offlineActionsToDisplayAds = prefs.getInt("NumberOfOfflineActionsToDisplayAds", 10);

        // Every path to the next screen starts inside this call.
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(settings);
        // 3600 * 24 = 86400 seconds, so cached values are reused for up to a day before the server
        // is asked again.
        cacheExpiration = 3600 * 24;

        // Reads the settings back from the instance's info and drops the cache age to 0 only when
        // developer mode is reported on.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }


        // The fetch is asynchronous. This listener may run before or after navigateOnStart below
        // has moved on, and it writes only to preferences for screens that read them later.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.e("Remote", "Firebase Remote config Fetch Succeeded" + " : " + "cacheExpiration" + cacheExpiration);
                    // Fetched values become visible to getString only after activation, so this
                    // must come before the reads below.
                    remoteConfig.activateFetched();
                    String domain = remoteConfig.getString("domain");
                    String Security_Code = remoteConfig.getString("security_code");
                    // The domain and security code are stored first because loginUser and
                    // sendConversation build their URL and parameters from these keys.
                    prefsEditor.putString("domain", domain).commit();
                    prefsEditor.putString("security_code", Security_Code).commit();
                    remoteConfig.activateFetched();

                    boolean ChangeAdmob = false;
                    boolean isFromAdmob = false;
                    boolean IsCombined = false;
                    boolean ChangeStartApp = false;
                    String AdmobBanner = "";
                    String AdmobInterstitial = "";
                    // Starts from the bundled resource. It is stored only when the remote flag
                    // below asks for a change, so otherwise it is used only in the log line.
                    String startAppId = getString(R.string.startAppId);


                    String IsFromAdmobRemote = remoteConfig.getString("mjrdWajae_isFromAdmob");
                    // Remote values are strings and are parsed here. The offline count is always
                    // double the online one, e.g. "3" gives 3 and 6.
                    actionsToDisplayAds = Integer.parseInt(remoteConfig.getString("mjrdWajae_ActionsDisplayAds"));
                    offlineActionsToDisplayAds = actionsToDisplayAds * 2;
                    // The combined flag is read only when the Admob flag is off, so the two saved
                    // booleans are never both true.
                    if (IsFromAdmobRemote.contains("true")) {
                        isFromAdmob = true;
                    } else {
                        String IsCombinedRemote = remoteConfig.getString("mjrdWajae_isCombined");
                        if (IsCombinedRemote.contains("true")) {
                            IsCombined = true;
                        }
                    }

                    String ChangeAdmobRemote = remoteConfig.getString("mjrdWajae_ChangeAdmob");
                    String ChangeStartAppRemote = remoteConfig.getString("mjrdWajae_ChangeStartApp");
                    // The banner and interstitial ids are saved only when a change is requested.
                    // Otherwise the previously stored ids stay as they were.
                    if (ChangeAdmobRemote.contains("true")) {
                        ChangeAdmob = true;
                        AdmobBanner = remoteConfig.getString("mjrdWajae_AdmobBanner");
                        AdmobInterstitial = remoteConfig.getString("mjrdWajae_AdmobInterstitial");
                        prefsEditor.putString("mjrdWajae_AdmobBanner", AdmobBanner).commit();
                        prefsEditor.putString("mjrdWajae_AdmobInterstitial", AdmobInterstitial).commit();
                    }
                    if (ChangeStartAppRemote.contains("true")) {
                        ChangeStartApp = true;
                        startAppId = remoteConfig.getString("mjrdWajae_StartAppId");
                        prefsEditor.putString("mjrdWajae_StartAppId", startAppId).commit();
                    }

                    // Both booleans are written on every successful fetch, so a remote "false"
                    // clears an earlier true.
                    prefsEditor.putBoolean("mjrdWajae_isCombined", IsCombined).commit();
                    prefsEditor.putBoolean("mjrdWajae_isFromAdmob", isFromAdmob).commit();

                    Log.e("ActionsToDisplayAds", "" + actionsToDisplayAds);
                    Log.e("isFromAdmob", "" + isFromAdmob);
                    Log.e("isCombined", "" + IsCombined);
                    Log.e("ChangeAdmob", "" + ChangeAdmob);
                    Log.e("ChangeStartApp", "" + ChangeStartApp);
                    Log.e("AdmobBanner", "" + AdmobBanner);
                    Log.e("AdmobInterstitial", "" + AdmobInterstitial);
                    Log.e("StartAppId", "" + startAppId);


                    // Persisted so the next launch's onCreate restores these counts even if its
                    // own fetch fails.
                    prefsEditor.putInt("NumberOfActionsToDisplayAds", actionsToDisplayAds).commit();
                    prefsEditor.putInt("NumberOfOfflineActionsToDisplayAds", offlineActionsToDisplayAds).commit();
                    prefsEditor.putBoolean("mjrdWajae_ChangeStartApp", ChangeStartApp).commit();
                    prefsEditor.putBoolean("mjrdWajae_ChangeAdmob", ChangeAdmob).commit();

                } else {
                    Log.e("Remote", "Firebase Remote config Fetch failed");

                }
            }
        });
        // Runs immediately after the fetch is requested and does not wait for it. The domain used
        // by later requests is whatever is stored at the moment they are built.
        navigateOnStart();
    }

    public void loginUser() {
        // The base comes from the stored domain. If none was ever stored, the literal "error"
        // prefix is used.
        String url = prefs.getString("domain", "error") + "/demovendor/api/addUser.php";
        Log.e("domain login : ", "" + url);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries the user token, so only the url is logged
                Log.e("login", url);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // A successful response is expected to look like
                    // {"state":true,"user_profile":[{"user_id":…,"user_token":…}]}. A missing key
                    // throws and lands in the catch below.
                    boolean dataState = responseObj.getBoolean("state");

                    if (dataState) {

                        // Only the first profile entry is used. Saving user_id here makes
                        // navigateOnStart skip login on later launches.
                        JSONArray jsonArray = responseObj.getJSONArray("user_profile");
                        String user_id = jsonArray.getJSONObject(0).getString("user_id");
                        String user_token = jsonArray.getJSONObject(0).getString("user_token");

                        prefsEditor.putString("user_id", user_id).commit();
                        prefsEditor.putString("user_token", user_token).commit();
                        Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                        mainActivity.putExtra("FromSplash", true);
                        // "" + getAction() turns a null action into the text "null", so the extra
                        // is never null.
                        mainActivity.putExtra("action", "" + getIntent().getAction());
                        startActivity(mainActivity);
                        finish();
                    } else {
                        // A refused login still opens the app, unregistered, as a failed request does.
                        Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                        mainActivity.putExtra("FromSplash", true);
                        mainActivity.putExtra("action", "" + getIntent().getAction());
                        startActivity(mainActivity);
                        finish();
                    }
                } catch (Exception e) {
                    // JSON error: the app opens unregistered, as after a failed request
                    Log.e("login", "Bad login response", e);
                    Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                    mainActivity.putExtra("FromSplash", true);
                    mainActivity.putExtra("action", "" + getIntent().getAction());
                    startActivity(mainActivity);
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("login", "Error: " + error.getMessage());
                error.printStackTrace();
                // Every failure path passes the same two extras as the success path, so the next
                // screen cannot tell the outcomes apart.
                Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);

                mainActivity.putExtra("action", "" + getIntent().getAction());
                mainActivity.putExtra("FromSplash", true);

                startActivity(mainActivity);
                finish();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while sending the request. If the package lookup fails,
                // packageName stays "" and versionCode stays 0.
                PackageInfo pinfo = null;
                int versionCode = 0;
                String packageName = "";


                Map<String, String> params = new HashMap<String, String>();
                // When no token is available yet, concatenation sends the text "null" rather than
                // omitting the field.
                String tokenString = "" + FirebaseInstanceId.getInstance().getToken();

                try {
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    packageName = pinfo.packageName;
                    versionCode = pinfo.versionCode;
                } catch (PackageManager.NameNotFoundException er) {
                    er.printStackTrace();
                }

                params.put("device_id", getDeviceId(SplashActivity.this));
                params.put("App_id", "357");
                params.put("fcm_token", tokenString);
                // The value comes from the remote fetch or the built-in fallback, and "123" is
                // sent only when neither has been stored.
                params.put("security_code", prefs.getString("security_code", "123"));
                params.put("PackageName", "" + packageName);
                params.put("versionCode", "" + versionCode);

                return params;
            }

        };
        // Each attempt waits at most 10000 ms. Because retry always rethrows, the reported count
        // of 3 does not lead to further attempts.
        jsonObjReq.setShouldCache(true);
        jsonObjReq.setRetryPolicy(new RetryPolicy() {

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Not retried: the error listener opens the app.
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

        });
        MyApp.getInstance().addToRequestQueue(jsonObjReq, "json_array_req");


    }

    public void navigateOnStart() {
        Log.e("login", "login");
        // Decides where to go. Online without a stored user_id it registers first. Online with an
        // id, or offline, it opens the main screen after one second.
        NetworkUtils.pingAndNotify(SplashActivity.this, new ResultCallback() {
            @Override
            public void onResult(boolean isOnline) {
                if (isOnline) {
                    // user_id is written only by a successful loginUser, so a failed or refused
                    // login leads to another attempt on the next online launch.
                    if (!prefs.contains("user_id")) {
                        loginUser();
                    } else {
                        /* Open the main activity after a short delay. */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The 1000 ms delay keeps the splash visible even when no request
                                // is needed.
                                Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                mainActivity.putExtra("action", "" + getIntent().getAction());
                                mainActivity.putExtra("FromSplash", true);
                                startActivity(mainActivity);
                                finish();
                            }
                        }, 1000);

                    }
                } else {
                    // Offline launches skip registration entirely and open the app with the same
                    // extras.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainActivity = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                            mainActivity.putExtra("action", "" + getIntent().getAction());
                            mainActivity.putExtra("FromSplash", true);
                            startActivity(mainActivity);
                            finish();
                        }
                    }, 1000);
                }
            }
        });


        // Posted to the main looper so it runs after onCreate returns. It is independent of the
        // navigation check above and may still be running after this activity finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.checkConnection(SplashActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(boolean isOnline) {
                        if (isOnline) {

                            // Sending needs a registered user and a server domain. The DAO is
                            // created here, and sendConversation's response handler depends on it
                            // being set first.
                            if (prefs.contains("user_id")) {
                                if (prefs.contains("domain")) {
                                    // Each pending conversation gets its own request. The
                                    // responses arrive in any order, and each one updates only its
                                    // own row.
                                    conversationDao = new AppDatabaseHelper(SplashActivity.this);
                                    ArrayList<Folder> conversations = conversationDao.getSendingConversations();
                                    for (int i = 0; i < conversations.size(); i++) {
                                        sendConversation(conversations.get(i));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Returns the platform's Settings.Secure.ANDROID_ID for this device, sent as device_id when
     * registering.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void sendConversation(final Folder folder) {
        // Uses the same stored domain as loginUser, or the "error" prefix when none is stored.
        String url = prefs.getString("domain", "error") + "/demovendor/api/add_converstion.php";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("SendConverstions", response.toString());
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean dataState = responseObj.getBoolean("state");

                    if (dataState) {
                        // last_id is the server's result for this message. A value of -1 sets the
                        // IsBlocked preference, but the message is still marked sent.
                        int last_id = responseObj.getInt("last_id");

                        if (last_id == -1) {
                            prefsEditor.putBoolean("IsBlocked", true).commit();
                        }

                        // The row is marked with the old id and order before setId replaces the id
                        // with the server's last_id. Reversing these two lines would mark the
                        // wrong row.
                        conversationDao.markConversationSent(folder.getId(), folder.getOrder());
                        folder.setId(last_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("SendConverstions", "Error: " + error.getMessage());
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("App_id", "357");
                params.put("user_id", prefs.getString("user_id", "123"));
                params.put("user_token", prefs.getString("user_token", "123"));
                // The folder's order is sent as the parent id and its name as the message text.
                // Both are concatenated onto "", so nulls become "null".
                params.put("ParentId", "" + folder.getOrder());
                params.put("ConverstionTxt", "" + folder.getName());
                params.put("isFromAdmin", "0");
                params.put("security_code", prefs.getString("security_code", "123"));

                return params;
            }

        };
        jsonObjReq.setShouldCache(true);
        jsonObjReq.setRetryPolicy(new RetryPolicy() {

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                volleyError.printStackTrace();
                // Not retried here: the message stays pending and goes again at the next start.
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt allows 15000 ms, longer than the login request, before the error
                // listener logs and gives up.
                return 15000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

        });
        MyApp.getInstance().addToRequestQueue(jsonObjReq, "json_array_req");


    }

    // Stores the built-in domain and security code when the package name matches
    public void setDomainFromPackage(Context context) {
        // The built-in settings apply only when the running package name's second dot-separated
        // segment matches. Any exception leaves preferences untouched.
        String PackageName = context.getPackageName();
        try {
            // For a name like "a.bc.d", startIndex is 2 and the next dot is at 4, so the segment
            // is "bc". A name with only one dot makes substring throw, and the catch at the end
            // swallows it.
            int startIndex = PackageName.indexOf(".") + 1;
            String subAppName1 = PackageName.substring(startIndex, PackageName.indexOf(".", startIndex));

            // The segment is Base64-encoded twice. With DEFAULT flags the output ends in a line
            // break, which is why the match below uses contains rather than equals.
            byte[] data1 = subAppName1.getBytes("UTF-8");
            String text1 = Base64.encodeToString(data1, Base64.DEFAULT);
            String text2 = Base64.encodeToString(text1.getBytes("UTF-8"), Base64.DEFAULT);

            if (text2.contains("ZUd4dmIyMWhjSEJ6")) {


                // The stored domain is the constant decoded twice, text to bytes to text and
                // again.
                byte[] bytes = "YUhSMGNEb3ZMM052YUdGRGIyUmxMbmRsWW5OcGRHVT0=".getBytes("UTF-8");
                byte[] byteCode = Base64.decode(bytes, Base64.DEFAULT);
                String code = new String(byteCode, "UTF-8");
                // the domain is encoded twice
                byte[] byteCodeDecode = Base64.decode(code, Base64.DEFAULT);
                String text = new String(byteCodeDecode, "UTF-8");
                Log.e(" text1 : ", text);
                prefsEditor.putString("domain", text).commit();

                // The security code constant is decoded once here, and the string from that single
                // decode is what gets stored.
                byte[] byteSecurityName = Base64.decode("MllmWXNOaW5JTmluMllUWXF0aTMyS2paaXRtQ0lObUUyTFhZcDltRTJLMGcyWUhZc2RtSzJZSWdlR3h2YjIxQmNIQno=".getBytes("UTF-8"), Base64.DEFAULT);
                String securityName1 = new String(byteSecurityName, "UTF-8");
                Base64.decode(securityName1, Base64.DEFAULT);
                prefsEditor.putString("security_code", securityName1).commit();

                Log.e("Done ", "" + text);

            }
        } catch (Exception er) {
            // Failures are only printed. fetchRemoteConfig still runs afterwards and can supply
            // the domain later.
            er.printStackTrace();
        }
    }


}
