/*
 * Reads and writes the app's state in shared preferences: the user and login response as JSON, and
 * one boolean flag per answered question, contact request and address-book contact, each built as
 * a prefix plus an id, name or email. Flags are only ever set to true here, so they stay set until
 * the file is cleared. It also decodes Base64 images, draws a bordered circle, and writes a
 * contact to the address book in one batch.
 */
package com.pridelia.grandopen.helper;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.pridelia.grandopen.GrandOpenApp;
import com.pridelia.grandopen.model.Contact;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.model.User;

import java.util.ArrayList;

/**
 * What the app keeps on the device, in the preferences named by the API key: the signed-in user,
 * the last login response, the answered questions, the sponsors asked to get in touch and the
 * contacts put in the address book. Also the image helpers the screens share.
 */
public class Utils {

    private static final String LOGIN_RESPONSE = "loginResponse";
    private static final String USER_INFO = "userInfo";
    /**
     * Prefix keys: one boolean per question, name or email, set only to true.
     */
    private static final String QUESTION_RESPONSE = "questionResponse_";
    private static final String CONTACT_REQUEST = "contactRequest_";
    private static final String ADDRESS_BOOK_CONTACT = "addressBookContact_";

    /**
     * Shared because Gson instances are thread-safe and stateless across calls.
     */
    private static final Gson gson = new Gson();

    /**
     * @return the stored login response, or null when nobody has signed in on this device
     */
    public static PrideliaLoginResponse retrieveLoginResponse(SharedPreferences prefs) {
        String json = prefs.getString(LOGIN_RESPONSE, null);
        // A stored value that is not valid JSON makes fromJson throw.
        return json == null ? null : gson.fromJson(json, PrideliaLoginResponse.class);
    }

    public static void persistLoginResponse(PrideliaLoginResponse response, SharedPreferences prefs) {
        prefs.edit().putString(LOGIN_RESPONSE, gson.toJson(response)).apply();
    }

    public static User retrieveUserInfo(SharedPreferences prefs) {
        String json = prefs.getString(USER_INFO, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public static void persistUserInfo(User user, SharedPreferences prefs) {
        prefs.edit().putString(USER_INFO, gson.toJson(user)).apply();
    }

    /**
     * Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns null
     * for bytes that are not an image.
     */
    public static Bitmap decodeBase64EncodedImageString(String encodedImage) {
        byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A filled circle as large as the bitmap allows, inside a ring of borderWidth pixels.
     */
    public static Bitmap drawCircleWithBorder(int width, int height, int fillColor, int borderColor, int borderWidth) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The outer circle uses the border color at full radius, and the fill is drawn over it
        // with a smaller radius. Example: 100 by 60 with border 4 gives radius 30, so a 4-pixel
        // ring is left around a fill of radius 26.
        float radius = Math.min(width, height) / 2f;
        paint.setColor(borderColor);
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        paint.setColor(fillColor);
        canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth, paint);
        return bitmap;
    }

    public static boolean questionResponded(SharedPreferences prefs, String qId) {
        // An unknown id reads as unanswered.
        return prefs.getBoolean(QUESTION_RESPONSE + qId, false);
    }

    public static void addQuestionResponse(SharedPreferences prefs, String qId) {
        prefs.edit().putBoolean(QUESTION_RESPONSE + qId, true).apply();
    }

    public static boolean contactRequestAdded(SharedPreferences prefs, String name) {
        // Keyed by name, so two people sharing a name share one flag.
        return prefs.getBoolean(CONTACT_REQUEST + name, false);
    }

    public static void addContactRequest(SharedPreferences prefs, String name) {
        prefs.edit().putBoolean(CONTACT_REQUEST + name, true).apply();
    }

    /**
     * Writes the contact's name, email and company to the phone's address book, once per contact.
     */
    public static void addContact(Context context, Contact contact) {
        // The same file as GrandOpenApp's preferences, so the flag is cleared with the rest of the
        // app's data.
        SharedPreferences prefs = context.getSharedPreferences(GrandOpenApp.getAPIKEY(), Context.MODE_PRIVATE);
        // Keyed by email, so two contacts with the same email are written only once.
        if (prefs.getBoolean(ADDRESS_BOOK_CONTACT + contact.getEmail(), false))
            return;

        // One batch, so the raw contact and its three data rows are applied together.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert must stay first, because each data row's back reference 0 takes its raw
        // contact id from this result. A null account type and name make a device-local contact.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getProfile().getFirstName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getProfile().getLastName())
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, contact.getEmail())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getProfile().getCompany())
                .build());
        // The flag is written only after the batch succeeds, so a failed write is tried again on
        // the next call.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            prefs.edit().putBoolean(ADDRESS_BOOK_CONTACT + contact.getEmail(), true).apply();
        } catch (Exception e) {
            Log.e("Utils", "Unable to add " + contact.getEmail() + " to the address book", e);
        }
    }
}
