/*
 * Holds the address of the high-size thumbnail.
 */
package com.fenletia.radiosdechile.models.yt.thumb;

public class HighResource {
    private String url;

    public String getUrl() {
        return url;
    }
}
