/*
 * Base activity that records whether the screen is in the foreground and keeps
 * GrandOpenApp.isVisible in step with it. While resumed, it listens for
 * "APP_UNANSWERED_QUESTION_NEAR" broadcasts and stores the GrandOpenDocument each one carries. If
 * the activity is active, it then asks Yes/No. Yes opens QuestionActivity with the question fields
 * taken from that stored document.
 */
package com.pridelia.grandopen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.GrandOpenDocument;

public abstract class GrandOpenActivity extends AppCompatActivity {
    /**
     * Holds the most recently received document. The dialog listener reads it only when Yes is
     * tapped, so a later broadcast replaces the question that a pending dialog opens.
     */
    GrandOpenDocument mGrandOpenDocument;
    /**
     * True from onStart or onResume until onPause or onStop; it gates whether the question dialog
     * is shown.
     */
    boolean active = false;
    @Override
    public void onStart() {
        super.onStart();
        this.active = true;
        setApplicationVisible(true);
    }
    @Override
    public void onStop() {
        super.onStop();
        this.active = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        this.active = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("APP_UNANSWERED_QUESTION_NEAR"));
        setApplicationVisible(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        this.active = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Only onPause clears the visibility flag; onStart and onResume both set it.
        setApplicationVisible(false);
    }
    // Called whenever an Intent with the action "APP_UNANSWERED_QUESTION_NEAR" is broadcast.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GrandOpenActivity.this.mGrandOpenDocument = (GrandOpenDocument) intent.getSerializableExtra("document");
            unansweredQuestionNear();
        }
    };

    private void setApplicationVisible(boolean value) {
        GrandOpenApp.isVisible = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void unansweredQuestionNear() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(GrandOpenActivity.this.getApplicationContext(), QuestionActivity.class);
                        // The question id passed on is the document's course number value.
                        intent.putExtra("qId", mGrandOpenDocument.getCourse_Nr().getValue());
                        intent.putExtra("userId", ((GrandOpenApp) getApplication()).getUserEmail());
                        intent.putExtra("questionText", mGrandOpenDocument.getQuestion_Text().getValue());
                        intent.putExtra("questionAlt1", mGrandOpenDocument.getQuestion_Answer1().getValue());
                        intent.putExtra("questionAlt2", mGrandOpenDocument.getQuestion_Answer2().getValue());
                        intent.putExtra("questionAlt3", mGrandOpenDocument.getQuestion_Answer3().getValue());
                        // The sponsor's wide logo is decoded from Base64 into a Bitmap and passed
                        // as a Parcelable extra.
                        Bitmap wideImage = Utils.decodeBase64EncodedImageString(mGrandOpenDocument.getSponsor_Logo_Wide().getValue());
                        intent.putExtra("logoimage", wideImage);
                        GrandOpenActivity.this.startActivity(intent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No does nothing further; the dialog closes on its own.
                        break;
                }
            }
        };
        // When the activity is not active, the document is still stored but no dialog appears.
        if(this.active) {
            new AlertDialog.Builder(this).setMessage(R.string.in_range_of_q).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

}
