/*
 * Measures and deletes files by walking directory trees recursively. getFolderSize sums the
 * lengths of every file beneath a path, while deleteRecursively and removeFilesInDirectory call
 * each other to empty a directory before removing it. getTotalCacheSize adds the external cache
 * only while external storage is mounted and passes the byte total to getFormatSize.
 */
package com.selbenix.app.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计和文件/目录的删除。
 */
public class FileCacheUtils {

    /**
     * 内部缓存和外部缓存的总大小, 如 "1.50MB"。
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize counts a null directory as zero
            // bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 删除目录下的全部内容(目录本身保留)。
     */
    public static void deleteFile(Context context, File dir) {
        removeFilesInDirectory(dir);
    }

    /**
     * 删除路径对应的文件或目录(含其内容)。
     */
    public static void deleteFileByPath(Context context, String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * 在后台线程删除文件或目录(含其内容)。
     */
    public static void deleteFileAsync(File file) {
        if (file == null) {
            return;
        }
        // Returns at once; the caller is not told when the deletion finishes or whether it
        // succeeded.
        new Thread(() -> deleteRecursively(file), "deleteFileAsync").start();
    }

    /**
     * 清空目录下的全部内容(目录本身保留)。
     */
    public static void removeFilesInDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O or permission error, and in that case nothing is
        // deleted.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // File.delete removes only empty directories, so the contents must go first.
        if (file.isDirectory()) {
            removeFilesInDirectory(file);
        }
        file.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1024. For example, 1536
        // bytes prints "1.50KB", 1572864 bytes prints "1.50MB", and anything under 1024 bytes
        // prints "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
