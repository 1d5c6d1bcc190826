package com.ixnevex.matrixnum.utils;

import android.os.Environment;

/**
 * Where the short-video recorder keeps its files.
 */
public class Config {
    /** Cache directory of the recorder's sections and of recorded videos. */
    public static final String VIDEO_STORAGE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShortVideo/";
    /** The joined recording. */
    public static final String RECORD_FILE_PATH = VIDEO_STORAGE_DIR + "record.mp4";
}
