/*
 * Returns the DCIM/Camera folder when it already exists as a directory or can be created, and
 * otherwise falls back to the external storage root.
 */
package com.selbenix.app.tool;

import android.os.Environment;

import java.io.File;

/**
 * 手机相机目录
 */
public class CameraDirs {
    /**
     * 返回 DCIM/Camera 目录；该目录不存在且无法创建时返回外部存储根目录
     * @return 相机目录
     */
    public static File getCameraDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
            return dir;
        }
        return Environment.getExternalStorageDirectory();
    }
}
