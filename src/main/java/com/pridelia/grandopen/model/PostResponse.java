package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class PostResponse {
    @SerializedName("status")
    String status;

    public String getValue() {
        return status;
    }

    public void setValue(String value) {
        this.status = value;
    }
}
