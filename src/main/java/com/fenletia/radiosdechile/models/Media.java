/*
 * Event or news item with read-only fields; the only constructor sets ad, so every other field is
 * filled by whatever writes fields directly.
 */
package com.fenletia.radiosdechile.models;

import java.io.Serializable;

/**
 * An event or a news item; start is in milliseconds. For a video, link is the video's address.
 */
public class Media implements Serializable {
    private int id;
    private String title;
    private String content;
    private String image;
    private String link;
    private long start;
    private boolean is_event;
    private boolean is_video;
    private boolean ad;

    /**
     * With true it makes a placeholder slot whose other fields stay 0, false or null, so readers
     * check isAd first.
     */
    public Media(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public long getStart() {
        return start;
    }

    /**
     * isEvent and isVideo read is_event and is_video; the snake-case names live in the fields, not
     * in the getters.
     */
    public boolean isEvent() {
        return is_event;
    }

    public boolean isVideo() {
        return is_video;
    }

    public boolean isAd() {
        return ad;
    }
}
