/*
 * Items are read as VideoItem, whose snippet carries the title, thumbnails and the resourceId with
 * the video id.
 */
package com.fenletia.radiosdechile.models.yt;

import com.fenletia.radiosdechile.models.yt.video.VideoItem;

import java.util.List;

/**
 * YouTube Data API playlistItems list.
 */
public class PlayListVideo {
    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
