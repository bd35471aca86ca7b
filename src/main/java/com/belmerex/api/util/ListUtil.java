/*
 * A plain Serializable bean carrying the values of one list entry; each field has a get/set pair
 * that stores or returns it without checks or conversion, so any value a caller passes, null
 * strings included, is kept as given.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class ListUtil implements Serializable {
    private String uid;
    private String name;
    private double process;
    private boolean isExtend;
    private String poster;
    /**
     * Both long values stay 0 until their setters are called.
     */
    private long total_spendtime;
    private long finish_time;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public boolean isExtend() {
        return isExtend;
    }

    /**
     * Follows the bean rule for booleans whose name starts with "is": the getter is isExtend() and
     * the setter drops the prefix.
     */
    public void setExtend(boolean extend) {
        isExtend = extend;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public double getProcess() {
        return process;

    }

    public void setTotal_spendtime(long total_spendtime) {
        this.total_spendtime = total_spendtime;
    }

    public long getTotal_spendtime() {
        return total_spendtime;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public long getFinish_time() {
        return finish_time;
    }
}
