package com.ixnevex.matrixnum.event;

/**
 * EventBus: a video was trimmed; filePath is the trimmed file.
 */
public class TrimVideoEvent {
    public String filePath;

    public TrimVideoEvent(String filePath) {
        this.filePath = filePath;
    }
}
