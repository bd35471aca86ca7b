/*
 * Holds the title, poster, summary and date of a live room as read-only strings that the
 * constructor sets once. Each field starts as an empty string.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class LiveRoomInfo implements Serializable {
    private String date = "";

    private String poster = "";

    private String summary = "";

    private String title = "";


    public String getDate() {
        return date;
    }

    public String getPoster() {
        return poster;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null argument replaces the empty-string default with null, so the getters can return null.
     */
    public LiveRoomInfo(String title, String poster, String roomId, String summary, String pushUrl, String date) {
        this.title = title;
        this.poster = poster;
        this.summary = summary;
        this.date = date;
    }
}
