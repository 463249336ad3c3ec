/*
 * Passed between screens: MainActivity builds one per raw resource, and being Serializable lets it
 * travel in the "song" Intent extra.
 */
package com.galnoria.freeringtone.model;

import java.io.Serializable;

/**
 * A bundled ringtone: its name and its res/raw resource id.
 */
public class SongInfo implements Serializable {

    private String fileName;
    private int resId;

    public SongInfo(String fileName, int resId) {
        this.fileName = fileName;
        this.resId = resId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getResId() {
        return resId;
    }
}
