/*
 * Maps an activities response: items, each with a snippet that reuses VideoSnippet and a
 * contentDetails chain down to the video id. A reader walks
 * getContentDetails().getBulletin().getResourceId().getVideoId(); any link stays null when its
 * object is absent from the data, so each step needs a check before the next.
 */
package com.fenletia.radiosdechile.models.yt;

import com.fenletia.radiosdechile.models.yt.video.VideoSnippet;

import java.util.List;

/**
 * YouTube Data API activities list: the video id is under contentDetails.bulletin.resourceId.
 */
public class ActiveVideo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private SnippetBean snippet;
        private ContentDetailsBean contentDetails;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public ContentDetailsBean getContentDetails() {
            return contentDetails;
        }

        /**
         * Empty subclass so this response reads the same snippet fields as the others.
         */
        public static class SnippetBean extends VideoSnippet {
        }

        public static class ContentDetailsBean {
            private BulletinBean bulletin;

            public BulletinBean getBulletin() {
                return bulletin;
            }

            public static class BulletinBean {
                private ResourceIdBean resourceId;

                public ResourceIdBean getResourceId() {
                    return resourceId;
                }

                public static class ResourceIdBean {
                    private String videoId;

                    public String getVideoId() {
                        return videoId;
                    }
                }
            }
        }
    }
}
