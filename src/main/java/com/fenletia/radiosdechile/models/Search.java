/*
 * Saved search entry; id and date are kept, but only the query can be read back.
 */
package com.fenletia.radiosdechile.models;

public class Search {
    private int id;
    private String query;
    private long date;

    public Search(int id, String query, long date) {
        this.id = id;
        this.query = query;
        this.date = date;
    }

    public String getQuery() {
        return query;
    }
}
