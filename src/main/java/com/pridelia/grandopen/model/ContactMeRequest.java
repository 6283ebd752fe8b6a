package com.pridelia.grandopen.model;

public class ContactMeRequest {

    String sponsorId;
    String userId;

    public ContactMeRequest(String contactId, String userId) {
        this.sponsorId = contactId;
        this.userId = userId;
    }
}
