/*
 * Country entry with read-only id, name, iso code and total; the only constructor sets ad, so a
 * placeholder built with true leaves the rest at 0 or null.
 */
package com.fenletia.radiosdechile.models;

import java.io.Serializable;

public class Country implements Serializable {
    private int id;
    private String name;
    private String iso;
    private int total;
    private boolean ad;

    public Country(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public int getTotal() {
        return total;
    }

    public boolean isAd() {
        return ad;
    }
}
