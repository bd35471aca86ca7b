/*
 * Row bean that xUtils maps to the KnowledgeElementsDB table, one column per field with getters
 * and setters. Strings default to "", and numbers and booleans to 0 or false. VideoSaveActivity
 * works on the instance held in JuniorEditorActivity.mKnowledgeElementsDB: it writes the
 * thumbnail, and after a voice replacement it reads videoPath and sTime to reload the player.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Serializable without a serialVersionUID, so changing the fields changes the computed id and
 * older serialized copies stop reading back.
 */
@Table(name = "KnowledgeElementsDB")
public class KnowledgeElementsDB implements Serializable {
    /**
     * canvasData and videoCanvasData are separate columns; neither is parsed in this class.
     */
    @Column(name = "canvasData")
    private String canvasData = "";

    /**
     * Kept as one string; nothing here checks its format.
     */
    @Column(name = "data")
    private String data = "";

    @Column(name = "direct_id")
    private String direct_id = "";

    /**
     * duration, eTime and sTime are doubles. VideoSaveActivity multiplies sTime by 1000 and
     * truncates it to a long, so 3.25 is passed to the player as 3250.
     */
    @Column(name = "duration")
    private double duration;

    /**
     * Numbered by the database on insert. getId reads it, but there is no setter.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    /**
     * Column named key, matching KnowledgeDB.
     */
    @Column(name = "key")
    private String key = "";

    @Column(name = "page")
    private int page;

    @Column(name = "pdfMd5")
    private String pdfMd5 = "";

    @Column(name = "pdfPath")
    private String pdfPath = "";

    @Column(name = "question")
    private String question = "";

    @Column(name = "resource")
    private String resource = "";

    /**
     * VideoSaveActivity.setThumbnail stores the chosen cover here, with "" meaning none.
     */
    @Column(name = "thumbnail")
    private String thumbnail = "";

    @Column(name = "title")
    private String title = "";

    @Column(name = "type")
    private String type = "";

    @Column(name = "videoCanvasData")
    private String videoCanvasData = "";

    /**
     * Read back by VideoSaveActivity on resume when ReplaceVoiceActivity.isRefresh is set.
     */
    @Column(name = "videoPath")
    private String videoPath = "";

    @Column(name = "vpercent")
    private int vpercent;

    @Column(name = "vttJson")
    private String vttJson = "";

    /**
     * Its accessors are geteTime and seteTime, and sTime's are getsTime and setsTime; each keeps
     * the field's lower-case first letter.
     */
    @Column(name = "eTime")
    private double eTime;

    @Column(name = "sTime")
    private double sTime;

    /**
     * longClick and showVtt are plain booleans, both false on a new object.
     */
    @Column(name = "longClick")
    private boolean longClick;

    @Column(name = "showVtt")
    private boolean showVtt;

    /**
     * seq can be set but has no getter here.
     */
    @Column(name = "seq")
    private int seq;


    public String getCanvasData() {
        return canvasData;
    }

    public void setCanvasData(String canvasData) {
        this.canvasData = canvasData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDirect_id() {
        return direct_id;
    }

    public void setDirect_id(String direct_id) {
        this.direct_id = direct_id;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPdfMd5() {
        return pdfMd5;
    }

    public void setPdfMd5(String pdfMd5) {
        this.pdfMd5 = pdfMd5;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoCanvasData() {
        return videoCanvasData;
    }

    public void setVideoCanvasData(String videoCanvasData) {
        this.videoCanvasData = videoCanvasData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getVpercent() {
        return vpercent;
    }

    public void setVpercent(int vpercent) {
        this.vpercent = vpercent;
    }

    public String getVttJson() {
        return vttJson;
    }

    public void setVttJson(String vttJson) {
        this.vttJson = vttJson;
    }

    public double geteTime() {
        return eTime;
    }

    public void seteTime(double eTime) {
        this.eTime = eTime;
    }

    public double getsTime() {
        return sTime;
    }

    public void setsTime(double sTime) {
        this.sTime = sTime;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public boolean isShowVtt() {
        return showVtt;
    }

    public void setShowVtt(boolean showVtt) {
        this.showVtt = showVtt;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
