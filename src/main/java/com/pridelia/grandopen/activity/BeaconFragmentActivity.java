/*
 * Shows one page per site hole in a view pager built from the site reply the app holds, and starts
 * on the page given as "position" in the intent.
 */
package com.pridelia.grandopen.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.adapter.BeaconPagerAdapter;

/**
 * The holes' beacon pages, one per swipe, opened at the hole given as "position".
 */
public class BeaconFragmentActivity extends GrandOpenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_pager);

        GrandOpenApp app = (GrandOpenApp) getApplication();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The app is passed along with the site reply, so pages can reach app state such as the
        // nearest beacon.
        viewPager.setAdapter(new BeaconPagerAdapter(getSupportFragmentManager(), app.getSiteResponse(), app));
        // With no "position" extra, the first page is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has started finishing, so the back animation replaces the
        // default transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
