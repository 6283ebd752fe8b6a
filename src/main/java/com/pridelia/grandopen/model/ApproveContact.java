/*
 * Carries an approval decision between two numbered users as a JSON body: Gson writes from, to,
 * approved and pwd under the same key names, and ApiInterface.approveContact posts it.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class ApproveContact {

    @SerializedName("from")
    private int from;

    @SerializedName("to")

    private int to;

    @SerializedName("approved")
    private boolean approved;

    @SerializedName("pwd")
    private String pwd;

    /**
     * Sets every field at once; from and to are plain ints, so a zero is still written as 0 rather
     * than left out of the JSON.
     */
    public ApproveContact(int from, int to, boolean approved, String pwd) {
        this.from = from;
        this.to = to;
        this.approved = approved;
        this.pwd = pwd;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
