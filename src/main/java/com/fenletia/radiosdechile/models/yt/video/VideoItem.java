/*
 * Wraps a playlist item's snippet; the video id is under snippet.resourceId.
 */
package com.fenletia.radiosdechile.models.yt.video;

public class VideoItem {
    private VideoSnippet snippet;

    public VideoSnippet getSnippet() {
        return snippet;
    }
}
