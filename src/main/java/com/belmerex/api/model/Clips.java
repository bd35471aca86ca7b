/*
 * Serializable description of a clip: title, thumbnail, type and timeline strings, a double
 * duration, a StreamContent, a list of question strings and two lists of CanvasData. The string
 * fields start empty, but the lists and content start null, so a clip built without setters has
 * nothing to iterate.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

public class Clips implements Serializable {
    private List<CanvasData> canvasData;

    private StreamContent content;

    private double duration;

    private List<String> question;

    private String thumbnail = "";

    private String title = "";

    /**
     * Same CanvasData type as canvasData, and kept as a separate list. Each setter stores the
     * caller's list itself, so later changes to that list show up here.
     */
    private List<CanvasData> videoCanvasData;

    /**
     * Held as one string. This class does not parse it.
     */
    private String timeline = "";

    private String type = "";


    public List<CanvasData> getCanvasData() {
        return canvasData;
    }

    public void setCanvasData(List<CanvasData> canvasData) {
        this.canvasData = canvasData;
    }

    public StreamContent getContent() {
        return content;
    }

    public void setContent(StreamContent content) {
        this.content = content;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List<String> getQuestion() {
        return question;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CanvasData> getVideoCanvasData() {
        return videoCanvasData;
    }

    public void setVideoCanvasData(List<CanvasData> videoCanvasData) {
        this.videoCanvasData = videoCanvasData;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public void setType(String type) {
        this.type = type;
    }
}
