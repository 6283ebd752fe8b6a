/*
 * Shows one sponsor's description and wide logo, taken from Intent extras, and offers a single
 * contact request to that sponsor. SharedPreferences record sent requests keyed by the sponsor
 * name. If one is already recorded when the screen opens, the button is hidden and the thank-you
 * text is shown. Otherwise a click posts a ContactMeRequest. An "ok" reply records the name and
 * switches to the same thank-you state, and any other outcome shows an error in the progress
 * dialog. In both cases the dialog is cancelled 3 seconds after the reply arrives.
 */
package com.pridelia.grandopen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.ContactMeRequest;
import com.pridelia.grandopen.model.PostResponse;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SponsorDetailActivity extends GrandOpenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_detail);

        // Name
        final String companyName = getIntent().getStringExtra("name");

        // UserId
        final String userId = getIntent().getStringExtra("userId");

        // Text
        String description = getIntent().getStringExtra("description");
        TextView descriptionTextView = (TextView)findViewById(R.id.sponsorDescription);
        descriptionTextView.setText(description);

        // Image
        Bitmap image = getIntent().getParcelableExtra("image");
        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageBitmap(image);

        // The record is keyed by companyName alone, so two sponsors with the same name share one
        // state. It uses the same file, named by GrandOpenApp.getAPIKEY(), that the success branch
        // writes to.
        boolean contactRequestAdded = Utils.contactRequestAdded(getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE), companyName);

        final Button contactButton = (Button)findViewById(R.id.contactButton);

        // When a request was already sent, no click listener is attached. The button stays
        // invisible and disabled, with its layout space kept.
        if(contactRequestAdded)
        {
            contactButton.setEnabled(false);
            contactButton.setVisibility(View.INVISIBLE);

            TextView tv = (TextView)findViewById(R.id.thankYouTextView);
            tv.setVisibility(View.VISIBLE);
        }
        else
        {
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCancelable(false) keeps the dialog up until the delayed cancel below. It
                    // is final so both callbacks can change its message and close it.
                    final ProgressDialog mDialog = new ProgressDialog(SponsorDetailActivity.this);
                    mDialog.setMessage("Registering contact request with server...");
                    mDialog.setCancelable(false);
                    mDialog.show();

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    // The sponsor name comes first and the user id second in this request.
                    Call<PostResponse> call = apiService.contactMe(new ContactMeRequest(companyName, userId));
                    call.enqueue(new Callback<PostResponse>() {
                        @Override
                        public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                            final PostResponse result = response.body();

                            // A null body, which Retrofit gives for non-2xx responses, and a
                            // non-"ok" status are both treated as failure. Nothing is recorded in
                            // that case, so the button stays usable.
                            if (result != null && "ok".equals(result.getStatus())) {
                                // The name is recorded before the views change, so leaving and
                                // reopening the screen shows the thank-you state.
                                Utils.addContactRequest(getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE), companyName);

                                contactButton.setEnabled(false);
                                contactButton.setVisibility(View.INVISIBLE);

                                TextView tv = (TextView)findViewById(R.id.thankYouTextView);
                                tv.setVisibility(View.VISIBLE);
                            } else
                                mDialog.setMessage("Your contact request could not be registered.");

                            // Slow down
                            Runnable progressRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    mDialog.cancel();
                                }
                            };

                            // The Handler binds to the main thread's Looper because the callback
                            // runs there. After 3000 ms it cancels the dialog, whatever message it
                            // is showing.
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable, 3000);
                        }

                        @Override
                        public void onFailure(Call<PostResponse> call, Throwable t) {
                            // Network or conversion failures end up here. As with a bad status,
                            // nothing is recorded, so the user can retry.
                            mDialog.setMessage("Unable to register contact request on server!");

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
