/*
 * Fills a grid with one cell per hole, showing its bitmap and id, and marks the cell at the index
 * set by setNearestBeaconGridIndex with a blue tint and an endless pulse. Reused cells have any
 * earlier pulse stopped and their scale reset before rebinding, so only the marked position
 * pulses.
 */
package com.pridelia.grandopen.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelia.grandopen.R;
import com.pridelia.grandopen.model.Hole;

import java.util.ArrayList;

public class HoleOverviewGridAdapter extends ArrayAdapter {
    private ArrayList data = new ArrayList();
    private int layoutResourceId;
    private Context context;
    /**
     * -1 matches no position, so no cell is marked until an index is set.
     */
    private int beaconIndex = -1;

    public HoleOverviewGridAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * The new index shows only when getView next binds the cells.
     */
    public void setNearestBeaconGridIndex(int beaconGridIndex) {
        this.beaconIndex = beaconGridIndex;
    }

    /**
     * Recycles every hole's bitmap; cells must not be bound again afterwards, since they would be
     * given recycled bitmaps.
     */
    public void destroy() {
        for(Object obj : data) {
            Hole hole = (Hole)obj;
            hole.getImage().recycle();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, since its inflater is used; any other context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView)row.findViewById(R.id.image);
            holder.nbrTextview = (TextView)row.findViewById(R.id.nbrTextview);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            // After cancel the view keeps whatever scale the pulse had reached, so a zero-duration
            // animator snaps it back to 1.
            if (holder.scaleDown != null) {
                holder.scaleDown.cancel();
                holder.scaleDown = ObjectAnimator.ofPropertyValuesHolder(holder.image, PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f));
                holder.scaleDown.setDuration(0);
                holder.scaleDown.setRepeatCount(0);
                holder.scaleDown.start();
            }
        }

        Hole hole = (Hole)data.get(position);
        holder.image.setImageBitmap(hole.getImage());
        holder.image.setColorFilter(null);
        // The pulse grows the cell to 1.2 times over 310 ms and back, reversing until it is
        // cancelled on reuse.
        if (beaconIndex == position) {
            holder.image.setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY );
            holder.scaleDown = ObjectAnimator.ofPropertyValuesHolder(holder.image, PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.2f));
            holder.scaleDown.setDuration(310); // Duration
            holder.scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            holder.scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
            holder.scaleDown.start();
        }

        holder.nbrTextview.setText(hole.getId());

        return row;
    }

    static class ViewHolder {
        ImageView image;
        ObjectAnimator scaleDown;
        TextView nbrTextview;
    }
}
