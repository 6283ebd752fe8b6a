/*
 * Login screen. If a login response is already stored in the shared preferences named by the API
 * key, it is cached in the app and the user goes straight to MainActivity. Otherwise the login
 * button sends the email and password through a Retrofit call. A response whose valid field is
 * "true" is persisted, with the typed password added to the user, before MainActivity opens. A
 * wrong password or a failed request keeps the progress dialog open with an error message and
 * makes it dismissible.
 */
package com.pridelia.grandopen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.model.User;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
	private Toast siteDownloadToast;




	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
		PrideliaLoginResponse response = Utils.retrieveLoginResponse(getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE));
		if(response != null) {
			//already logged in...
			startActivity(cacheResponseAndSetupIntent(response));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			// Finishing removes the login screen from the back stack, so pressing Back in
			// MainActivity does not return here.
			finish();
		} else {
			final Button loginBtn = (Button) findViewById(R.id.btnLogin);
			loginBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button stays disabled while the request runs; every callback branch
					// enables it again.
					loginBtn.setEnabled(false);
					final ProgressDialog mDialog = new ProgressDialog(LoginActivity.this);
					mDialog.setMessage("Authentication in progress");
					// The dialog cannot be cancelled while the request is pending; both error
					// paths later make it cancelable so the user can dismiss it.
					mDialog.setCancelable(false);
					mDialog.show();

					ApiInterface apiService =
							ApiClient.getClient().create(ApiInterface.class);
					try {
						final EditText email = (EditText) findViewById(R.id.email);
						final EditText password = (EditText) findViewById(R.id.password);
						Call<PrideliaLoginResponse> call = apiService.login(email.getText().toString(), password.getText().toString());
						// enqueue runs the request in the background; Retrofit on Android delivers
						// these callbacks on the main thread, so they can touch views.
						call.enqueue(new Callback<PrideliaLoginResponse>() {
							@Override
							public void onResponse(Call<PrideliaLoginResponse> call, Response<PrideliaLoginResponse> response) {
								PrideliaLoginResponse result = response.body();

								// The body is null when the response could not be parsed into a
								// PrideliaLoginResponse, for example on an error status. Validity
								// is a string comparison with "true".
								if (result != null && result.getValid().equals("true")) {
									loginBtn.setEnabled(true);
									// The password comes from the input field, not from the server
									// reply, and is set on the user before it is saved.
									result.getUser().setPassword(password.getText().toString());
									Utils.persistUserInfo(result.getUser(), LoginActivity.this.getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE));
									Utils.persistLoginResponse(result, LoginActivity.this.getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE));
									mDialog.dismiss();
									startActivity(cacheResponseAndSetupIntent(result));
									overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
									LoginActivity.this.finish();
								} else {
									loginBtn.setEnabled(true);
									mDialog.setMessage("Wrong credentials!!!");
									mDialog.setCancelable(true);
									return;
								}
							}

							@Override
							public void onFailure(Call<PrideliaLoginResponse> call, Throwable t) {
								loginBtn.setEnabled(true);
								mDialog.setMessage("Something went wrong try again later.");
								mDialog.setCancelable(true);
								Log.e("???", t.toString());
							}
						});

					} catch (Exception e) {
						// This only catches exceptions raised while building or enqueueing the
						// call, not those thrown inside the callbacks.
						Log.e("", e.getMessage());
					}
				}
			});
		}
	}
	/**
	 * Stores the response in the app, which other screens later read through getLoginResponse. It
	 * builds the MainActivity intent with the name as "First Last" and the profile's team.
	 */
	private Intent cacheResponseAndSetupIntent(PrideliaLoginResponse response) {
		GrandOpenApp app = (GrandOpenApp)getApplication();
		app.setLoginResponse(response);
		User user = response.getUser();
		String name = user.getProfile().getFirstName() + " " +user.getProfile().getLastName();
		String team = response.getUser().getProfile().getTeam();

		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("Name", name);
		intent.putExtra("Team", team);
		return intent;
	}


}
