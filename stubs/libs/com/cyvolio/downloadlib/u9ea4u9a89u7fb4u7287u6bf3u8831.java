// Stand-in for the native download engine's task helper (com.cyvolio.downloadlib), which is not
// served: it accepts ed2k and magnet tasks under ids and reports their task info from what is on
// disk; no peer network is reached, so a task only grows as its file grows.
package com.cyvolio.downloadlib;

import android.net.Uri;

import com.cyvolio.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class u9ea4u9a89u7fb4u7287u6bf3u8831 {

    private static final u9ea4u9a89u7fb4u7287u6bf3u8831 instance = new u9ea4u9a89u7fb4u7287u6bf3u8831();
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, String[]> tasks = new ConcurrentHashMap<>();

    public static u9ea4u9a89u7fb4u7287u6bf3u8831 垚垚姦鱻猋麤() {
        return instance;
    }

    /** The file name an ed2k link names (ed2k://|file|name|size|hash|/); a bad link throws. */
    public String 垚垚姦鱻猋麤(String ed2k) {
        return Uri.decode(field(ed2k, 2));
    }

    /** Adds an ed2k task saving to dir/name; returns its id. */
    public long 垚垚姦鱻猋麤(String url, String dir, String name) {
        long id = nextId.getAndIncrement();
        new File(dir).mkdirs();
        tasks.put(id, new String[]{url, dir, name});
        return id;
    }

    /** Adds a magnet task whose torrent is to be saved as dir/name; returns its id. */
    public long 骉羴犇毳蠱掱(String magnet, String dir, String name) {
        return 垚垚姦鱻猋麤(magnet, dir, name);
    }

    /** Stops and forgets a task. */
    public void 垚垚姦鱻猋麤(long taskId) {
        tasks.remove(taskId);
    }

    public XLTaskInfo 骉羴犇毳蠱掱(long taskId) {
        XLTaskInfo info = new XLTaskInfo();
        info.mTaskId = taskId;
        String[] task = tasks.get(taskId);
        if (task != null) {
            if (task[0].startsWith("ed2k")) {
                info.mFileSize = Long.parseLong(field(task[0], 3));
            }
            info.mDownloadSize = new File(task[1], task[2]).length();
        }
        return info;
    }

    private static String field(String ed2k, int index) {
        String[] parts = ed2k.split("\\|");
        if (parts.length <= index || !parts[1].equals("file")) {
            throw new IllegalArgumentException("not an ed2k file link: " + ed2k);
        }
        return parts[index];
    }
}
