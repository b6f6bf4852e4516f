/*
 * Feeds a grid of square wallpaper thumbnails that Volley loads over the network. The adapter
 * keeps the caller's list itself rather than a copy, so its count and items follow that list's
 * current contents. getView reuses or inflates grid_item_photo, sizes the thumbnail to imageSize
 * by imageSize, and hands a URL built from preferences to the image loader.
 */
package com.velneria.offlinePics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.wallpapers.app.MyApp;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends BaseAdapter {

    private Activity activity;

    ImageLoader imageLoader;
    private LayoutInflater inflater;
    private List<Wallpaper> wallpapers = new ArrayList<>();
    private int imageSize;

    SharedPreferences prefs;

    public WallpaperAdapter(Activity activity, List<Wallpaper> wallpapers,
                            int imageSize) {
        prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        imageLoader = MyApp.getInstance().getImageLoader();
        this.activity = activity;
        this.wallpapers = wallpapers;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapers.get(position);
    }

    @Override
    public long getItemId(int location) {
        // The position doubles as the row id, so ids stay the same for a position even when the
        // item there changes.
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The loader is fetched again here if it is still null, so getView does not depend on the
        // singleton having one ready at construction time.
        if (imageLoader == null)
            imageLoader = MyApp.getInstance().getImageLoader();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_photo, null);
        }

        NetworkImageView thumbNail = convertView
                .findViewById(R.id.thumbnail);

        // The URL is the stored "domain" string, or "error" when none is saved, followed by
        // AppColorHelper.thumbnailsUrl and then wp.getFolderName(); with domain D, thumbnailsUrl T
        // and folder F the request goes to DTF.
        Wallpaper wp = wallpapers.get(position);

        // image view style
        thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed square layout params with CENTER_CROP fill each cell by cropping, without
        // distorting the image.
        thumbNail.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,
                imageSize));

        // loading image with volley image loader
        thumbNail.setImageUrl(prefs.getString("domain", "error") + AppColorHelper.thumbnailsUrl + wp.getFolderName(),
                imageLoader);
        return convertView;
    }

}
