package com.fenletia.radiosdechile.models.yt;

import com.fenletia.radiosdechile.models.yt.video.VideoSnippet;

import java.util.List;

/**
 * YouTube Data API videos list (chart=mostPopular): each item's id is the video id; nextPageToken
 * is absent on the last page.
 */
public class PopularVideo {
    private String nextPageToken;
    private List<ItemsBean> items;

    /**
     * Sent back as pageToken to fetch the next page; when the response lacks it, this is the last
     * page.
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * A plain video id string here, unlike SearchVideo where id is an object.
         */
        private String id;
        private SnippetBean snippet;

        public String getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class SnippetBean extends VideoSnippet {
        }
    }
}
