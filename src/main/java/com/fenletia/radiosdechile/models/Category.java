/*
 * Category entry with read-only id, name and total; the only constructor sets ad, so a placeholder
 * built with true leaves the rest at 0 or null.
 */
package com.fenletia.radiosdechile.models;

import java.io.Serializable;

public class Category implements Serializable {
    private int id;
    private String name;
    private int total;
    private boolean ad;

    public Category(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public boolean isAd() {
        return ad;
    }
}
