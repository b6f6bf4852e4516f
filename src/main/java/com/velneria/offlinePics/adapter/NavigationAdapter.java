package com.velneria.offlinePics.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;

import java.util.List;

/**
 * Drawer rows show an icon, a title and a count badge, all tinted from the "settings" preferences.
 */
public class NavigationAdapter extends ArrayAdapter<NavItem> {

    // Vars
    int layoutResource;
    Context context;

    public NavigationAdapter(Context context, int resource, List<NavItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Create view from the layout resource
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(layoutResource, null);
        } else {
            view = convertView;
        }

        // Get the data item
        final NavItem item = getItem(position);

        // Initialize navigation item elements
        if (item != null) {

            // Colors are read from preferences on every bind, so a color change shows up the next
            // time a row is drawn.
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

            // Declare navigation item elements
            ImageView navImage;
            TextView navTitle;
            TextView navCount;
            LinearLayout navCountLayout;

            // Assign navigation item elements
            navImage = view.findViewById(R.id.navImage);
            navTitle = view.findViewById(R.id.navTitle);
            navCount = view.findViewById(R.id.navCount);
            // The badge background must be a GradientDrawable for the cast below. Stroke and fill
            // are then set on that drawable in place.
            navCountLayout = view.findViewById(R.id.navCountLayout);

            // Set image color filter
            AppColorHelper.applyColorFilter(prefs, context, navImage, true);

            // Set text color
            AppColorHelper.applyTextColor(prefs, navTitle);

            // Get gradient bg layout
            GradientDrawable gradientDrawable = (GradientDrawable) navCountLayout.getBackground();

            // Set stroke color
            AppColorHelper.applyStrokeColor(prefs, navCountLayout, gradientDrawable);

            // Set fill color
            AppColorHelper.applyFillColor(prefs, navCountLayout, gradientDrawable);

            // Set image
            navImage.setImageResource(item.getImageResId());

            // Set title text
            navTitle.setText(item.getTitle());

            // Set count text
            if (item.getCount().equals("0")) {
                // A count of exactly "0" hides the badge but keeps its space (INVISIBLE, not
                // GONE). equals() throws if getCount() returns null.
                navCountLayout.setVisibility(View.INVISIBLE);
            } else {
                // Any other string, such as "12", is shown as it is, on a badge that a recycled
                // row may have hidden.
                navCountLayout.setVisibility(View.VISIBLE);
                navCount.setText(item.getCount());
            }
        }

        return view;
    }


}
