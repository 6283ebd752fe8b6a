/*
 * Holds a beacon button's image and number label for BeaconFragment.
 */
package com.pridelia.grandopen.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView image;
    TextView nbrTextview;
}
