/*
 * Drives the contacts and team screens end to end through sign-in, the menu, row action icons,
 * confirm dialogs, filter buttons and a pull-to-refresh gesture. Server replies are awaited with
 * waitFor. Rows are found by the names they show, and icons are identified by the mipmap resource
 * they were created from. One test also checks the four address-book operations that an approved
 * contact produces.
 */
package com.pridelia.grandopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pridelia.grandopen.activity.ContactActivity;
import com.pridelia.grandopen.activity.TeamActivity;
import com.pridelia.grandopen.model.PrideliaLoginResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsTest extends AppTest {

    /**
     * Signs in, then taps the menu's contacts button.
     */
    private ContactActivity openContacts(String email, String password) {
        return open(signIn(email, password), R.id.contactsButton);
    }

    /**
     * Reads each row's name in table order, so tests can assert both content and order.
     */
    private static List<String> names(TableLayout table) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            names.add(((TextView) table.getChildAt(i).findViewById(R.id.contactName)).getText().toString());
        return names;
    }

    private static ImageView action(TableLayout table, String name) {
        // Finds the row by its shown name; a name missing from the table gives index -1, and
        // getChildAt returns null.
        return (ImageView) table.getChildAt(names(table).indexOf(name)).findViewById(R.id.actionImageView);
    }

    /** The mipmap that an image view shows. */
    private static int art(ImageView view) {
        // A BitmapDrawable made from a mipmap reports its resource through the bitmap's shadow.
        // Other drawables report it through their own shadow.
        if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null)
            return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's action icon, checks what the app asks, and answers Yes. */
    private static void tapActionAndConfirm(TableLayout table, String name, String question) {
        tap(action(table, name));
        // The dialog opened by the tap, whose message must match the expected question exactly.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pullDown(View view) {
        // One timestamp for all events. The gesture goes down at y 10, moves in 10-pixel steps to
        // 1000 and is released there.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 10)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void filtersSwitchTheListAndTheirArt_pullingDownShowsAllAgainAndReloads() {
        ContactActivity contacts = openContacts("jonas.ek@example.com", "bunker");
        TableLayout table = contacts.findViewById(R.id.contactTableAdv);
        // The server's order, with the signed-in user listed last and marked with the "me" icon.
        assertEquals(List.of("Anna Berg", "Erik Lund", "Sara Holm", "Jonas Ek"), names(table));
        assertEquals(R.mipmap.me, art(action(table, "Jonas Ek")));
        tapActionAndConfirm(table, "Sara Holm", "Send a contact request to Sara Holm?");
        // The request goes to the server, so the icon changes only once the reply has been
        // handled.
        waitFor(() -> art(action(table, "Sara Holm")) == R.mipmap.add_contact_pending);

        ImageView all = contacts.findViewById(R.id.allContactsBtn);
        ImageView requested = contacts.findViewById(R.id.addContactPendingBtn);
        ImageView added = contacts.findViewById(R.id.addedContactBtn);
        tap(requested);
        // The requested filter keeps only the pending row, shows its selected art and resets the
        // all button.
        assertEquals(List.of("Sara Holm"), names(table));
        assertEquals(R.mipmap.add_contact_pending_selected, art(requested));
        assertEquals(R.mipmap.all_contact, art(all));
        tap(added);
        // No contact is added yet, so this filter empties the table.
        assertEquals(List.of(), names(table));
        assertEquals(R.mipmap.added_contact_selected, art(added));
        assertEquals(R.mipmap.add_contact_pending, art(requested));

        PrideliaLoginResponse before = app.getLoginResponse();
        pullDown(contacts.findViewById(R.id.pull_to_refresh_listview));
        // reloadContacts replaces the held response object, so a change of identity shows that the
        // reload has finished.
        waitFor(() -> app.getLoginResponse() != before);
        // Refreshing goes back to the unfiltered list with the all button selected.
        assertEquals(R.mipmap.all_contact_selected, art(all));
        assertEquals(4, names(table).size());
    }

    @Test
    public void requestAndApprovalTurnBothRowsToAdded_andTheContactGoesToTheAddressBook() {
        ContactActivity anna = openContacts("anna.berg@example.com", "birdie");
        TableLayout annasTable = anna.findViewById(R.id.contactTableAdv);
        assertEquals(R.mipmap.add_contact, art(action(annasTable, "Erik Lund")));
        tapActionAndConfirm(annasTable, "Erik Lund", "Send a contact request to Erik Lund?");
        waitFor(() -> art(action(annasTable, "Erik Lund")) == R.mipmap.add_contact_pending);

        // Erik signs in on this device and approves.
        app.getSharedPreferences(GrandOpenApp.getAPIKEY(), 0).edit().clear().commit();
        ContactActivity erik = openContacts("erik.lund@example.com", "bogey");
        TableLayout eriksTable = erik.findViewById(R.id.contactTableAdv);
        // The same icon asks a different question when the other person sent the request.
        tapActionAndConfirm(eriksTable, "Anna Berg", "Anna Berg wants to trade contact details with you. Approve?");
        waitFor(() -> art(action(eriksTable, "Anna Berg")) == R.mipmap.added_contact_active);

        // Four operations: the raw contact plus name, email and company rows, as written by
        // Utils.addContact.
        waitFor(() -> shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() == 4);
        StringBuilder written = new StringBuilder();
        // With no uri, a back reference resolves to this result's count, 1, as the raw contact id.
        ContentProviderResult[] rawContact = {new ContentProviderResult(1)};
        for (ContentProviderOperation operation : shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY))
            written.append(operation.resolveValueBackReferences(rawContact, 1));
        // data1 is the email address column of the email row and the company column of the
        // organization row, and data2 is the given name.
        assertTrue(written.toString(), written.toString().contains("data1=anna.berg@example.com"));
        assertTrue(written.toString(), written.toString().contains("data1=Nordic Links AB"));
        assertTrue(written.toString(), written.toString().contains("data2=Anna"));

        // Cleared again so that Anna signs in fresh and her rows come from the server, not from
        // local flags.
        app.getSharedPreferences(GrandOpenApp.getAPIKEY(), 0).edit().clear().commit();
        TableLayout annasAgain = openContacts("anna.berg@example.com", "birdie").findViewById(R.id.contactTableAdv);
        assertEquals(R.mipmap.added_contact_active, art(action(annasAgain, "Erik Lund")));
    }

    @Test
    public void teamListsTheUsersTeamWithTheirAvatars() {
        TeamActivity team = open(signIn("sara.holm@example.com", "fairway"), R.id.teamButton);
        TableLayout table = team.findViewById(R.id.contactTable);
        // Only the signed-in user's team, in server order.
        assertEquals(List.of("Sara Holm", "Jonas Ek"), names(table));
        ImageView avatar = (ImageView) table.getChildAt(1).findViewById(R.id.avatarImageView);
        // The avatar is downloaded on another thread, so the test waits for the image.
        waitFor(() -> avatar.getDrawable() != null);
        // A width of 16 pixels shows that the decoded download is in the view.
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
