/*
 * Holds the address of the medium-size thumbnail.
 */
package com.fenletia.radiosdechile.models.yt.thumb;

public class MediumResource {
    private String url;

    public String getUrl() {
        return url;
    }
}
