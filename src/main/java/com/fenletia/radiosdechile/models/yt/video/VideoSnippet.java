/*
 * Snippet fields shared by the YouTube Data API items; the response classes extend it with no
 * members, so all of them read the same names. resourceId is filled only where an item carries
 * one, as playlist items do, and is null otherwise.
 */
package com.fenletia.radiosdechile.models.yt.video;

import com.fenletia.radiosdechile.models.yt.thumb.Thumbnails;

public class VideoSnippet {
    /**
     * Kept as the raw text from the data, not parsed into a date.
     */
    private String publishedAt;
    private String title;
    private String description;
    private String channelTitle;
    private Thumbnails thumbnails;
    private ResourceId resourceId;

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public ResourceId getResourceId() {
        return resourceId;
    }

    public static class ResourceId {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
