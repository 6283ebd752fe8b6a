/*
 * Shows one beacon's page in the pager: par and index, sponsor logo, background image and a round
 * numbered button for its course, all taken from the document in the arguments. The button is
 * tinted and pulses when the app's closest beacon has the same course number. Tapping it then
 * opens QuestionActivity with that document's question; otherwise it shows a not-in-range message.
 * checkNearestBeacon reruns this check on creation, on each resume and on each nearest-change
 * broadcast while resumed, and onDestroyView recycles the bitmaps the page drew.
 */
package com.pridelia.grandopen.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.activity.QuestionActivity;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.GrandOpenDocument;
import com.pridelia.grandopen.model.PrideliaBeacon;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class BeaconFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the serialized document that onCreateView reads
     * back.
     */
    public static final String GRAND_OPEN_DOCUMENT = "GRAND_OPEN_DOCUMENT";

    private ImageView golfCourseImg = null;
    private ImageView sponsorImageView = null;
    private View theView;
    private View beaconButton;
    private GrandOpenDocument mGrandOpenDocument = null;
    private ViewHolder viewHolder;
    /**
     * Set only by checkNearestBeacon and read when the button is tapped, so a tap acts on the
     * latest check.
     */
    private boolean isNearThisBeacon = false;
    private ObjectAnimator scaleDown;
    GrandOpenApp app;

    /**
     * app is not in the arguments: a fragment the system recreates from them takes it from its
     * activity in onCreateView.
     */
    public static BeaconFragment newInstance(GrandOpenDocument grandOpenDocument, GrandOpenApp app) {
        BeaconFragment myFragment = new BeaconFragment();
        Bundle args = new Bundle();
        args.putSerializable(BeaconFragment.GRAND_OPEN_DOCUMENT, grandOpenDocument);
        myFragment.setArguments(args);
        myFragment.app = app;
        return myFragment;
    }

    /**
     * Does nothing unless the view's layout params are MarginLayoutParams; otherwise sets the
     * margins in pixels and asks for a new layout.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        theView = inflater.inflate(R.layout.fragment_beacon_info, container, false);
        app = (GrandOpenApp) getActivity().getApplication();
        mGrandOpenDocument = (GrandOpenDocument)getArguments().getSerializable(GRAND_OPEN_DOCUMENT);
        // theView and the document must be set before this call, since addBeaconButton reads both.
        displayValues(theView);
        return theView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while resumed, so a nearest that changed while paused is
        // checked here.
        checkNearestBeacon();
        // Paired with the unregister in onPause, which always comes before onDestroyView, so no
        // broadcast reaches a page whose viewHolder has been cleared.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("APP_BEACON_NEAREST_CHANGE"));
    }
    // Handles the "APP_BEACON_NEAREST_CHANGE" broadcast
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNearestBeacon();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pulse is stopped before the button image it animates is recycled.
        if (scaleDown != null) {
            scaleDown.cancel();
        }
        ((BitmapDrawable)sponsorImageView.getDrawable()).getBitmap().recycle();
        ((BitmapDrawable)golfCourseImg.getDrawable()).getBitmap().recycle();
        ((BitmapDrawable)viewHolder.image.getDrawable()).getBitmap().recycle();
        mGrandOpenDocument = null;
        theView = null;
        viewHolder = null;
        beaconButton = null;
    }

    private void displayValues(View v) {
        // Example: par 4 and index 11 give "Par 4     Index 11"; the button is then added into the
        // par label's parent layout.
        String parIndexStr = String.format("Par %1$s     Index %2$s", mGrandOpenDocument.getCourse_Par().getValue(), mGrandOpenDocument.getCourse_Index().getValue());
        final TextView parTextView = (TextView)v.findViewById(R.id.parLabel);
        ViewGroup parent = (ViewGroup) parTextView.getParent();
        parTextView.setText(parIndexStr);
         addBeaconButton(parent);
        sponsorImageView = (ImageView)v.findViewById(R.id.sponsorImageView);
        // Both images are decoded from base64 strings in the document; these are the bitmaps
        // onDestroyView recycles.
        sponsorImageView.setImageBitmap(Utils.decodeBase64EncodedImageString(mGrandOpenDocument.getSponsor_Logo_Wide().getValue()));

        golfCourseImg = (ImageView)v.findViewById(R.id.mainBackgroundImageView);
        Bitmap img = Utils.decodeBase64EncodedImageString(mGrandOpenDocument.getBackground_Image().getValue());
        golfCourseImg.setImageBitmap(img);
    }
    /**
     * Called from addBeaconButton before the button is attached, from onResume and from the
     * broadcast receiver, so viewHolder must already exist. Each call recycles the previous circle
     * bitmap, draws a new 600 by 600 one, clears tint and pulse, and sets isNearThisBeacon again.
     */
    private void checkNearestBeacon() {
        BitmapDrawable drawable = (BitmapDrawable)viewHolder.image.getDrawable();
        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
        viewHolder.image.setImageBitmap(Utils.drawCircleWithBorder(600, 600, Color.argb(255, 62, 61, 64), Color.WHITE, 6));
        // May be null when no beacon is closest; the page then stays unmarked.
        PrideliaBeacon nearestBeacon = app.getClosestBeacon();
        isNearThisBeacon = false;
        // The tint and pulse of an earlier nearest are taken off before deciding again.
        viewHolder.image.setColorFilter(null);
        if (scaleDown != null) {
            scaleDown.cancel();
            viewHolder.image.setScaleX(1f);
            viewHolder.image.setScaleY(1f);
        }
        if (nearestBeacon != null) {
            String beaconCourseNr = nearestBeacon.getDocument().getCourse_Nr().getValue();
            // Course numbers are compared as strings: with the closest beacon on course "7", only
            // the page whose document has "7" pulses, and every other page leaves its flag false.
            if (mGrandOpenDocument.getCourse_Nr().getValue().equals(beaconCourseNr)) {
                viewHolder.image.setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY);
                scaleDown = ObjectAnimator.ofPropertyValuesHolder(viewHolder.image, PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                scaleDown.setDuration(310); // Duration
                scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
                scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
                scaleDown.start();
                isNearThisBeacon = true;
            }
        }
    }

    private void addBeaconButton(ViewGroup parent) {
        // Inflated against parent, so its layout params come from that parent, which must be a
        // RelativeLayout for the cast below.
        beaconButton = getActivity().getLayoutInflater().inflate(R.layout.holeoverview_grid_item,parent, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)beaconButton.getLayoutParams();
        // In pixels: 10 from the right and 150 from the bottom, pinned to the parent's bottom
        // right corner.
        params.setMargins(0, 0, 10, 150);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ABOVE, theView.getId());
        beaconButton.setLayoutParams(params);
        viewHolder = new ViewHolder();
        viewHolder.image = (ImageView)beaconButton.findViewById(R.id.image);
        viewHolder.nbrTextview = (TextView)beaconButton.findViewById(R.id.nbrTextview);

        // The holder must exist before this call, which draws the circle and sets the first near
        // state.
        checkNearestBeacon();
        viewHolder.nbrTextview.setText(mGrandOpenDocument.getCourse_Nr().getValue());
        beaconButton.setTag(viewHolder);
        beaconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a page marked near opens the question; the extras carry the course number
                // as qId, the user's email, the question text, three answers and the decoded wide
                // sponsor logo as a bitmap.
                if (isNearThisBeacon) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), QuestionActivity.class);
                    intent.putExtra("qId", mGrandOpenDocument.getCourse_Nr().getValue());
                    intent.putExtra("userId", app.getUserEmail());
                    intent.putExtra("questionText", mGrandOpenDocument.getQuestion_Text().getValue());
                    intent.putExtra("questionAlt1", mGrandOpenDocument.getQuestion_Answer1().getValue());
                    intent.putExtra("questionAlt2", mGrandOpenDocument.getQuestion_Answer2().getValue());
                    intent.putExtra("questionAlt3", mGrandOpenDocument.getQuestion_Answer3().getValue());

                    Bitmap wideImage = Utils.decodeBase64EncodedImageString(mGrandOpenDocument.getSponsor_Logo_Wide().getValue());
                    intent.putExtra("logoimage", wideImage);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else {
                    // Away from this beacon the tap only shows the not_in_range_of_q message.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String message = getResources().getString(R.string.not_in_range_of_q);
                    builder.setMessage(message).show();
                }
            }
        });
        parent.addView(beaconButton);
    }

}
