/*
 * Screen listing suggested apps fetched with a Volley POST to the get_apps endpoint under the
 * stored "domain". onCreate applies the stored colour theme, sets up the toolbar and the list
 * click handler, then calls loadApps. The response listener fills appNames and packageIds together
 * and only then attaches the adapter, so list position i always maps to packageIds.get(i). Until
 * that response arrives the list has no adapter and nothing can be tapped.
 */
package com.velneria.offlinePics.mjrdWajae.OurApp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Suggested apps from the server. A tap opens the app's store page.
 */
public class OurAppActivity extends AppCompatActivity {

    SharedPreferences prefs;
    ListView appsList;
    /**
     * appNames and packageIds are parallel lists with one entry per JSON app, added in the same
     * loop step, so a list position indexes both.
     */
    ArrayList<String> appNames = new ArrayList<>();
    ArrayList<String> packageIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "settings" file holds the theme, the server domain and the security code that
        // loadApps reads.
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppColorHelper.applyAppColorTheme(prefs, this);
        setContentView(R.layout.activity_our_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.Title);
        title.setText("تطبيقات مقترحة");

        appsList = findViewById(R.id.list_apps);
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageId = packageIds.get(position);
                try {
                    // market: URIs need an app store on the device; without one startActivity
                    // throws ActivityNotFoundException and the web store page below is opened
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
                }
            }
        });
        loadApps();
    }

    public void loadApps() {
        // With no stored domain, the URL begins with the literal "error" rather than a server
        // address.
        String url = prefs.getString("domain", "error") + "/exampleapps/api/get_apps.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A false "state" leaves the list without an adapter. A missing key or
                    // malformed body throws JSONException, which is only printed, so the screen
                    // just stays empty.
                    if (jObj.getBoolean("state")) {
                        JSONArray apps = jObj.getJSONArray("apps");
                        // Entries are appended to whatever the lists already hold; nothing clears
                        // them before the loop.
                        for (int i = 0; i < apps.length(); i++) {
                            appNames.add(apps.getJSONObject(i).getString("app_name"));
                            // The package id is read under the key "packeg_id" exactly as spelled
                            // here; a different key throws JSONException partway through, after
                            // earlier apps were already added.
                            packageIds.add(apps.getJSONObject(i).getString("packeg_id"));
                        }
                        appsList.setAdapter(new ArrayAdapter<>(OurAppActivity.this, android.R.layout.simple_list_item_1, appNames));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GetApps", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body; the security code falls back to "123" when
                // none is stored.
                Map<String, String> params = new HashMap<>();
                params.put("App_id", "357");
                params.put("security_code", prefs.getString("security_code", "123"));
                return params;
            }
        };
        // Volley delivers responses on the main thread, which is why onResponse may set the
        // adapter on appsList directly.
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
