/*
 * Serializable video record built either from several video list response types or as a
 * placeholder that carries only a type string. Each getListFromResource overload copies the
 * response's items, takes the medium thumbnail URL or falls back to the high one, and builds a
 * bean with duration fixed at "00:00" and view count 0. The overloads differ only in where they
 * read the video id. Equality and hashing use videoId alone.
 */
package com.fenletia.radiosdechile.models.yt.video;

import com.fenletia.radiosdechile.models.yt.ActiveVideo;
import com.fenletia.radiosdechile.models.yt.PlayListVideo;
import com.fenletia.radiosdechile.models.yt.PopularVideo;
import com.fenletia.radiosdechile.models.yt.SearchVideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized beans readable after class changes that would
     * alter the computed default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * type is the only non-final field, and setType can change it after construction.
     */
    private String type;
    private final String videoId;
    private final String videoTitle;
    private final String videoDescript;
    private final String videoThumb;
    private final String channelTitle;
    private final String duration;
    private final long viewCount;
    private final String publishedAt;

    public VideoBean(String videoId,
                     String videoTitle,
                     String videoDescript,
                     String videoThumb,
                     String channelTitle,
                     String duration,
                     String publishedAt,
                     long viewCount) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoDescript = videoDescript;
        this.videoThumb = videoThumb;
        this.channelTitle = channelTitle;
        this.duration = duration;
        this.viewCount = viewCount;
        this.publishedAt = publishedAt;
        // Real videos start with an empty type rather than null.
        this.type = "";
    }


    /**
     * Placeholder constructor: all text fields are empty strings and viewCount is 0, with only
     * type carrying information.
     */
    public VideoBean(String type) {
        this.type = type;
        videoId = "";
        videoTitle = "";
        videoDescript = "";
        videoThumb = "";
        channelTitle = "";
        duration = "";
        viewCount = 0L;
        publishedAt = "";
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDescript() {
        return videoDescript;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /**
     * The video id comes from the snippet's resourceId. The items list is copied before iteration,
     * and an empty list yields an empty result.
     */
    public static ArrayList<VideoBean> getListFromResource(PlayListVideo playresultlist) {
        ArrayList<VideoItem> originalVideoList = new ArrayList<>(playresultlist.getItems());
        ArrayList<VideoBean> videoList = new ArrayList<>();

        for (VideoItem item : originalVideoList) {

            VideoSnippet snippet = item.getSnippet();
            String url;
            // The medium thumbnail is preferred; if it is null, the high entry's URL is used.
            if (snippet.getThumbnails().getMedium() != null)
                url = snippet.getThumbnails().getMedium().getUrl();
            else url = snippet.getThumbnails().getHigh().getUrl();

            // Duration is fixed to "00:00" and view count to 0L instead of being read from the
            // item.
            videoList.add(new VideoBean(snippet.getResourceId().getVideoId(), snippet.getTitle(), snippet.getDescription(),
                    url, snippet.getChannelTitle(),
                    "00:00", snippet.getPublishedAt(), 0L));
        }
        return videoList;
    }

    /**
     * Search items carry the video id in item.getId().getVideoId() rather than in the snippet.
     */
    public static ArrayList<VideoBean> getListFromResource(SearchVideo searchlist){
        ArrayList<SearchVideo.ItemsBean> originalVideoList=new ArrayList<>(searchlist.getItems());
        ArrayList<VideoBean> videoList=new ArrayList<>();

        for(SearchVideo.ItemsBean item: originalVideoList){
            String url;
            SearchVideo.ItemsBean.SnippetBean snippet=item.getSnippet();
            if(snippet.getThumbnails().getMedium()!=null)
                url=snippet.getThumbnails().getMedium().getUrl();
            else
                url=snippet.getThumbnails().getHigh().getUrl();
            videoList.add(new VideoBean(item.getId().getVideoId(),snippet.getTitle(),snippet.getDescription(),url,
                    snippet.getChannelTitle(),"00:00",snippet.getPublishedAt(),0));
        }
        return videoList;
    }

    /**
     * Popular items take their id straight from item.getId(). Items whose thumbnails object is
     * null are skipped, so the result can be shorter than the input; for example, 5 items with one
     * lacking thumbnails give 4 beans.
     */
    public static ArrayList<VideoBean> getListFromResource(PopularVideo searchlist){
        ArrayList<PopularVideo.ItemsBean> originalVideoList=new ArrayList<>(searchlist.getItems());
        ArrayList<VideoBean> videoList=new ArrayList<>();

        for(PopularVideo.ItemsBean item: originalVideoList){
            String url;
            PopularVideo.ItemsBean.SnippetBean snippet=item.getSnippet();
            if(snippet.getThumbnails()!=null){

                if(snippet.getThumbnails().getMedium()!=null)
                    url=snippet.getThumbnails().getMedium().getUrl();
                else
                    url=snippet.getThumbnails().getHigh().getUrl();
                videoList.add(new VideoBean(item.getId(),snippet.getTitle(),snippet.getDescription(),url,
                        snippet.getChannelTitle(),"00:00",snippet.getPublishedAt(),0));
            }

        }
        return videoList;
    }

    /**
     * Activity items take the video id from contentDetails, bulletin, resourceId; the thumbnail
     * choice and fixed duration and count match the other overloads.
     */
    public static ArrayList<VideoBean> getListFromResource(ActiveVideo activelist){
        ArrayList<ActiveVideo.ItemsBean> originalVideoList=new ArrayList<>(activelist.getItems());
        ArrayList<VideoBean> videoList=new ArrayList<>();
        for(ActiveVideo.ItemsBean item: originalVideoList){
            String url;
            ActiveVideo.ItemsBean.SnippetBean snippet=item.getSnippet();
            ActiveVideo.ItemsBean.ContentDetailsBean contentDetail=item.getContentDetails();
            if(snippet.getThumbnails().getMedium()!=null)
                url=snippet.getThumbnails().getMedium().getUrl();
            else
                url=snippet.getThumbnails().getHigh().getUrl();
            videoList.add(new VideoBean(contentDetail.getBulletin().getResourceId().getVideoId(),snippet.getTitle(),snippet.getDescription(),url,
                    snippet.getChannelTitle(),"00:00",snippet.getPublishedAt(),0));
        }
        return videoList;
    }

    /**
     * Only videoId is compared, so two beans with the same id but different titles, thumbnails or
     * types are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VideoBean)) return false;
        VideoBean vd=(VideoBean) obj;
        return videoId.equals(vd.videoId);
    }

    /**
     * Hashing on videoId alone keeps hashCode consistent with equals, so beans that are equal by
     * id fall in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return videoId.hashCode();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
