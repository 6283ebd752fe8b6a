/*
 * The login reply: the validity flag, the signed-in user and the user's contacts, filled in by
 * Gson from the matching JSON fields.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrideliaLoginResponse {

    /**
     * A string, not a boolean; callers accept only the exact value "true".
     */
    @SerializedName("valid")
    private String valid;

    @SerializedName("user")
    private User user;

    @SerializedName("contacts")
    private List<Contact> contacts;

    public String getValid() {
        return valid;
    }

    public User getUser() {
        return user;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
