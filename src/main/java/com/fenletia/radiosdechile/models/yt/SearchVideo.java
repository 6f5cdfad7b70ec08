/*
 * Maps a search response; the video id is reached through getId().getVideoId(), unlike
 * PopularVideo, where id is the string itself.
 */
package com.fenletia.radiosdechile.models.yt;

import com.fenletia.radiosdechile.models.yt.video.VideoSnippet;

import java.util.List;

/**
 * YouTube Data API search list: each item's id is an object holding videoId.
 */
public class SearchVideo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class IdBean {
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }

        /**
         * Empty subclass reusing VideoSnippet's fields.
         */
        public static class SnippetBean extends VideoSnippet {
        }
    }
}
