/*
 * Runs a single support-chat thread: it shows a conversation's stored messages, lets the user send
 * new ones, and receives replies pushed in by local broadcast. A message is first saved locally
 * through addMessage and marked selected (pending), then posted by uploadConversation; a
 * successful server reply clears the flag and records the server ids. When the screen is opened
 * for a new conversation, the first send is gated by a displayed numeric code, and the server's
 * reply supplies the conversation id that later sends and incoming replies are matched against.
 * Interstitial and banner ads come from one of two networks chosen by shared preferences.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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
import com.velneria.offlinePics.adapter.MessageAdapter;
import com.velneria.offlinePics.adapter.NavigationAdapter;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole chat state in fields shared by onCreate, the send button, the broadcast receiver
 * and the network callbacks, so they all run on the main thread and act on the same list and
 * adapter.
 */
public class ContactUsMessagesActivity extends AppCompatActivity {

    /**
     * Local database used both to load the thread's past messages and to save every sent or
     * received message.
     */
    AppDatabaseHelper store;
    ListView messagesList;
    /**
     * Backing list of the adapter: index 0 is a header row copied from the conversation, and new
     * messages are appended at the end.
     */
    ArrayList<Folder> messages;
    /**
     * The conversation being shown; its id is the parent id for later sends and the filter for
     * incoming replies.
     */
    Folder currentConversation;
    EditText messageInput;
    Button sendButton;
    /**
     * Code the user must type back before the first send of a new conversation; regenerated after
     * each wrong entry.
     */
    int securityCode;
    /**
     * True until the first successful upload; while true, sends use parent id 0 and require the
     * code.
     */
    boolean authenticationRequired;
    LinearLayout authenticationLayout;
    MessageAdapter adapter;

    //GoogleAds
    AdRequest adRequest ;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor ;
    DrawerLayout        drawer;
    private InterstitialAd interstitialAd;

    private StartAppAd startAppAd;

    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    BroadcastReceiver messageReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All ad-network choices, the server domain and the user credentials are read from this
        // "settings" file.
        prefs = getSharedPreferences("settings",Context.MODE_PRIVATE);
        prefsEditor  = prefs.edit();
        AppColorHelper.applyAppColorTheme(prefs, this);
        setContentView(R.layout.activity_contact_us_messages);

        // Default StartApp id from resources, replaced below only when the override flag is set.
        String startAppId = getString(R.string.startAppId);

        //GoogleAds
        if(!prefs.getBoolean("mjrdWajae_isFromAdmob", true))
        {
            // StartApp path is taken only when mjrdWajae_isFromAdmob is explicitly false; it
            // defaults to true, so AdMob is used when the key is missing.
            if(prefs.getBoolean("mjrdWajae_ChangeStartApp" , false))
            {
                Log.e("change Interstitial","changed : "+prefs.getString("mjrdWajae_StartAppId", "empty"));
                startAppId = prefs.getString("mjrdWajae_StartAppId", "empty");
                Log.e("change Interstitial","changed1 : "+startAppId);
            }
            else
            {
                Log.e("StartApp No Change","No Change");
            }


            // startAppAd stays null on the AdMob path, and interstitialAd stays null on this path;
            // showInterstitialAd checks both for null.
            startAppAd = new StartAppAd(this);
            StartAppSDK.init(this, startAppId, true);

        }
        else
        {
            String interstitialAdsId = getString(R.string.FullAds);

            // The same override pattern as for StartApp: the resource id is used unless
            // mjrdWajae_ChangeAdmob is true, in which case the stored id (or "empty") replaces it.
            if(prefs.getBoolean("mjrdWajae_ChangeAdmob" , false))
            {
                Log.e("change Interstitial","changed : "+prefs.getString("mjrdWajae_AdmobInterstitial", "empty"));
                interstitialAdsId = prefs.getString("mjrdWajae_AdmobInterstitial", "empty");
            }
            else
            {
                Log.e("No Change","No Change");
            }

            interstitialAd = new InterstitialAd(this);

            interstitialAd.setAdUnitId(interstitialAdsId);
    adRequest = new AdRequest.Builder()
            .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
            .build();
            // Loaded once here; onAdClosed below loads a fresh ad so one is ready for the next
            // show.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // AppColorHelper.isAdShowing marks a full-screen ad as on screen.
                    // showInterstitialAd skips while it is true, so it must be cleared again on
                    // close.
                    AppColorHelper.isAdShowing = true;
                    super.onAdOpened();
                }
                @Override
                public void onAdClosed() {
                    // A new request is built and loaded after every close, and the shared flag is
                    // cleared so showInterstitialAd will run again.
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                            .build();
                    interstitialAd.loadAd(adRequest);
                    AppColorHelper.isAdShowing = false;
                    super.onAdClosed();
                }
            });
        }



        // Banners are set up before the toolbar so the ad panels exist even though nothing else
        // depends on them.
        loadBannerAds();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);

        // getSupportActionBar returns the toolbar just set, so the back arrow below belongs to it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.Title);
        title.setText("محادثة الدعم الفني");


        // Must exist before the message list is loaded and before any send, since addMessage
        // writes through it.
        store = new AppDatabaseHelper(getApplication());

        messagesList = findViewById(R.id.list_converstions_messages);
        messages = new ArrayList<>();

        // The extra defaults to true, so a caller that omits it gets the code-gated
        // new-conversation mode.
        authenticationRequired = getIntent().getBooleanExtra("show_authentication", true);

        authenticationLayout = findViewById(R.id.authentication_layout);
        final TextView authenticationLabel = findViewById(R.id.authentication_lbl);
        final EditText authenticationInput = findViewById(R.id.authentication_txt);

        // New conversation: an empty Folder stands in as the thread and the code panel is shown;
        // otherwise the caller must pass the conversation as the "ConverstionItem" serializable
        // extra.
        if (authenticationRequired) {
            authenticationLayout.setVisibility(View.VISIBLE);
            currentConversation = new Folder();
            // Range is 500 to 9499: Math.random() is in [0, 1), times 9000 gives [0, 9000),
            // truncated and shifted by 500; for example 0.5 gives 4500 + 500 = 5000.
            securityCode = (int) (Math.random() * 9000) + 500;
            authenticationLabel.setText(securityCode + "");
        } else {
            authenticationLayout.setVisibility(View.GONE);
            currentConversation = (Folder) getIntent().getSerializableExtra("ConverstionItem");
        }

        // Loads the stored child messages of this conversation, replacing the empty list created
        // above.
        messages = store.getChildConversations(currentConversation.getId());
        // Inserts a header row at index 0 copying the conversation's id, order, name and path,
        // with count 0 so it is not treated like the conversation's count.
        messages.add(0, new Folder(
                currentConversation.getId(),
                currentConversation.getOrder(),
                currentConversation.getName(),
                currentConversation.getPath(),
                0));

        adapter = new MessageAdapter(this, R.layout.item_converstion_message_right, messages);
        messagesList.setAdapter(adapter);

        messageInput = findViewById(R.id.msg_txt);
        sendButton = findViewById(R.id.btn_sendMessage);

        // A count of 1 on the conversation locks the thread: input and button are disabled and a
        // notice is written into the input field.
        if(currentConversation.getCount() == 1){
            messageInput.setEnabled(false);
            messageInput.setText("تم إغلاق هذه المحادثة بأمر من الإدارة");
            sendButton.setEnabled(false);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = messageInput.getText().toString();

                // Code-gated mode: the entered code must match securityCode exactly as text, then
                // a non-empty message is sent with parent id 0; a wrong code shows an error and
                // draws a new code.
                if (authenticationRequired) {
                    String enteredCode = authenticationInput.getText().toString();
                    if (!enteredCode.isEmpty()) {
                        if (enteredCode.equals(String.valueOf(securityCode))) {

                            if (!msg.isEmpty())
                                sendMessage(messageInput, msg, 0);
                            else
                                messageInput.setError("لا يمكن ترك الرسالة فارغة");
                        } else {

                            authenticationInput.setError("رمز التحقق خاطئ يرجى كتابة رمز التحقق مرة اخرى");
                            securityCode = (int) (Math.random() * 9000) + 500;
                            authenticationLabel.setText(securityCode + "");
                        }
                    } else
                        authenticationInput.setError("يجب كتابة رمز التحقق");
                } else {
                    // Existing conversation: any non-empty message is sent with the conversation's
                    // id as parent.
                    if (!msg.isEmpty())
                        sendMessage(messageInput, msg, currentConversation.getId());
                    else
                        messageInput.setError("لا يمكن ترك الرسالة فارغة");
                }
            }
        });

        // Expects "parent_id", "last_id" and "msg" extras; a missing parent_id reads as -1 and is
        // dropped unless the conversation id is also -1.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Replies to other conversations are left to the support list's sync.
                if (intent.getIntExtra("parent_id", -1) == currentConversation.getId())
                    addMessage(intent.getIntExtra("last_id", -1),
                        intent.getStringExtra("msg"),
                        intent.getIntExtra("parent_id", -1),
                        false, 1);

            }
        };

        // Drawer setup runs last, after the layout and list are in place.
        setupNavigationDrawer();
    }


    /**
     * Builds a nine-entry drawer whose list positions 0 to 8 map one-to-one to the cases of the
     * switch below, so adding or reordering items must change both together.
     */
    public void setupNavigationDrawer(){


        drawer = findViewById(R.id.drawer_layout);
        ImageButton  btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.END opens the drawer from the end side, matching the layout's drawer
                // edge.
                drawer.openDrawer(Gravity.END);
            }
        });


        // Populate Navigation Drawer with options
        List<NavItem> navDrawerItems = new ArrayList<>();
        navDrawerItems.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo, "0"));
        navDrawerItems.add(new NavItem("الرئيسية", R.drawable.ic_action_home, "0"));
        navDrawerItems.add(new NavItem("المفضلة", R.drawable.ic_fav, "0"));
        navDrawerItems.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        navDrawerItems.add(new NavItem("الإعدادت", R.drawable.ic_settings, "0"));
        navDrawerItems.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        // The third argument is the badge text passed to NavigationAdapter; only this entry
        // carries a non-"0" value.
        navDrawerItems.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        navDrawerItems.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        navDrawerItems.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));


        ListView nav_listView = findViewById(R.id.listView);
        NavigationAdapter adapter2 = new NavigationAdapter(this, R.layout.nav_list_item, navDrawerItems);
        nav_listView.setAdapter(adapter2);
        final String packageName = getPackageName();

        nav_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The drawer closes at once, while the chosen action is posted to run 500 ms
                // later.
                drawer.closeDrawers();

                // Shared counter of navigation taps across screens; it drives the interstitial
                // rule below.
                AppColorHelper.counter ++;

                int delayThread = 500;

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        switch (position) {
                            case 0:
                                Intent intent0 = new Intent(getApplicationContext(), NewPicActivity.class);
                                startActivity(intent0);
                                break;
                            // Only the home entry finishes this screen; the others leave it on the
                            // back stack.
                            case 1:
                                Intent intent1 = new Intent(getApplicationContext(), MainCatImagesActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            case 2:
                                Intent intent2 = new Intent(getApplicationContext(), FavActivity.class);
                                startActivity(intent2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(getApplicationContext(), ContactUsMainActivity.class);
                                startActivity(intent3);
                                break;
                            case 4:
                                Intent intent4 = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent4);
                                break;
                            case 5:
                                Intent intent5 = new Intent(getApplicationContext(), NotificationsActivity.class);
                                startActivity(intent5);
                                break;
                            case 6:
                                Intent intent6 = new Intent(getApplicationContext(), OurAppActivity.class);
                                startActivity(intent6);
                                break;
                            case 7:
                                // Tries the Play Store app first; if no activity handles the
                                // market URI, the web page for the same package is opened instead.
                                try{
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            // Shares a text made of a sentence with the app name plus the store
                            // link, through the system chooser.
                            case 8:
                                String appName = getResources().getString(R.string.app_name) ;
                                String link = "يمكنك تحميل تطبيق " + appName + " من الرابط ";
                                String  linkAPP = "https://play.google.com/store/apps/details?id=" + packageName;
                                Intent intent7 = new Intent(Intent.ACTION_SEND);
                                intent7.setType("text/plain");
                                intent7.putExtra(Intent.EXTRA_TEXT, link+" "+linkAPP);
                                startActivity(Intent.createChooser(intent7, "المشاركة مع "));
                                break;
                            default:
                                break;
                        }

                    }
                }, delayThread);

                // show an interstitial ad every few navigation actions
                if((AppColorHelper.counter % SplashActivity.actionsToDisplayAds) == 0 && AppColorHelper.counter !=0){
                    showInterstitialAd();
                }
            }
        });

    }


    /**
     * Clears the input before saving so the same text cannot be sent twice by a second tap.
     */
    public void sendMessage(EditText input, String msg, int parentId) {
        input.setText("");
        // Saved as pending (selected true, count 0); the returned Folder already carries the local
        // database id used later to find the row.
        Folder folder = addMessage(-1, msg, parentId, true, 0);

        // Without a stored "domain" the message is only kept locally and stays pending.
        if (prefs.contains("domain"))
            uploadConversation(folder);
    }

    /**
     * Appends a message to the list and the database, then refreshes the list; the id argument is
     * overwritten by the database's last row id, so callers' ids are not kept.
     */
    public Folder addMessage(int id, String msg, int parentId,
                             boolean selected, int count) {

        Date dateNow = new Date();
        // Timestamp such as 05/03/2024 14:07:09 is stored in the Folder's path field, while
        // parentId goes into its order field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = dateFormat.format(dateNow);

        Folder f = new Folder(id, parentId, msg, date, count);


        f.setSelected(selected);

        messages.add(f);

        // The list entry is added before saving, so the row exists in the UI even if the save
        // fails.
        store.saveConversation(f, selected);
        // Both lines update the same object, the one appended just above, with the id the database
        // assigned.
        messages.get(messages.size() - 1).setId(store.getLastConversationId());
        f.setId(store.getLastConversationId());

        // Posted to the list so the refresh and scroll run after the current event finishes,
        // leaving the newest row visible at the bottom.
        messagesList.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

                // Select the last row so it will scroll into view...
                messagesList.setSelection(adapter.getCount() - 1);
            }
        });

        return f;
    }

    @Override
    protected void onResume() {
        // The "isOnline" flag is present only while this screen is in the foreground; onPause
        // removes it.
        prefsEditor.putBoolean("isOnline", true).commit();
        super.onResume();
        // Registered here and removed in onPause, so replies are only appended while the screen is
        // visible.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(messageReceiver, new IntentFilter("EVENT_Msg"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefsEditor.remove("isOnline").commit();
        try {
            // Wrapped in try so a failed unregister is logged instead of ending the pause.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            Log.e("Error", "Error unregistering ServiceReceiver", e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void uploadConversation(final Folder f) {

        // Builds the endpoint by appending the API path to the stored domain; "error" is used when
        // the key is missing, which sendMessage prevents by checking for it first.
        String server_url = prefs.getString("domain", "error");
        server_url += "/velneria/api/add_converstion.php";

        // The form fields come from the overridden parameter method below.
        StringRequest jsonReq = new StringRequest(Request.Method.POST,
                server_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("SendConverstions", response.toString());
                try {

                    // Expects a JSON object with a boolean "state" and, when true, an integer
                    // "last_id"; a malformed body goes to the catch below and shows the same
                    // connection toast.
                    JSONObject jObj = new JSONObject(response);
                    boolean state = jObj.getBoolean("state");

                    if (state) {

                        int id = jObj.getInt("last_id");

                        // A last_id of -1 marks the user as blocked: the flag is stored and input
                        // is disabled, and the steps below still mark the message sent.
                        if (id == -1) {
                            prefsEditor.putBoolean("IsBlocked", true).commit();
                            messageInput.setEnabled(false);
                            messageInput.setText("قامت الإدارة بحظرك من إرسال الرسائل");
                            sendButton.setEnabled(false);
                        }

                        // First send of a new conversation: the returned id becomes the
                        // conversation id, so later sends use it as parent and incoming replies
                        // are matched against it.
                        if (authenticationRequired) {
                            Log.e("last_id", id+"");

                            currentConversation.setId(id);
                            f.setOrder(id);
                        }
                        // Searches from the end because the just-sent message is usually the last
                        // row; only the first match is cleared.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            if (messages.get(i).getId() == f.getId()) {
                                messages.get(i).setSelected(false);
                                break;
                            }
                        }

                        // Records the sent state in the database using the local id and the order
                        // value, which holds the server id on a first send.
                        store.markConversationSent(f.getId(), f.getOrder());

                        adapter.notifyDataSetChanged();

                        // After any successful reply the code gate is dropped for the rest of this
                        // screen's life.
                        authenticationRequired = false;
                        authenticationLayout.setVisibility(View.GONE);
                    } else
                        Toast.makeText(ContactUsMessagesActivity.this, "هناك مشكلة بالاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactUsMessagesActivity.this, "هناك مشكلة بالاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("SendConverstions", "Error: " + error.getMessage());
                Toast.makeText(ContactUsMessagesActivity.this, "هناك مشكلة بالاتصال بالانترنت", Toast.LENGTH_SHORT).show();
                error.printStackTrace();

            }
        }) {

            // Sent as form fields; the credentials and code fall back to "123" when not stored,
            // and ParentId is the message's order value (0 on a first send).
            @Override
            protected Map<String, String> getParams() {
                // POST parameters of the conversation message
                Map<String, String> params = new HashMap<>();

                params.put("App_id", "YOUR_APP_ID");
                params.put("user_id", prefs.getString("user_id", "123"));
                params.put("user_token", prefs.getString("user_token", "123"));
                params.put("ParentId", "" + f.getOrder());
                params.put("ConverstionTxt", "" + f.getName());
                params.put("isFromAdmin", "0");
                params.put("security_code", prefs.getString("security_code", "123"));
                return params;
            }
        };

        // Adding request to request queue
        jsonReq.setShouldCache(true);
        // One try with a 25 second timeout; the count method is not used to repeat the request.
        jsonReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 25000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError volleyError)
                    throws VolleyError {
                // Not retried: the error listener tells the user and the message stays pending.
                throw volleyError;
            }
        });
        // Tagged with "json_array_req" in the shared application request queue.
        MyApp.getInstance().addToRequestQueue(jsonReq, "json_array_req");
    }

    /**
     * Picks the banner network: AdMob when isFromAdmob or isCombined is true (both default to
     * true), otherwise the layout's StartApp banner.
     */
    private void loadBannerAds() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AppColorHelper.applyBackgroundColor(prefs, adsPanel, 2);

        final LinearLayout AdmobAdsPanel = findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = findViewById(R.id.startAppAdsPanel);

        // On the AdMob path a failed load hides the AdMob panel and reveals the StartApp panel
        // instead, so both networks can appear in turn.
        if(prefs.getBoolean("mjrdWajae_isFromAdmob", true) ||prefs.getBoolean("mjrdWajae_isCombined", true) )
        {
            String admobAdsId = getString(R.string.banarAds);
            if(prefs.getBoolean("mjrdWajae_ChangeAdmob" , false))
            {
                Log.e("change admob id","changed : "+prefs.getString("mjrdWajae_AdmobBanner", "empty"));
                admobAdsId = prefs.getString("mjrdWajae_AdmobBanner", "empty");
            }
            else
            {
                Log.e("No Change","No Change");
            }
            //Admob
            AdView adView = new AdView(this);
            adView.setLayoutParams (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adView.setId(R.id.adView);
            adView.setAdUnitId(admobAdsId);
            adView.setAdSize(AdSize.SMART_BANNER);

            LinearLayout admobLayout = findViewById(R.id.AdmobAdsPanel);
            // Removes any earlier view with the adView id before adding the new one, so a repeated
            // call leaves one banner; onDestroy finds it by the same id.
            admobLayout.removeView(findViewById(R.id.adView));
            admobLayout.addView(adView);
            AdRequest adRequest1 = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                    .build();
            adView.loadAd(adRequest1);
            //add listner
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel", "visible");
                    AdmobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                    AdmobAdsPanel.setVisibility(View.GONE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            ///StartApp

            Banner startAppBanner = findViewById(R.id.startAppBanner1);
            // StartApp path: the panels become visible only when an ad arrives; a failure hides
            // only the StartApp panel.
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


    @Override
    protected void onDestroy() {
        // The banner is released with the screen.
        AdView adView = findViewById(R.id.adView);
        // Null when the StartApp path was taken, since the AdMob view is then never added.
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
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar back arrow behaves like the system back button, then the event still
                // reaches the superclass.
                onBackPressed();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable loading dialog, then 500 ms later dismisses it and shows an
     * interstitial from the network chosen in onCreate; nothing happens while an ad is already
     * showing.
     */
    public void showInterstitialAd(){
        if(!AppColorHelper.isAdShowing){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // Read again at show time with the same default as onCreate, so it matches the
                    // network whose ad object was created there.
                    if(prefs.getBoolean("mjrdWajae_isFromAdmob", true))
                    {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    }
                    else
                    {
                        // StartApp ads set and clear the shared flag through this listener, the
                        // way the AdMob listener in onCreate does.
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
