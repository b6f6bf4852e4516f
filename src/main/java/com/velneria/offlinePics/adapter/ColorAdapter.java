/*
 * Binds each NamedCount to a list row as an outlined, filled color swatch with a caption. getView
 * reuses a recycled row when one is given and reads getCount() as a color resource id. It paints
 * both the 4-pixel stroke and the fill of the row's shape background with that color, then writes
 * getName() into the title.
 */
package com.velneria.offlinePics.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.NamedCount;

import java.util.List;

public class ColorAdapter extends ArrayAdapter<NamedCount> {

	// Vars
	int layoutResource;
	Context context;

	/**
	 * resource is the row layout inflated in getView; it must contain the colorTitle and
	 * colorLayout views.
	 */
	public ColorAdapter(Context context, int resource, List<NamedCount> objects) {
		super(context, resource, objects);
		this.context = context;
		this.layoutResource = resource;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Create view from the layout resource
		View view;
		// Both the swatch color and the caption are written for every position, so a recycled row
		// never keeps the previous item's color.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(layoutResource, null);
		} else {
			view = convertView;
		}

		// Get the data item
		final NamedCount colors = getItem(position);

		// Initialize color elements
		if (colors != null) {

			// Declare color elements
			TextView colorText;
			LinearLayout colorLayout;
			GradientDrawable gradientDrawable;

			// Assign color elements
			colorText = view.findViewById(R.id.colorTitle);
			colorLayout = view.findViewById(R.id.colorLayout);
			// The cast needs colorLayout's background in the layout to be a shape drawable; any
			// other drawable type throws ClassCastException here.
			gradientDrawable = (GradientDrawable) colorLayout.getBackground();

			// Set background color
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				gradientDrawable.setStroke(4, ColorStateList.valueOf(view.getResources().getColor(colors.getCount())));
			else
				gradientDrawable.setStroke(4, view.getResources().getColor(colors.getCount()));

			// Set fill color
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				gradientDrawable.setColor(ColorStateList.valueOf(view.getResources().getColor(colors.getCount())));
			else
				gradientDrawable.setColor(view.getResources().getColor(colors.getCount()));

			// Set text
			colorText.setText(colors.getName());
		}

		return view;
	}


}
