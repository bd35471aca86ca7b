/*
 * Line drawing data: color, size and alpha, plus a start point and an end point held as SpotData
 * in sPath and ePath.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class DrawDataLine implements Serializable {
    private float alpha;

    private String color = "";

    private float size;

    /**
     * Both path fields start null, so a line built without setsPath and setePath has no endpoints.
     */
    private SpotData ePath;

    private SpotData sPath;


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public SpotData getePath() {
        return ePath;
    }

    public void setePath(SpotData ePath) {
        this.ePath = ePath;
    }

    public SpotData getsPath() {
        return sPath;
    }

    public void setsPath(SpotData sPath) {
        this.sPath = sPath;
    }
}
