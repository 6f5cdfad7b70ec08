/*
 * Station data, Serializable so it can travel in intents and bundles between screens.
 */
package com.fenletia.radiosdechile.models;

import java.io.Serializable;

public class Radio implements Serializable {
    private int id;
    private String name;
    private String category;
    private String url;
    private String image;
    private boolean ad;

    /**
     * A full station; ad stays false.
     */
    public Radio(int id, String name, String category, String url, String image) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.url = url;
        this.image = image;
    }

    /**
     * Placeholder slot: with true, id is 0 and name, category, url and image are null, so list
     * code must check isAd before using them.
     */
    public Radio(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public boolean isAd() {
        return ad;
    }
}
