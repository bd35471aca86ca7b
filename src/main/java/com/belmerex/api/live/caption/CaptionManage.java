package com.belmerex.api.live.caption;

import com.belmerex.api.util.VttJson;

import java.util.List;

/**
 * Live captions: speech of the stream turned into timed subtitle lines.
 */
public abstract class CaptionManage {

    public abstract boolean isOpen();

    public abstract List<VttJson> getVttJsons();

    public abstract void setData(int duration, int id);

    public abstract void setIOnCaptionText(IOnCaptionText onCaptionText);

    public abstract void start();

    public abstract void stop();

    public abstract void release();
}
