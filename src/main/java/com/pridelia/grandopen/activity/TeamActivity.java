/*
 * Fills a table with the contacts from the login response whose profile team equals the signed-in
 * user's team. Each row is built by ContactTableLayoutAdapter, and its avatar is loaded through
 * ImageHelper from the contact's image URL. The rows are built once, in onCreate, after the table
 * is cleared.
 */
package com.pridelia.grandopen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.adapter.ContactTableLayoutAdapter;
import com.pridelia.grandopen.helper.ImageHelper;
import com.pridelia.grandopen.model.Contact;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.model.User;

import java.util.ArrayList;
import java.util.List;

public class TeamActivity extends GrandOpenActivity {

    private ImageHelper imageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        // Created before addContacts runs, because addContacts uses it for every row it adds.
        imageHelper = new ImageHelper(this, 10000L);
        addContacts();
    }

    private void addContacts()
    {
        GrandOpenApp app = (GrandOpenApp)getApplication();
        final PrideliaLoginResponse response = app.getLoginResponse();
        final List<Contact> contacts = response.getContacts();

        TableLayout contactTable        = (TableLayout) findViewById(R.id.contactTable);
        // The raw cast requires the login response's contact list to be an ArrayList at runtime.
        ContactTableLayoutAdapter contactTableAdapter = new ContactTableLayoutAdapter(app, this, R.layout.contact_row_adv, (ArrayList)contacts);

        // Remove all items
        contactTable.removeAllViews();

        // Add contacts
        User                user        = app.getSignedInUser();

        // The loop indexes both the adapter and contacts with i, so it relies on the adapter's
        // count matching the size of contacts.
        int size = contactTableAdapter.getCount();
        for(int i = 0; i < size; ++i)
        {
            // equals is called on the contact's team, so every contact must have a profile with a
            // non-null team. Contacts from other teams are skipped and get no row.
            if(contacts.get(i).getProfile().getTeam().equals(user.getProfile().getTeam())) {
                // A null convertView makes the adapter inflate a fresh row for each matching
                // contact, since table rows are not recycled.
                View v = contactTableAdapter.getView(i, null, contactTable);
                imageHelper.displayImage(contacts.get(i).getProfile().getImageUrl().toString(), (ImageView) v.findViewById(R.id.avatarImageView), 0);

                contactTable.addView(v);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
