/*
 * Adapts a list of sponsors to a grid in which each cell shows only the narrow logo, reusing cell
 * views through a holder tag. The owner calls destroy to recycle all the logo bitmaps once the
 * grid is done with them.
 */
package com.pridelia.grandopen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pridelia.grandopen.R;
import com.pridelia.grandopen.model.SponsorModel;

import java.util.ArrayList;

/**
 * Grid of sponsors, each shown by its narrow logo.
 */
public class SponsorGridViewAdapter extends ArrayAdapter {
    /**
     * Raw list holding the same sponsors as the superclass, read and cast back in getView and
     * destroy.
     */
    private ArrayList data = new ArrayList();
    private int layoutResourceId;
    /**
     * Must be an Activity, since getView casts it to get a layout inflater.
     */
    private Context context;

    public SponsorGridViewAdapter(Context context, int layoutResourceId, ArrayList<SponsorModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Recycles both logos of every sponsor. The grid must not draw them afterwards.
     */
    public void destroy() {
        // The wide logo is recycled as well, although the grid never shows it, so no other screen
        // may still use it.
        for (Object obj : data) {
            SponsorModel sponsor = (SponsorModel) obj;
            sponsor.getSponsor_Logo_Narrow().recycle();
            sponsor.getSponsor_Logo_Wide().recycle();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A cell is inflated only when none can be reused. A reused cell keeps its holder in the
        // tag, so findViewById runs once per cell.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        SponsorModel sponsor = (SponsorModel) data.get(position);
        // Replaces whatever logo a reused cell showed before.
        holder.image.setImageBitmap(sponsor.getSponsor_Logo_Narrow());
        return row;
    }

    static class ViewHolder {
        ImageView image;
    }
}
