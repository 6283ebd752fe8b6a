/*
 * Covers start-up and sign-in. It checks what the launcher shows, what a successful sign-in stores
 * and displays, that a stored sign-in skips the sign-in screen on the next start, that a wrong
 * password changes nothing, and that the program screen shows the site's program.
 */
package com.pridelia.grandopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.pridelia.grandopen.activity.LoginActivity;
import com.pridelia.grandopen.activity.MainActivity;
import com.pridelia.grandopen.activity.ProgramActivity;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;

public class StartAndSignInTest extends AppTest {

    @Test
    public void launcherShowsTheSignInScreen() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.email) instanceof EditText);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertTrue(login.findViewById(R.id.btnLogin) instanceof Button);
    }

    @Test
    public void signInOpensTheMenuWithNameAndTeam_andTheNextStartGoesStraightThere() {
        MainActivity main = signIn("erik.lund@example.com", "bogey");
        assertEquals("Erik Lund", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Eagles", ((TextView) main.findViewById(R.id.teamTextView)).getText().toString());
        // Sign-in keeps the email, the numeric user id 2 and the password on the application
        // object.
        assertEquals("erik.lund@example.com", app.getUserEmail());
        assertEquals(2, app.getUserId());
        assertEquals("bogey", app.getUserPassword());
        // The password travels in the request's body, not in its address.
        Call<PrideliaLoginResponse> login = ApiClient.getClient().create(ApiInterface.class).login("erik.lund@example.com", "bogey");
        assertFalse(login.request().url().toString().contains("bogey"));

        // With a sign-in stored, a second launch must start the menu at once and finish itself.
        Activity again = launch();
        MainActivity menu = next(again);
        assertEquals("Erik Lund", ((TextView) menu.findViewById(R.id.nameTextView)).getText().toString());
        assertTrue("back from the menu would show the sign-in screen", again.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnTheSignInScreen() {
        Activity login = launch();
        // "par" is not this player's password.
        typeAndSignIn(login, "erik.lund@example.com", "par");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "Wrong credentials!!!".equals(shadowOf(dialog).getMessage().toString()));
        // After the refusal the button is enabled for another try, nothing is started, and no
        // login response is stored in the preferences kept under the API key.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Utils.retrieveLoginResponse(app.getSharedPreferences(GrandOpenApp.getAPIKEY(), 0)));
    }

    @Test
    public void programShowsTheSitesEventProgram() {
        ProgramActivity program = open(signIn("erik.lund@example.com", "bogey"), R.id.programButton);
        // The program is read from the last loadDataWithBaseURL call Robolectric recorded for the
        // WebView; passing html as the message prints it if the check fails.
        String html = shadowOf((WebView) program.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>09:00 Shotgun start</p>"));
    }
}
