/*
 * The site reply: the site document with its program and other content, and the list of beacons
 * matched against scan results.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrideliaSiteResponse {

    @SerializedName("document")
    private PrideliaSiteDocument document;

    @SerializedName("beacons")
    private List<PrideliaBeacon> beacons;

    public PrideliaSiteDocument getDocument() {
        return document;
    }

    public List<PrideliaBeacon> getBeacons() {
        return beacons;
    }
}
