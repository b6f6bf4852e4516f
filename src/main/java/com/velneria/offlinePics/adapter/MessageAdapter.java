/*
 * Shows Folder items as chat bubbles that cannot be tapped. Each row is freshly inflated from the
 * left-hand layout when isHidden() is true and from the right-hand one otherwise. The row is
 * filled with getName() and getPath() and shows its loader when isSelected() is true.
 */
package com.velneria.offlinePics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.Folder;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Folder> {

    //	Vars
    int layoutResource;
    Context context;

    public MessageAdapter(Context context, int resource, List<Folder> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item
        Folder item = getItem(position);

        // Create view from the layout resource
        View v = null;
        // convertView is never reused, so a recycled row with the other side's layout can never be
        // bound to an item; the cost is one inflation per call.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (item.isHidden()) {
            v = inflater.inflate(R.layout.item_converstion_message_left, null);
        } else {
            v = inflater.inflate(R.layout.item_converstion_message_right, null);
        }

        // Initialize message elements
        if (item != null) {

            // Declare message elements
            TextView converstion_txt;
            TextView converstion_date;

            // Assign message elements
            converstion_txt = v.findViewById(R.id.converstion_txt);
            converstion_date = v.findViewById(R.id.converstion_date);

            // Set text
            converstion_txt.setText(item.getName());
            converstion_date.setText(item.getPath());

            // No else branch is needed: every row is new, so pbLoader keeps the visibility its
            // layout declares.
            if (item.isSelected()) {
                ProgressBar pbLoader = v.findViewById(R.id.pbLoader);
                pbLoader.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    /**
     * Returning false for every position makes each row non-clickable and non-selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
