/*
 * Shows each contact as a table row with name, company and an action icon chosen from the
 * relationship flags between the user and that contact. Tapping the icon on an approve or add row
 * opens a Yes/No dialog. Yes posts an approval or a contact request through the REST client, and
 * an "ok" status makes the app reload its contacts. The rows, dialogs and server calls share the
 * adapter's context and app object. The list handed in is the same one passed to the superclass.
 */
package com.pridelia.grandopen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.R;
import com.pridelia.grandopen.model.ApproveContact;
import com.pridelia.grandopen.model.Contact;
import com.pridelia.grandopen.model.PostResponse;
import com.pridelia.grandopen.model.RequestContact;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactTableLayoutAdapter extends ArrayAdapter {
    private ArrayList data = new ArrayList();
    private int layoutResourceId;
    private Context context;
    private GrandOpenApp app = null;

    /**
     * data is the same list given to ArrayAdapter, so a position indexes both alike;
     * layoutResourceId only goes to the superclass, while getView inflates its own fixed row
     * layout.
     */
    public ContactTableLayoutAdapter(GrandOpenApp app, Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.app = app;
        this.context = context;
        this.data = data;
    }

    public void destroy() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // All binding below runs only when a new row is inflated; a convertView handed in is
        // returned as it came.
        if (row == null) {
            // Inflated with no parent, the row gets no layout params from its XML, so they are set
            // by hand below.
            row = LayoutInflater.from(context).inflate(R.layout.contact_row_adv, null);
            ViewHolder holder = new ViewHolder();
            Bitmap bm = null;
            Contact contact = (Contact)data.get(position);

            TableLayout.LayoutParams tableRowParams=
                    new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels: each row gets a 20 pixel gap above it and none on the other
            // sides.
            int leftMargin=0;
            int topMargin=20;
            int rightMargin=0;
            int bottomMargin=0;

            tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            row.setLayoutParams(tableRowParams);

            holder.contactName = (TextView)row.findViewById(R.id.contactName);
            holder.company = (TextView)row.findViewById(R.id.contactCompany);
            holder.actionImageView = (ImageView)row.findViewById(R.id.actionImageView);
            holder.avatarImageView = (ImageView)row.findViewById(R.id.avatarImageView);

            final String contactName = contact.getProfile().getFirstName() + " " + contact.getProfile().getLastName();
            // The contact id must be a decimal integer string; anything else makes parseInt throw
            // a NumberFormatException while the row is built.
            final int contactId = Integer.parseInt(contact.getId());
            // Branches are tried in order and only the first match counts, so the user's own row
            // always gets the me icon with no click action. Example: hasRequestedYou true,
            // youHaveApproved false and youHaveRequested true picks approve, not pending. Every
            // contact lands in some branch: with youHaveRequested false the add branch catches it,
            // and with it true the pending or active branch does, depending on hasApprovedYou.
            if (app.getUserEmail().equals(contact.getEmail().toString())) {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.me);
            } else if (contact.isHasRequestedYou() && !contact.isYouHaveApproved()) {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.approve);
                // Only the approve and add icons get a click listener; the captured id and name
                // build the request body and fill the dialog text.
                holder.actionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The body carries the contact id, the user's id and password, and true
                        // for approval.
                        ApproveContact ac = new ApproveContact(contactId, app.getUserId(), true, app.getUserPassword());
                        approveContact(ac, contactName);
                    }
                });
            } else if (contact.isYouHaveRequested() && !contact.isHasApprovedYou()) {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.add_contact_pending);
            } else if (!contact.isYouHaveRequested()) {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.add_contact);
                holder.actionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        RequestContact rc = new RequestContact(app.getUserId(), contactId);
                        requestContact(rc, contactName);
                    }
                });

            } else if (contact.isYouHaveRequested() && contact.isHasApprovedYou()) {
                bm = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.added_contact_active);
            }
            holder.contactName.setText(contactName);
            holder.company.setText(contact.getProfile().getCompany().toString());
            holder.actionImageView.setImageBitmap(bm);

            // Only the image URL is stored, as the avatar view's tag; no image is loaded here.
            holder.avatarImageView.setTag(contact.getProfile().getImageUrl());


            row.setTag(holder);
        }
        return row;

    }

    /**
     * Asks the user to confirm an incoming request, with the name filled into the
     * incoming_contact_req string, and on Yes sends ac to the server. The call is asynchronous:
     * onResponse runs later and reloads contacts only for a non-null body whose status is "ok".
     * Any other answer changes nothing, a network failure is only logged, and No does nothing.
     */
    private void approveContact(ApproveContact ac, final String name) {
        // One listener serves both buttons and tells them apart by which.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                        // An exception while creating or enqueuing the call is caught and logged
                        // rather than thrown out of the click handler.
                        try {
                            Call<PostResponse> call = apiService.approveContact(ac);
                            call.enqueue(new Callback<PostResponse>() {
                                @Override
                                public void onResponse(Call<PostResponse>call, Response<PostResponse> response) {
                                    PostResponse result = response.body();
                                    if (result != null) {
                                        if (result.getStatus().equals("ok")) {
                                            app.reloadContacts();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<PostResponse> call, Throwable t) {
                                    // Log error here since request failed
                                    Log.e("???", t.toString());
                                }
                            });
                        } catch (Exception e) {
                            Log.e("", e.getMessage());
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String message = String.format(context.getResources().getString(R.string.incoming_contact_req), name);
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * Same flow as approveContact, but the dialog uses send_contact_req and Yes posts rc, the
     * request from the user to this contact; a body with status "ok" reloads the contacts.
     */
    private void requestContact(RequestContact rc, final String name) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                        try {
                            Call<PostResponse> call = apiService.requestContact(rc);
                            call.enqueue(new Callback<PostResponse>() {
                                @Override
                                public void onResponse(Call<PostResponse>call, Response<PostResponse> response) {
                                    PostResponse result = response.body();
                                    if (result != null) {
                                        if (result.getStatus().equals("ok")) {
                                            app.reloadContacts();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<PostResponse> call, Throwable t) {
                                    // Log error here since request failed
                                    Log.e("???", t.toString());
                                }
                            });
                        } catch (Exception e) {
                            Log.e("", e.getMessage());
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String message = String.format(context.getResources().getString(R.string.send_contact_req), name);
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * Bundles the row's views, found once on inflation, and is kept as the row's tag.
     */
    static class ViewHolder {
        ImageView avatarImageView;
        TextView contactName;
        TextView company;
        ImageView  actionImageView;
    }
}
