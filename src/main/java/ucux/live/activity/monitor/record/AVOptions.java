/*
 * Mutable holder of recording settings: width, height, density in dpi, video bit rate and output
 * path, each with a plain getter and setter. Nothing is validated or defaulted, so unset ints read
 * as 0 and an unset path reads as null until the caller fills them in.
 */
package ucux.live.activity.monitor.record;

/**
 * The settings of a screen recording: size, density, bit rate and the file to write.
 */
public class AVOptions {

    private int mWidth;

    private int mHeight;

    private int mDensityDpi;

    private int mVideoBitRate;

    private String mStorePath;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getDensityDpi() {
        return mDensityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        mDensityDpi = densityDpi;
    }

    public int getVideoBitRate() {
        return mVideoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        mVideoBitRate = videoBitRate;
    }

    public String getStorePath() {
        return mStorePath;
    }

    public void setStorePath(String storePath) {
        mStorePath = storePath;
    }
}
