/*
 * Describes one stream: its path, a resource string, an optional Slide, an audio-only flag and a
 * list of Caption entries. Path has only a getter, so it stays empty for objects built with new.
 * Slide and caption start null, and audio_only starts false.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

public class StreamContent implements Serializable {
    private String path = "";

    private String resource = "";

    private Slide slide;

    private boolean audio_only;

    private List<Caption> caption;


    public String getPath() {
        return path;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Slide getSlide() {
        return slide;
    }

    public void setSlide(Slide slide) {
        this.slide = slide;
    }

    public boolean isAudio_only() {
        return audio_only;
    }

    public void setAudio_only(boolean audio_only) {
        this.audio_only = audio_only;
    }

    public List<Caption> getCaption() {
        return caption;
    }

    public void setCaption(List<Caption> caption) {
        this.caption = caption;
    }
}
