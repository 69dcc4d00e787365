/*
 * Plain mutable holder pairing a tag with a level and timestamp.
 */
package com.cyvolio.downloadlib.logger;

public class LogRecord {

    private int level;
    private String tag;
    private long timestamp;

    /**
     * Leaves level and timestamp at 0 and tag null until the setters are called.
     */
    public LogRecord() {
    }

    public LogRecord(String tag, int level, long timestamp) {
        setTag(tag);
        setLevel(level);
        setTimestamp(timestamp);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
