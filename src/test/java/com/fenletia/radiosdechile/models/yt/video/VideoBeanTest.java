/*
 * Checks that VideoBean.getListFromResource turns four JSON answer shapes into VideoBeans, each
 * shape keeping its video id in a different place. json() lets the JSON be written with single
 * quotes and swaps them for double quotes before Gson parses it.
 */
package com.fenletia.radiosdechile.models.yt.video;

import static org.junit.Assert.assertEquals;

import com.fenletia.radiosdechile.models.yt.ActiveVideo;
import com.fenletia.radiosdechile.models.yt.PlayListVideo;
import com.fenletia.radiosdechile.models.yt.PopularVideo;
import com.fenletia.radiosdechile.models.yt.SearchVideo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoBeanTest {

    private static final String SNIPPET = "'title':'T','description':'D','channelTitle':'C','publishedAt':'P'";
    private final Gson gson = new Gson();

    private <T> T json(String text, Class<T> type) {
        return gson.fromJson(text.replace('\'', '"'), type);
    }

    /**
     * Flattens a list to "id=thumbnail" pairs so one string comparison checks every entry.
     */
    private static String ids(List<VideoBean> list) {
        StringBuilder s = new StringBuilder();
        for (VideoBean v : list) s.append(v.getVideoId()).append('=').append(v.getVideoThumb()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void eachYouTubeAnswerTakesItsIdAndPrefersTheMediumThumbnail() {
        List<VideoBean> popular = VideoBean.getListFromResource(json("{'items':["
                + "{'id':'a','snippet':{" + SNIPPET + ",'thumbnails':{'medium':{'url':'ma'},'high':{'url':'ha'}}}},"
                + "{'id':'b','snippet':{" + SNIPPET + ",'thumbnails':{'high':{'url':'hb'}}}},"
                + "{'id':'c','snippet':{" + SNIPPET + "}}]}", PopularVideo.class));
        // Item c has no thumbnails and is left out; b falls back to high when medium is missing.
        assertEquals("a=ma b=hb", ids(popular));
        VideoBean a = popular.get(0);
        // The duration defaults to 00:00 when the answer gives none.
        assertEquals("T D C P 00:00", a.getVideoTitle() + " " + a.getVideoDescript() + " " + a.getChannelTitle() + " "
                + a.getPublishedAt() + " " + a.getDuration());

        List<VideoBean> search = VideoBean.getListFromResource(json("{'items':["
                + "{'id':{'videoId':'s'},'snippet':{" + SNIPPET + ",'thumbnails':{'high':{'url':'hs'}}}}]}", SearchVideo.class));
        assertEquals("s=hs", ids(search));

        // Playlist items keep the id in snippet.resourceId.videoId.
        List<VideoBean> playlist = VideoBean.getListFromResource(json("{'items':["
                + "{'snippet':{" + SNIPPET + ",'resourceId':{'videoId':'p'},'thumbnails':{'medium':{'url':'mp'}}}}]}", PlayListVideo.class));
        assertEquals("p=mp", ids(playlist));

        // Here the id comes from contentDetails.bulletin.resourceId.videoId.
        List<VideoBean> active = VideoBean.getListFromResource(json("{'items':["
                + "{'snippet':{" + SNIPPET + ",'thumbnails':{'high':{'url':'hx'}}},"
                + "'contentDetails':{'bulletin':{'resourceId':{'videoId':'x'}}}}]}", ActiveVideo.class));
        assertEquals("x=hx", ids(active));

        // The same video from two answers is one entry of the play queue.
        assertEquals(a, new VideoBean("a", "other", "", "", "", "00:00", "", 0));
    }
}
