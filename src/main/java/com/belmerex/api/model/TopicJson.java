/*
 * Holds one quiz topic tied to a playback time: the question, its option texts, the answers as
 * integers, a type and a source. It also holds showTime and errorTime as doubles and several id
 * strings. The strings start empty, the two lists start null and the doubles start at zero.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

public class TopicJson implements Serializable {
    /**
     * The answer list starts null, so check it before reading. Unlike Question, which keeps its
     * answer as one string, this class holds the answers as a list of integers.
     */
    private List<Integer> answer;

    private String create_time = "";

    private String from = "";

    /**
     * The option texts also start null until setOption is called.
     */
    private List<String> option;

    private String question = "";

    /**
     * showTime and errorTime default to 0.0, so a topic whose times are never set reports zero for
     * both.
     */
    private double showTime;

    private String type = "";

    private double errorTime;

    private String topic_id = "";

    private String creator_uid = "";

    private String klgid = "";

    private String swlid = "";

    private String tid = "";


    public List<Integer> getAnswer() {
        return answer;
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<String> getOption() {
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public double getShowTime() {
        return showTime;
    }

    public void setShowTime(double showTime) {
        this.showTime = showTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setErrorTime(double errorTime) {
        this.errorTime = errorTime;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public void setKlgid(String klgid) {
        this.klgid = klgid;
    }

    public void setSwlid(String swlid) {
        this.swlid = swlid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
