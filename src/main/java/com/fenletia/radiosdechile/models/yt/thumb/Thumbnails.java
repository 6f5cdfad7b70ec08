/*
 * Bean with default, medium and high thumbnail resources, each with a plain getter and setter.
 */
package com.fenletia.radiosdechile.models.yt.thumb;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    /**
     * default is a Java keyword, so the field is named defaultX and the Gson SerializedName
     * annotation binds it to the JSON key "default".
     */
    @SerializedName("default")
    private DefaultResource defaultX;
    private MediumResource medium;
    private HighResource high;

    public DefaultResource getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultResource defaultX) {
        this.defaultX = defaultX;
    }

    public MediumResource getMedium() {
        return medium;
    }

    public void setMedium(MediumResource medium) {
        this.medium = medium;
    }

    public HighResource getHigh() {
        return high;
    }

    public void setHigh(HighResource high) {
        this.high = high;
    }
}
