/*
 * Shows one question with three answer alternatives and a sponsor logo, all taken from Intent
 * extras, and lets the user send one answer to the server. The chosen alternative lives in the
 * field svarsAlternativ: onRadioButtonClicked writes it, and the submit click reads it when it
 * builds a QuestionAnswerRequest. When the screen opens, SharedPreferences tell whether qId was
 * already answered, and if so the form is hidden. After an "ok" reply the qId is recorded there,
 * so a later visit opens in the answered state. In every outcome the progress dialog stays up for
 * 3 seconds after the reply and is then cancelled.
 */
package com.pridelia.grandopen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.PostResponse;
import com.pridelia.grandopen.model.QuestionAnswerRequest;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionActivity extends Activity {

    /**
     * Read only when submit is clicked. If no radio button has fired, "0" is sent, the same value
     * as picking the first alternative.
     */
    String svarsAlternativ = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Declared final because the anonymous click listener and Retrofit callback below capture
        // these values.
        final String qId        = getIntent().getStringExtra("qId");
        final String userId     = getIntent().getStringExtra("userId");
        String questionText = getIntent().getStringExtra("questionText");

        String questionAlt1 = getIntent().getStringExtra("questionAlt1");
        String questionAlt2 = getIntent().getStringExtra("questionAlt2");
        String questionAlt3 = getIntent().getStringExtra("questionAlt3");

        Bitmap sponsor_logo = getIntent().getParcelableExtra("logoimage");

        // Logoimage
        ImageView imageView = (ImageView)findViewById(R.id.logoImageView);
        imageView.setImageBitmap(sponsor_logo);

        // Question
        final TextView questionTv = (TextView) findViewById(R.id.questionTextView);
        questionTv.setText(questionText);

        // Alternative 1
        TextView questionAlt1Tv = (TextView) findViewById(R.id.alternativ1);
        questionAlt1Tv.setText(questionAlt1);

        // Alternative 2
        TextView questionAlt2Tv = (TextView) findViewById(R.id.alternativ2);
        questionAlt2Tv.setText(questionAlt2);

        // Alternative 3
        TextView questionAlt3Tv = (TextView) findViewById(R.id.alternativ3);
        questionAlt3Tv.setText(questionAlt3);

        // Submit button
        final Button submitBtn = (Button)findViewById(R.id.submitBtn);

        // Radiobutton group
        final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioButtonGroup);

        // The preference file is named by GrandOpenApp.getAPIKEY(), the same name used when the
        // answer is recorded on success, so this check and that write must keep using the same
        // file.
        SharedPreferences prefs = getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE);
        boolean qAnswerAdded = Utils.questionResponded(prefs, qId);

        // In the answered state no click listener is attached, so the form cannot be submitted
        // again. INVISIBLE keeps the hidden views' space in the layout, whereas GONE would remove
        // it.
        if(qAnswerAdded)
        {
            submitBtn.setEnabled(false);
            submitBtn.setVisibility(View.INVISIBLE);
            radioGroup.setVisibility(View.INVISIBLE);

            TextView tv = (TextView)findViewById(R.id.answeredTextView);
            tv.setVisibility(View.VISIBLE);
        }
        else
        {
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is made on each click. setCancelable(false) stops the back key
                    // from dismissing it while the request is pending, and it is final so both
                    // callbacks can update and cancel it.
                    final ProgressDialog mDialog = new ProgressDialog(QuestionActivity.this);
                    mDialog.setMessage("Registering your answer on server...");
                    mDialog.setCancelable(false);
                    mDialog.show();

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                    // svarsAlternativ is read at click time, so the last checked alternative is
                    // the one sent.
                    Call<PostResponse> call = apiService.answerQuestion(new QuestionAnswerRequest(userId, qId, svarsAlternativ));
                    // enqueue runs the request off the main thread. On Android, Retrofit delivers
                    // these callbacks on the main thread, which is why they can touch views
                    // directly.
                    call.enqueue(new Callback<PostResponse>() {
                        @Override
                        public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                            final PostResponse result = response.body();

                            // Retrofit gives a null body for non-2xx responses. That case and any
                            // status other than "ok" both fall to the error message. Putting "ok"
                            // first in the equals call also handles a null status.
                            if (result != null && "ok".equals(result.getStatus())) {
                                // The qId is recorded before the UI changes, so reopening the
                                // screen shows the answered state even if the user leaves right
                                // away.
                                Utils.addQuestionResponse(getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE), qId);

                                submitBtn.setEnabled(false);
                                submitBtn.setVisibility(View.INVISIBLE);

                                TextView tv = (TextView) findViewById(R.id.answeredTextView);
                                tv.setText(R.string.question_thank_you);
                                tv.setVisibility(View.VISIBLE);
                            } else
                                mDialog.setMessage("Your answer could not be registered at this time.");

                            // Slow down
                            Runnable progressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.cancel();
                                }
                            };

                            // A Handler built with no Looper binds to the current thread's Looper,
                            // here the main thread. The 3000 ms delay keeps the success or error
                            // message readable before the dialog closes.
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable, 3000);
                        }

                        @Override
                        public void onFailure(Call<PostResponse> call, Throwable t) {
                            // Reached on network or conversion errors, not on HTTP error codes.
                            // Nothing is recorded, so the user can try again.
                            mDialog.setMessage("Unable to register your answer on server!");

                            Log.e("???", t.toString());

                            Runnable progressRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    mDialog.cancel();
                                }
                            };

                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable, 3000);
                        }
                    });
                }
            });
        }
    }

    /**
     * Maps the checked alternative's view id to "0", "1" or "2". The view must be a RadioButton or
     * the cast throws. Unchecked events and unknown ids leave the previous value in place.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.alternativ1:
                if (checked)
                    svarsAlternativ = "0";
                break;
            case R.id.alternativ2:
                if (checked)
                    svarsAlternativ = "1";
                break;
            case R.id.alternativ3:
                if (checked)
                    svarsAlternativ = "2";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed() finishes the activity, so the back animations
        // replace the default exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
