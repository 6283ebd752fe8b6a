/*
 * Holds one string read from a JSON object's "value" field; it is Serializable, so it can go into
 * intents and bundles with the object that holds it.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentProperty implements Serializable {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
