package com.belmerex.api.widget.audioPlay.util;

import android.os.Environment;

import java.io.File;

/**
 * Folder of the recordings made for the waveform screens.
 */
public class RecordDirectory {
    public static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory() + "/belmerex/record/";

    public static void createDirectory() {
        File dir = new File(DATA_DIRECTORY);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
