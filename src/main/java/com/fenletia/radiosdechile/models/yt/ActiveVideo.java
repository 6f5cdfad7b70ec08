package com.fenletia.radiosdechile.models.yt;

import com.fenletia.radiosdechile.models.yt.thumb.Thumbnails;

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

        public static class SnippetBean {
            private String publishedAt;
            private String title;
            private String description;
            private String channelTitle;
            private Thumbnails thumbnails;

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
