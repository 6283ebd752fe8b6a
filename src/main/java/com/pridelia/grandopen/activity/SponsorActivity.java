/*
 * Shows a grid of sponsors built from the beacons in the app's site response, and opens
 * SponsorDetailActivity for the tapped sponsor. getData runs once, in onCreate: it turns every
 * beacon's sponsor document into a SponsorModel and decodes both base64 logos to bitmaps up front.
 * The grid adapter holds these items for the life of the activity and is destroyed in onDestroy.
 */
package com.pridelia.grandopen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.adapter.SponsorGridViewAdapter;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.GrandOpenDocument;
import com.pridelia.grandopen.model.PrideliaBeacon;
import com.pridelia.grandopen.model.SponsorModel;

import java.util.ArrayList;
import java.util.List;

public class SponsorActivity extends GrandOpenActivity {

    private GridView gridView;
    private SponsorGridViewAdapter gridAdapter;

    protected GrandOpenApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getData runs on the adapter line below, since getData reads the site
        // response through app.
        app = (GrandOpenApp)getApplication();

        setContentView(R.layout.activity_sponsors);

        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new SponsorGridViewAdapter(this, R.layout.sponsor_grid_item, getData());
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SponsorModel item = (SponsorModel)parent.getItemAtPosition(position);

                Intent intent = new Intent(getApplicationContext(), SponsorDetailActivity.class);
                // The detail screen needs the signed-in user's id for its contact request. The
                // wide logo travels as a Parcelable Bitmap extra under the key "image".
                intent.putExtra("userId", app.getLoginResponse().getUser().getId());
                intent.putExtra("name", item.getName());
                intent.putExtra("description", item.getDescription());
                intent.putExtra("image", item.getSponsor_Logo_Wide());
                startActivity(intent);
            }
        });
    }

    // Build the grid items from the sponsor documents of the site's beacons
    private ArrayList<SponsorModel> getData() {
        final ArrayList<SponsorModel> sponsorItems = new ArrayList<>();

        // One item is made per beacon, in list order. Beacons that share a sponsor give repeated
        // cells, and an empty beacon list gives an empty grid.
        final List<PrideliaBeacon>    beaconList  = app.getSiteResponse().getBeacons();

        for (PrideliaBeacon beacon : beaconList) {
            GrandOpenDocument document = beacon.getDocument();

            String sponsorName      = document.getSponsor_Name().getValue();
            String sponsorText      = document.getSponsor_Description().getValue();

            // Both logos are decoded for every beacon while the grid is built, so the cost grows
            // with the number of beacons.
            Bitmap narrowImage      = Utils.decodeBase64EncodedImageString(document.getSponsor_Logo_Narrow().getValue());
            Bitmap wideImage        = Utils.decodeBase64EncodedImageString(document.getSponsor_Logo_Wide().getValue());

            sponsorItems.add(new SponsorModel(sponsorName, sponsorText, wideImage, narrowImage));
        }

        return sponsorItems;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gridAdapter is always assigned in onCreate, so it is set by the time this runs.
        gridAdapter.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
