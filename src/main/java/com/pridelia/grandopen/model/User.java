/*
 * The signed-in or listed user, read and written by Gson. Only the password can change after
 * parsing.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("profile")
    private Profile profile;

    /**
     * Put back by GrandOpenApp after a reload so that the stored user keeps it.
     */
    @SerializedName("password")
    private String password;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
