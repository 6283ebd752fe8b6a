package com.pridelia.grandopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridelia.grandopen.activity.LoginActivity;

import org.junit.Test;

public class StartAndSignInTest extends AppTest {

    @Test
    public void launcherShowsTheSignInScreen() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertTrue(login.findViewById(R.id.btnLogin) instanceof Button);
    }
}
