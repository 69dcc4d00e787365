package com.cyvolio.downloadlib.parameter;

/**
 * Out parameter: the engine fills in the file name it will save a link under.
 */
public class GetFileName {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
