/*
 * Shows the user's contacts as table rows, filtered by one of three image buttons: all contacts,
 * requests you sent that are not yet approved, and contacts who approved your request. Every
 * redraw goes through refreshUI, which rereads the contact list from the app's login response,
 * filters it into filteredContacts, and rebuilds the table. Pull-to-refresh switches back to the
 * All filter and asks the app to reload contacts. A "CONTACTS_UPDATED" local broadcast is received
 * only between onResume and onPause. It redraws the table and starts a background thread that
 * passes each approved contact to Utils.addContact.
 */
package com.pridelia.grandopen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.adapter.ContactTableLayoutAdapter;
import com.pridelia.grandopen.helper.ImageHelper;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.Contact;
import com.pridelia.grandopen.model.PrideliaLoginResponse;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends AppCompatActivity {

    GrandOpenApp app;
    PullToRefreshScrollView mPullRefreshScrollView;
    private ImageHelper imageHelper;
    /**
     * Replaced by filterContacts on every redraw; checkContacts iterates whatever list is held
     * here when its thread runs.
     */
    private List<Contact> contacts = null;
    /**
     * Under the ALL filter this is the same list object as contacts, not a copy; the other filters
     * build a new list.
     */
    private List<Contact> filteredContacts = null;
    /**
     * Starts at ALL, which is why onCreate shows the All button as selected.
     */
    private ContactFilter contactFilter = ContactFilter.ALL;
    private List<ImageView> buttons = null;
    private List<String> buttonImageNames = null;
    /**
     * Set before the check thread starts and cleared at the end of checkContacts, so a broadcast
     * that arrives while a check is running only redraws the table.
     */
    private boolean  doingContactsCheck = false;
    private LocalBroadcastManager lm = null;
    private ImageView allBtn;

    private enum ContactFilter {
        ALL,
        REQUESTED,
        ADDED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        app = (GrandOpenApp)getApplication();
        imageHelper = new ImageHelper(this, 10000L);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_listview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Goes through menuButtonTap so the button images and filter reset to All, and the
                // table is redrawn, before the reload request is made.
                menuButtonTap(allBtn);
                requestReloadOfContacts();
            }
        });
        buttons = new ArrayList<>();
        buttonImageNames = new ArrayList<>();
        // Must run before the next line, which reads buttons.get(0) and needs the list to be
        // filled.
        loadButtons();
        buttons.get(0).setImageDrawable(getResources().getDrawable(R.mipmap.all_contact_selected));
        refreshUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are handled only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    // Registers the receiver for contact updates while visible
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("CONTACTS_UPDATED"));
    }
    // Called whenever an Intent with the action "CONTACTS_UPDATED" is broadcast.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactsUpdate();
        }
    };

    /**
     * Runs on the main thread, because LocalBroadcastManager delivers to its receivers there. The
     * table is redrawn immediately, and only the contact check moves to a worker thread.
     */
    private void contactsUpdate() {
        refreshUI();
        if(!doingContactsCheck) {
            doingContactsCheck = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkContacts();
                }
            });

            thread.start();
        }
    }

    private void refreshUI() {
        filterContacts();
        loadContacts();
        mPullRefreshScrollView.onRefreshComplete();
    }

    /**
     * Picks the same contacts that the ADDED filter shows: those you requested who have also
     * approved you. Each one is passed to Utils.addContact.
     */
    private void checkContacts() {
        for(Contact contact : contacts) {
            if(contact.isYouHaveRequested() && contact.isHasApprovedYou()) {
                Utils.addContact(getApplicationContext(), contact);
            }
        }
        doingContactsCheck = false;
    }

    private void requestReloadOfContacts() {
        app.reloadContacts();
    }

    /**
     * Tags the three buttons 0, 1 and 2 in the order they are added, which are the indices
     * menuButtonTap switches on. A click listener is attached only if the view is clickable at
     * this point.
     */
    private void loadButtons() {
        allBtn = (ImageView) findViewById(R.id.allContactsBtn);
        buttons.add(allBtn);
        buttons.add((ImageView)findViewById(R.id.addContactPendingBtn));
        buttons.add((ImageView)findViewById(R.id.addedContactBtn));
        int idx = 0;
        for(ImageView iv : buttons) {
            iv.setTag(idx++);
            if(iv.isClickable())
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        menuButtonTap(v);

                    }
                });
        }
    }

    /**
     * First sets all three buttons to their unselected images, then gives the tapped one its
     * selected image and sets the matching filter. For example, tag 1 shows the pending button as
     * selected and sets REQUESTED. The table is then rebuilt by refreshUI.
     */
    private void menuButtonTap(View v) {
        filteredContacts = new ArrayList<>();
        // The tag is the Integer stored by loadButtons; it is unboxed here.
        int tapIdx = (int)v.getTag();
        buttons.get(0).setImageDrawable(getResources().getDrawable(R.mipmap.all_contact));
        buttons.get(1).setImageDrawable(getResources().getDrawable(R.mipmap.add_contact_pending));
        buttons.get(2).setImageDrawable(getResources().getDrawable(R.mipmap.added_contact));
        switch(tapIdx) {
            case 0:
                buttons.get(0).setImageDrawable(getResources().getDrawable(R.mipmap.all_contact_selected));
                contactFilter = ContactFilter.ALL;
                break;
            case 1:
                buttons.get(1).setImageDrawable(getResources().getDrawable(R.mipmap.add_contact_pending_selected));
                contactFilter = ContactFilter.REQUESTED;
                break;
            case 2:
                buttons.get(2).setImageDrawable(getResources().getDrawable(R.mipmap.added_contact_selected));
                contactFilter = ContactFilter.ADDED;
                break;
            default:
                break;
        }
        refreshUI();
    }

    private void loadContacts() {

        contactTable = (TableLayout) findViewById(R.id.contactTableAdv);
        // A new adapter is built over the current filteredContacts on every redraw.
        contactTableAdapter = new ContactTableLayoutAdapter(app, this, R.layout.contact_row_adv, (ArrayList)filteredContacts);
        // Clears the previous rows so that a redraw replaces them rather than appending to them.
        contactTable.removeAllViews();

        int count = contactTableAdapter.getCount();
        for (int i=0;i<count;i++){
            // A null convertView makes the adapter create a fresh row for every index.
            View v = contactTableAdapter.getView(i, null, contactTable);
            // Index i refers to the same contact in the adapter and in filteredContacts, because
            // the adapter was built from that list.
            imageHelper.displayImage(filteredContacts.get(i).getProfile().getImageUrl().toString(),(ImageView)v.findViewById(R.id.avatarImageView), 0);
            contactTable.addView(v);
        }
    }

    private TableLayout contactTable;
    private ContactTableLayoutAdapter contactTableAdapter;

    /**
     * REQUESTED keeps contacts you requested who have not approved you; ADDED keeps those who
     * have. For example, a contact with requested=true and approved=false appears only under
     * REQUESTED and ALL.
     */
    private void filterContacts() {
        PrideliaLoginResponse response = app.getLoginResponse();
        contacts = response.getContacts();
        filteredContacts = new ArrayList<>();
        switch(contactFilter) {
            case ALL:
                filteredContacts = contacts;
                break;
            case REQUESTED:
                for(Contact contact : contacts) {
                    if(contact.isYouHaveRequested() && !contact.isHasApprovedYou())
                        filteredContacts.add(contact);
                }
                break;
            case ADDED:
                for(Contact contact : contacts) {
                    if(contact.isYouHaveRequested() && contact.isHasApprovedYou())
                        filteredContacts.add(contact);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation when returning to the previous screen.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
