package com.fenletia.radiosdechile.models;

/**
 * A push message; data holds a link or the JSON of a station or event, as type says.
 */
public class Message {
    /**
     * type decides how data is read, so set both together. Any field is null until set.
     */
    private String type;
    private String title;
    private String content;
    private String image;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A link stays as text; for a station or event it still has to be parsed from JSON.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
