/*
 * Maps a JSON object with a single EventProgram key to a DocumentProperty; Gson ignores any other
 * keys in that object.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class PrideliaSiteDocument {

    @SerializedName("EventProgram")
    private DocumentProperty EventProgram;

    public DocumentProperty getEventProgram() {
        return EventProgram;
    }

    public void setEventProgram(DocumentProperty eventProgram) {
        EventProgram = eventProgram;
    }
}
