/*
 * Fragment showing a three-column grid of Wallpaper items whose source depends on the "type"
 * argument set by newInstance. Type 2 fetches once in onCreateView with a POST to new_images under
 * the stored domain. Type 3 reloads favourites from AppDatabaseHelper on every onResume. Both
 * paths refill the same wallpapers list in place and then call notifyDataSetChanged. A tap hands
 * the whole list and the tapped index to FullScreenViewActivity.
 */
package com.velneria.offlinePics.mjrdWajae.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velneria.offlinePics.adapter.WallpaperAdapter;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.activites.FullScreenViewActivity;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;
import com.velneria.offlinePics.wallpapers.app.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of wallpaper thumbnails. Type 2 lists the newest pictures from the server, type 3 the
 * favourites stored in the database. A tap opens FullScreenViewActivity on the tapped picture.
 */
public class GridFragment extends Fragment {

    private static final int COLUMNS = 3;

    /**
     * Given to the adapter at creation and refilled in place afterwards, never reassigned.
     */
    ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    WallpaperAdapter adapter;

    /**
     * The arguments travel in a Bundle, which the framework restores when it recreates the
     * fragment. Any type other than 2 or 3 loads nothing.
     */
    public static GridFragment newInstance(String appId, int type) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        GridView gridView = view.findViewById(R.id.grid_view);
        // Example: a 1080-pixel-wide screen gives 360-pixel columns. Integer division drops any
        // remainder, and grid spacing is not subtracted.
        int imageSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        gridView.setNumColumns(COLUMNS);
        gridView.setColumnWidth(imageSize);
        adapter = new WallpaperAdapter(getActivity(), wallpapers, imageSize);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
                // Wallpaper has to be Parcelable for this call; the full list and the tapped
                // position are sent together.
                intent.putParcelableArrayListExtra("ImageList", wallpapers);
                intent.putExtra("selectedImageIndex", position);
                startActivity(intent);
            }
        });
        // Runs on every view creation, so a recreated view requests the list again.
        if (getArguments().getInt("type") == 2) {
            loadNewImages();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites are read again on each resume, so changes made in the viewer show up.
        if (getArguments().getInt("type") == 3) {
            // Cleared first, so each resume shows exactly the stored favourites with no
            // duplicates.
            wallpapers.clear();
            // A new database helper is created on each resume.
            wallpapers.addAll(new AppDatabaseHelper(getActivity()).getFavourites());
            adapter.notifyDataSetChanged();
        }
    }

    private void loadNewImages() {
        // Called only from onCreateView, where the fragment is attached, so getActivity() has an
        // activity to return.
        final SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String url = prefs.getString("domain", "error") + "/examplestudio/api/new_images.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getBoolean("state")) {
                        JSONArray images = jObj.getJSONArray("images");
                        // Cleared only once the "images" array was found, so a false state keeps
                        // the current grid.
                        wallpapers.clear();
                        for (int i = 0; i < images.length(); i++) {
                            JSONObject image = images.getJSONObject(i);
                            wallpapers.add(new Wallpaper(image.getString("img_id"), image.getString("img_name")));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NewImages", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Uses the app id passed to newInstance rather than a fixed value.
                params.put("App_id", getArguments().getString("appId"));
                params.put("security_code", prefs.getString("security_code", "123"));
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(request, "json_array_req");
    }
}
