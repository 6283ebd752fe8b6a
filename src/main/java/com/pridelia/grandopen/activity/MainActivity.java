/*
 * Fills in the player's name and team from the "Name" and "Team" intent extras and wires each menu
 * button to open its screen with the forward animation. Only the program screen gets data passed
 * in: the event program HTML from the site reply.
 */
package com.pridelia.grandopen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;

/**
 * The menu after sign-in: the player's name and team, and a button to each part of the event.
 */
public class MainActivity extends GrandOpenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((TextView) findViewById(R.id.nameTextView)).setText(getIntent().getStringExtra("Name"));
        ((TextView) findViewById(R.id.teamTextView)).setText(getIntent().getStringExtra("Team"));

        openOnClick(R.id.holesButton, HoleOverviewActivity.class);
        openOnClick(R.id.sponsorsButton, SponsorActivity.class);
        openOnClick(R.id.programButton, ProgramActivity.class);
        openOnClick(R.id.contactsButton, ContactActivity.class);
        openOnClick(R.id.teamButton, TeamActivity.class);
    }

    /**
     * Each button captures its own target class, so one listener shape serves all five buttons.
     */
    private void openOnClick(int buttonId, final Class<?> activityClass) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), activityClass);
                // Needs the site reply to have arrived. With a null site response, this tap
                // throws.
                if (activityClass == ProgramActivity.class) {
                    GrandOpenApp app = (GrandOpenApp) getApplication();
                    intent.putExtra("html", app.getSiteResponse().getDocument().getEventProgram().getValue());
                }
                startActivity(intent);
                // Must follow startActivity to replace that start's default transition.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }
}
