/*
 * Holds the address of the default-size thumbnail.
 */
package com.fenletia.radiosdechile.models.yt.thumb;

public class DefaultResource {
    private String url;

    public String getUrl() {
        return url;
    }
}
