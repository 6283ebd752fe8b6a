/*
 * Pairs a hole's id with its image bitmap, both fixed at construction.
 */
package com.pridelia.grandopen.model;

import android.graphics.Bitmap;

public class Hole {

    private String id;

    private Bitmap image;

    public Hole(String id, Bitmap image) {
        this.id = id;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }
}
