/*
 * JSON body for contactMe; Gson uses the field names sponsorId and userId as keys.
 */
package com.pridelia.grandopen.model;

public class ContactMeRequest {

    String sponsorId;
    String userId;

    public ContactMeRequest(String sponsorId, String userId) {
        this.sponsorId = sponsorId;
        this.userId = userId;
    }
}
