package com.fenletia.radiosdechile.models;

import java.io.Serializable;

/**
 * What api=radios lists: type none, country, category, search, ranking or event, with its query,
 * page by page from 1.
 */
public class Filter implements Serializable {
    private String type;
    private String query;
    private int page;

    public Filter(String type, String query) {
        this.type = type;
        this.query = query;
        this.page = 1;
    }

    public String getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }

    public int getPage() {
        return page;
    }

    /**
     * Changes this instance in place. A copy passed through an Intent or Bundle counts its pages
     * on its own.
     */
    public void sumPage() {
        page++;
    }
}
