/*
 * Represents another user as read from JSON by Gson: an email, a Profile, a string id and four
 * flags that, by their key names, record contact requests and approvals in each direction. Flags
 * missing from the JSON stay false, and a missing email, profile or id stays null.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class Contact implements Cloneable{


    @SerializedName("email")
    private String email;
    @SerializedName("profile")
    private Profile profile;

    /**
     * youHaveRequested and hasRequestedYou are separate keys, so a request in each direction can
     * be true at once; the same holds for the two approval flags.
     */
    @SerializedName("youHaveRequested")
    private boolean youHaveRequested;

    @SerializedName("hasApprovedYou")
    private boolean hasApprovedYou;

    @SerializedName("hasRequestedYou")
    private boolean hasRequestedYou;

    @SerializedName("youHaveApproved")
    private boolean youHaveApproved;

    @SerializedName("id")
    private String id;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Leaves id and all four flags at their defaults, so a Contact built here reads as having no
     * request or approval until the setters run.
     */
    public Contact(String email, Profile profile) {
        this.email = email;
        this.profile = profile;
    }

    public boolean isYouHaveRequested() {
        return youHaveRequested;
    }

    public void setYouHaveRequested(boolean youHaveRequested) {
        this.youHaveRequested = youHaveRequested;
    }

    public boolean isHasApprovedYou() {
        return hasApprovedYou;
    }

    public void setHasApprovedYou(boolean hasApprovedYou) {
        this.hasApprovedYou = hasApprovedYou;
    }

    public boolean isHasRequestedYou() {
        return hasRequestedYou;
    }

    public void setHasRequestedYou(boolean hasRequestedYou) {
        this.hasRequestedYou = hasRequestedYou;
    }

    public boolean isYouHaveApproved() {
        return youHaveApproved;
    }

    public void setYouHaveApproved(boolean youHaveApproved) {
        this.youHaveApproved = youHaveApproved;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
