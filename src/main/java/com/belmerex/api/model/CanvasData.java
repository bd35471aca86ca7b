/*
 * Serializable group of DrawPPTData items tied to a span from sTime to eTime, both doubles, plus a
 * string id that starts empty.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;
import com.belmerex.api.model.DrawPPTData;

public class CanvasData implements Serializable {
    /**
     * Starts null rather than as an empty list, so callers must check it before iterating.
     */
    private List<DrawPPTData> data;

    private double eTime;

    private double sTime;

    private String id = "";


    public List<DrawPPTData> getData() {
        return data;
    }

    public void setData(List<DrawPPTData> data) {
        this.data = data;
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

    public void setId(String id) {
        this.id = id;
    }
}
