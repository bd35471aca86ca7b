/*
 * Holds one cut: its order number seq and its start and end times, sTime and eTime, as longs.
 * addAll overwrites all three fields from another cut, so the two become equal in value but stay
 * separate objects. A null argument throws NullPointerException.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class CutData implements Serializable {
    private int seq;

    private long eTime;

    private long sTime;


    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    /**
     * Copies the times and the order of another cut.
     */
    public void addAll(CutData other) {
        this.seq = other.seq;
        this.sTime = other.sTime;
        this.eTime = other.eTime;
    }
}
