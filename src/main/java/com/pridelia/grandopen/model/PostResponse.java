/*
 * Reply body of the POST calls; status holds the JSON status string, or null when the key is
 * absent.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class PostResponse {
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
