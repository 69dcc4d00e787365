package com.cyvolio.downloadlib.parameter;

/**
 * Task figures the download engine reports for one task id: total size, bytes done and the current
 * speed in bytes per second.
 */
public class XLTaskInfo {
    public long mTaskId;
    public long mFileSize;
    public long mDownloadSize;
    public long mDownloadSpeed;
}
