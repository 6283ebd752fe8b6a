/*
 * A person's public details as Gson reads them: name, team, company and the URL of the profile
 * image. It is read-only, with no setters.
 */
package com.pridelia.grandopen.model;

import com.google.gson.annotations.SerializedName;

public class Profile {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("team")
    private String team;

    @SerializedName("company")
    private String company;

    /**
     * Passed to the image loader to fetch the avatar.
     */
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTeam() {
        return team;
    }

    public String getCompany() {
        return company;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
