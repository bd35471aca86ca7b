package com.belmerex.api.util;

import java.io.Serializable;

/**
 * A source video and the cut of it that goes into a merge.
 */
public class VideoMergePath implements Serializable {
    public String path;
    public CutData mCutData;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CutData getCutData() {
        return mCutData;
    }

    public void setCutData(CutData mCutData) {
        this.mCutData = mCutData;
    }
}
