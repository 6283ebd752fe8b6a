/*
 * The body of a contact request, from one user id to another, written by Gson as "from" and "to".
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class RequestContact {

    @SerializedName("from")
    private int from;

    @SerializedName("to")
    private int to;

    public RequestContact(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
