// Plain stand-in for the Xigua P2P engine (a native engine no registry serves), with the calls
// the app makes. It keeps the tasks it is given (by the task's bytes) and their state, and
// transfers nothing: sizes and speed stay 0.
package com.xigua.p2p;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class P2PClass {
    private final Map<String, Integer> tasks = new HashMap<>();
    private final Map<Integer, Boolean> running = new HashMap<>();
    private int nextId = 1;

    /** cacheDir: where the engine would keep its data; this plain one writes nothing. */
    public P2PClass(String cacheDir) {
    }

    private static String key(byte[] task) {
        return Arrays.toString(task);
    }

    /** Adds the task (once) and returns its id. */
    public synchronized int P2Pdoxadd(byte[] task) {
        Integer id = tasks.get(key(task));
        if (id == null) {
            id = nextId++;
            tasks.put(key(task), id);
            running.put(id, false);
        }
        return id;
    }

    /** Starts the task for playing and returns its id. */
    public synchronized int P2Pdoxstart(byte[] task) {
        int id = P2Pdoxadd(task);
        running.put(id, true);
        return id;
    }

    public synchronized int P2Pdoxdownload(byte[] task) {
        return P2Pdoxstart(task);
    }

    public synchronized int P2Pdoxpause(byte[] task) {
        Integer id = tasks.get(key(task));
        if (id != null) {
            running.put(id, false);
        }
        return 0;
    }

    public synchronized int P2Pdoxdel(byte[] task) {
        Integer id = tasks.remove(key(task));
        if (id != null) {
            running.remove(id);
        }
        return 0;
    }

    public long P2Pgetfilesize(int tid) {
        return 0L;
    }

    public long P2Pgetdownsize(int tid) {
        return 0L;
    }

    public long P2Pgetspeed(int tid) {
        return 0L;
    }
}
