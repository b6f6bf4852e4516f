/*
 * Support screen that always draws its conversation list from the local AppDatabaseHelper and uses
 * the server only to refill that database. onCreate builds the toolbar, views and new-conversation
 * button. onResume redraws from the database and then, under the stated conditions, calls
 * loadConversations. That POST clears the stored conversations, saves each one from the response,
 * and redraws through showConversations again.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velneria.offlinePics.adapter.ConversationAdapter;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.Folder;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Support screen: the stored conversations and a button that starts a new one. On each resume the
 * stored copy is replaced by the server's when a domain and a user are known and no message is
 * waiting to be sent.
 */
public class ContactUsMainActivity extends AppCompatActivity {

    SharedPreferences prefs;
    AppDatabaseHelper store;
    TextView noConversations;
    ListView conversationsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppColorHelper.applyAppColorTheme(prefs, this);
        setContentView(R.layout.activity_contact_us_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.Title);
        title.setText("الدعم الفني");

        // Built from the Application context, so the helper holds no reference to this activity.
        store = new AppDatabaseHelper(getApplication());
        noConversations = findViewById(R.id.no_converstions);
        conversationsList = findViewById(R.id.list_converstions);

        Button newConversation = findViewById(R.id.btn_new_converstion);
        newConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The messages screen is opened with no extras.
                startActivity(new Intent(getApplicationContext(), ContactUsMessagesActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawn from the database before any request, so the stored copy is visible while the
        // server answers.
        showConversations();
        // A refresh clears every stored conversation, so it is skipped while
        // getSendingConversations returns anything; without a stored domain or user_id no request
        // is made at all.
        if (prefs.contains("domain") && prefs.contains("user_id") && store.getSendingConversations().isEmpty()) {
            loadConversations();
        }
    }

    public void showConversations() {
        // Switches between the empty-state text and the list, and rebuilds the adapter on every
        // call so rows saved since the last call appear.
        if (store.countRootConversations() == 0) {
            noConversations.setVisibility(View.VISIBLE);
            conversationsList.setVisibility(View.GONE);
        } else {
            noConversations.setVisibility(View.GONE);
            conversationsList.setVisibility(View.VISIBLE);
            conversationsList.setAdapter(new ConversationAdapter(this, R.layout.item_converstion, store.getRootConversations()));
        }
    }

    public void loadConversations() {
        String url = prefs.getString("domain", "error") + "/velneria/api/get_converstions.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getBoolean("state")) {
                        JSONArray conversations = jObj.getJSONArray("converstions");
                        // Cleared only after the "converstions" array was read, so a false state
                        // or a missing array keeps the stored copy. A parse error later in the
                        // loop leaves it partly refilled, and the list is not redrawn.
                        store.clearConversations();
                        // Folder fields as AppDatabaseHelper maps them: order is ParentId, name the
                        // text, path the date, hidden isFromAdmin and count isClosed.
                        for (int i = 0; i < conversations.length(); i++) {
                            JSONObject c = conversations.getJSONObject(i);
                            Folder folder = new Folder(c.getInt("ConverstionId"), c.getInt("ParentId"),
                                    c.getString("ConverstionTxt"), c.getString("Converstion_date"),
                                    c.getInt("isFromAdmin"));
                            folder.setCount(c.getInt("isClosed"));
                            store.saveConversation(folder, false);
                        }
                        // Redraws from the database rather than from the JSON, so the list shows
                        // exactly what was saved.
                        showConversations();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GetConverstions", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Each identity field falls back to "123" when missing, though onResume only calls
                // this when user_id is stored.
                Map<String, String> params = new HashMap<>();
                params.put("App_id", "357");
                params.put("user_id", prefs.getString("user_id", "123"));
                params.put("user_token", prefs.getString("user_token", "123"));
                params.put("security_code", prefs.getString("security_code", "123"));
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(request, "json_array_req");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
