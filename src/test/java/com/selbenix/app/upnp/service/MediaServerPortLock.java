package com.selbenix.app.upnp.service;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * The media server listens on the fixed port 6666: tests that start it take this lock, so test runs of
 * other builds on the same machine take turns instead of failing to bind.
 */
public class MediaServerPortLock {

    private static RandomAccessFile file;
    private static FileLock lock;

    public static synchronized void acquire() throws IOException {
        file = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "selbenix-media-server-6666.lock"), "rw");
        lock = file.getChannel().lock();
    }

    public static synchronized void release() throws IOException {
        if (lock != null) {
            lock.release();
            file.close();
            lock = null;
        }
    }
}
