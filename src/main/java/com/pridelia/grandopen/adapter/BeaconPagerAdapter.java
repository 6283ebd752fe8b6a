/*
 * Feeds a view pager one BeaconFragment per beacon in the site response, built from that beacon's
 * document together with the app object. The page count is the size of the beacon list, so getItem
 * is only asked for positions 0 to size minus one.
 */
package com.pridelia.grandopen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.fragment.BeaconFragment;
import com.pridelia.grandopen.model.PrideliaSiteResponse;

public class BeaconPagerAdapter extends FragmentPagerAdapter {
    private PrideliaSiteResponse mSiteResponse = null;
    private GrandOpenApp mApp;
    public BeaconPagerAdapter(FragmentManager fm, PrideliaSiteResponse siteResponse, GrandOpenApp app) {
        super(fm);
        mSiteResponse = siteResponse;
        mApp = app;
    }

    @Override
    public Fragment getItem(int position) {
        BeaconFragment beaconFragment = BeaconFragment.newInstance(mSiteResponse.getBeacons().get(position).getDocument(), mApp);
        return beaconFragment;
    }

    @Override
    public int getCount() {
        return mSiteResponse.getBeacons().size();
    }
}
