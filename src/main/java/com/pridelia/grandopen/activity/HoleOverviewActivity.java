/*
 * Shows one grid cell per beacon in the site response, each labelled with the beacon document's
 * course number. The cell of the closest beacon is highlighted. The highlight is recomputed when
 * the screen is created and on each "APP_BEACON_NEAREST_CHANGE" broadcast received while the
 * screen is resumed. Tapping a cell opens BeaconFragmentActivity with that cell's position.
 */
package com.pridelia.grandopen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.adapter.HoleOverviewGridAdapter;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.GrandOpenDocument;
import com.pridelia.grandopen.model.Hole;
import com.pridelia.grandopen.model.PrideliaBeacon;

import java.util.ArrayList;
import java.util.List;

public class HoleOverviewActivity extends GrandOpenActivity {
    protected GrandOpenApp app;
    private GridView gridView;
    private HoleOverviewGridAdapter gridAdapter;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GrandOpenApp)getApplication();
        setContentView(R.layout.activity_holes);
        gridView = (GridView) findViewById(R.id.gridView);
        // getData reads from app, so app must be assigned first.
        gridAdapter = new HoleOverviewGridAdapter(this, R.layout.holeoverview_grid_item, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(HoleOverviewActivity.this.getApplicationContext(), BeaconFragmentActivity.class);
                // The position is the grid index, which follows the order of the site response's
                // beacon list.
                intent.putExtra("position", position);
                HoleOverviewActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        setUIState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The base class's receiver field is private, so this is a separate receiver.
        // super.onPause has already unregistered the base class's own receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    // Registers the receiver for nearest beacon changes while visible
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("APP_BEACON_NEAREST_CHANGE"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its resources when the activity is destroyed.
        gridAdapter.destroy();
    }
    // Called whenever an Intent with the action "APP_BEACON_NEAREST_CHANGE" is broadcast.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUIState();
        }
    };


    private void setUIState() {
        PrideliaBeacon beacon = app.getClosestBeacon();
        // Reset first, so that when there is no closest beacon no stale highlight index remains.
        gridAdapter.setNearestBeaconGridIndex(-1);
        if(beacon != null) {
            // Course numbers count from 1 and grid indices from 0, so course "5" becomes index 4.
            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            int courseNbr = Integer.parseInt(beacon.getDocument().getCourse_Nr().getValue()) - 1;
            gridAdapter.setNearestBeaconGridIndex(courseNbr);
        }
        // Forces the visible cells to redraw so the new highlight index takes effect.
        gridView.invalidateViews();
    }

    private ArrayList<Hole> getData() {
        final ArrayList<Hole> holeItems = new ArrayList<>();
        List<PrideliaBeacon> beaconList = app.getSiteResponse().getBeacons();
        // A single 600x600 circle bitmap is drawn once and shared by every Hole item.
        Bitmap bmap = Utils.drawCircleWithBorder(600, 600, Color.argb(255,62,61,64), Color.WHITE, 20);
        for (PrideliaBeacon beacon: beaconList) {
            GrandOpenDocument document = beacon.getDocument();
            String holeNbr = document.getCourse_Nr().getValue();
            holeItems.add(new Hole(holeNbr, bmap));
        }
        return holeItems;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
