/*
 * Holds a sponsor's name, description and two logos as decoded Android Bitmaps rather than as JSON
 * fields. It has no Gson annotations and is not Serializable.
 */
package com.pridelia.grandopen.model;

import android.graphics.Bitmap;

public class SponsorModel {

    private String Name;

    private String Description;

    private Bitmap Sponsor_Logo_Wide;

    private Bitmap Sponsor_Logo_Narrow;

    /**
     * Parameters come in wide-then-narrow order; swapping the two Bitmap arguments compiles
     * without error and silently swaps the logos.
     */
    public SponsorModel(String name, String description, Bitmap sponsor_Logo_Wide, Bitmap sponsor_Logo_Narrow) {
        Name = name;
        Description = description;
        Sponsor_Logo_Narrow = sponsor_Logo_Narrow;
        Sponsor_Logo_Wide = sponsor_Logo_Wide;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns the held Bitmap itself, not a copy, so recycling it elsewhere affects this model.
     */
    public Bitmap getSponsor_Logo_Wide() {
        return Sponsor_Logo_Wide;
    }

    public void setSponsor_Logo_Wide(Bitmap sponsor_Logo_Wide) {
        Sponsor_Logo_Wide = sponsor_Logo_Wide;
    }

    public Bitmap getSponsor_Logo_Narrow() {
        return Sponsor_Logo_Narrow;
    }

    public void setSponsor_Logo_Narrow(Bitmap sponsor_Logo_Narrow) {
        Sponsor_Logo_Narrow = sponsor_Logo_Narrow;
    }
}
