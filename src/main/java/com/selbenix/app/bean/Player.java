/*
 * Serializable episode record with a nullable Long id, a full constructor covering every stored
 * field, and chained setters. check and showCheck are transient, so list-selection state is not
 * serialized and reads false after deserialization. getRecordPosition turns currentPosition and
 * duration into a whole percent.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * One episode (play address) of a video, and its play history: position, duration and time of the last play. Stored through PlayerDao; click marks how the list shows it.
 */
public class Player implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized players readable after compatible
     * changes to the class.
     */
    static final long serialVersionUID = 42L;
    /**
     * A boxed Long, so the id can be null when none has been set.
     */
    private Long id;
    private String title;
    private String url;
    private String host;
    private String vodTitle;
    private String vodUrl;
    private String imgUrl;
    private int snifferType;
    private String playerID;
    private String source;
    private int click;
    private long currentPosition;
    private long duration;
    private long recordTime;
    private transient boolean check;
    private transient boolean showCheck;

    public Player() {
    }

    /**
     * Sets every non-transient field in declaration order; check and showCheck keep their default
     * false.
     */
    public Player(Long id, String title, String url, String host, String vodTitle, String vodUrl, String imgUrl, int snifferType, String playerID, String source, int click, long currentPosition, long duration, long recordTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.host = host;
        this.vodTitle = vodTitle;
        this.vodUrl = vodUrl;
        this.imgUrl = imgUrl;
        this.snifferType = snifferType;
        this.playerID = playerID;
        this.source = source;
        this.click = click;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.recordTime = recordTime;
    }

    public Long getId() {
        return id;
    }

    public Player setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Player setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Player setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHost() {
        return host;
    }

    public Player setHost(String host) {
        this.host = host;
        return this;
    }

    public String getVodTitle() {
        return vodTitle;
    }

    public Player setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
        return this;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public Player setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Player setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public int getSnifferType() {
        return snifferType;
    }

    public Player setSnifferType(int snifferType) {
        this.snifferType = snifferType;
        return this;
    }

    public String getPlayerID() {
        return playerID;
    }

    public Player setPlayerID(String playerID) {
        this.playerID = playerID;
        return this;
    }

    public String getSource() {
        return source;
    }

    public Player setSource(String source) {
        this.source = source;
        return this;
    }

    public int getClick() {
        return click;
    }

    public Player setClick(int click) {
        this.click = click;
        return this;
    }

    /**
     * The primitive field is boxed on return, so the result is never null. Compare two results
     * with equals or after unboxing, not with ==.
     */
    public Long getCurrentPosition() {
        return currentPosition;
    }

    public Player setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public Player setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public Player setRecordTime(long recordTime) {
        this.recordTime = recordTime;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public Player setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public Player setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

    /**
     * The share of the episode played, in whole percent ("0" to "100"), as the history lists show it.
     */
    public String getRecordPosition() {
        // A zero or negative duration or position gives "0". This also keeps the division below
        // from dividing by zero.
        if (duration <= 0 || currentPosition <= 0) {
            return "0";
        }
        // Multiplying before dividing keeps whole percents, so 45000 of 90000 gives 4500000 /
        // 90000 = 50. Integer division truncates, so 899 of 1000 gives 89. Math.min caps the
        // result when the position passes the duration: 95000 of 90000 gives 105, which is shown
        // as 100.
        return String.valueOf(Math.min(100, currentPosition * 100 / duration));
    }

}
