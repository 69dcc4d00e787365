/*
 * Read-only holder for the app part of the launch config. Its fields have getters only, so values
 * arrive when the enclosing APP object is deserialized, not through code that sets them.
 */
package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * App settings of the launch config: the latest version and its update text, the splash (image, video, seconds, auto-hide), and the share, invite, feedback and group addresses.
 */
public class AppBean implements Serializable {
    /**
     * The version code is kept as a String, so comparing it with a numeric installed version means
     * parsing it first.
     */
    private String versionCode;
    private String versionName;
    private String updateTitle;
    private String updateString2;
    private String updateURL;
    private String fullScreenImgUrl;
    /**
     * The splash video id is also a String, passed on as it arrives.
     */
    private String fullScreenVod_Id;
    /**
     * The splash seconds read 0 and the auto-hide flag reads false when the response leaves them
     * out, since the fields keep their Java defaults.
     */
    private int fullScreenSecond;
    private boolean fullScreen_Automatic_Hiding;
    private String shareImgUrl;
    private String qqShareUrl;
    private String inviteUrl;
    private String feedbackTencent;
    private String potatoGroupUrl;
    private String potatoDownloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateString2() {
        return updateString2;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getFullScreenImgUrl() {
        return fullScreenImgUrl;
    }

    public String getFullScreenVod_Id() {
        return fullScreenVod_Id;
    }

    public int getFullScreenSecond() {
        return fullScreenSecond;
    }

    public boolean isFullScreen_Automatic_Hiding() {
        return fullScreen_Automatic_Hiding;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getQqShareUrl() {
        return qqShareUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getFeedbackTencent() {
        return feedbackTencent;
    }

    public String getPotatoGroupUrl() {
        return potatoGroupUrl;
    }

    public String getPotatoDownloadUrl() {
        return potatoDownloadUrl;
    }
}
