package com.belmerex.api.util;

/**
 * Base of an upload task: the task checks isStop() between files and ends when it is set.
 */
public class UploadUtil {
    private volatile boolean stop = false;

    public boolean isStop() {
        return stop;
    }
}
