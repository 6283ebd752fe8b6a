package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class PrideliaBeacon {

    /**
     * Bluetooth address of the beacon, matched against the device address of a scan result.
     */
    @SerializedName("address")
    private String address;

    @SerializedName("document")
    private GrandOpenDocument document;

    public String getAddress() {
        return address;
    }

    public GrandOpenDocument getDocument() {
        return document;
    }
}
