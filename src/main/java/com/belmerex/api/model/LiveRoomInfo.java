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
}
