/*
 * Gathers what is needed to play one lesson: the chapter, the duration, the m3u8 video address,
 * and lists of canvas data, PDF pages, topics and caption cues. It also holds a status flag, a
 * message and a PhoneSwlDB. The lists and the JSON array are created empty and have getters but no
 * setters. Callers therefore fill them through the returned objects, which are the same instances
 * this class holds. OnGetSwlInfoStatus hands an instance of this class on once gathering ends.
 */
package com.belmerex.api.player.application;

import java.io.Serializable;
import java.util.List;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.Pdf_json;
import com.belmerex.api.model.TopicJson;
import com.belmerex.api.model.Vtt_json;
import java.util.ArrayList;

public class PlayerInfo implements Serializable {
    /**
     * canvasDataList and videoCanvasDataList hold the same type but are separate lists; each is
     * filled through its own getter.
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();

    private Chapter chapter;

    private double duration;

    private List<Pdf_json> pdfJsonList = new ArrayList<>();

    /**
     * putM3U8Array is an org.json array rather than a List, so entries are added with its put
     * methods.
     */
    private org.json.JSONArray putM3U8Array = new org.json.JSONArray();

    private List<TopicJson> topic_json = new ArrayList<>();

    private List<Vtt_json> tvvUtils = new ArrayList<>();

    private List<CanvasData> videoCanvasDataList = new ArrayList<>();

    private String videoUrlM3u8 = "";

    /**
     * stauts starts false, so an instance reads as failed until setStauts(true) is called.
     */
    private boolean stauts;

    private String massage = "";

    private PhoneSwlDB phoneSwlDB;


    public List<CanvasData> getCanvasDataList() {
        return canvasDataList;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List<Pdf_json> getPdfJsonList() {
        return pdfJsonList;
    }

    public org.json.JSONArray getPutM3U8Array() {
        return putM3U8Array;
    }

    public List<TopicJson> getTopic_json() {
        return topic_json;
    }

    public List<Vtt_json> getTvvUtils() {
        return tvvUtils;
    }

    public List<CanvasData> getVideoCanvasDataList() {
        return videoCanvasDataList;
    }

    public String getVideoUrlM3u8() {
        return videoUrlM3u8;
    }

    public void setVideoUrlM3u8(String videoUrlM3u8) {
        this.videoUrlM3u8 = videoUrlM3u8;
    }

    public boolean isStauts() {
        return stauts;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public void setPhoneSwlDB(PhoneSwlDB phoneSwlDB) {
        this.phoneSwlDB = phoneSwlDB;
    }
}
