/*
 * Pairs an image path with a vpercent string; both start empty and are read back exactly as set.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class PPTVpercent implements Serializable {
    private String imgPath = "";

    private String vpercent = "";


    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVpercent() {
        return vpercent;
    }

    public void setVpercent(String vpercent) {
        this.vpercent = vpercent;
    }
}
