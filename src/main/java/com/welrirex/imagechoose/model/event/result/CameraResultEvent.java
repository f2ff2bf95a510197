package com.welrirex.imagechoose.model.event.result;

/**
 * A photo taken (type 1, with its path), or none (type 2).
 */
public class CameraResultEvent {

    private int type;
    private String filePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
