package com.selbenix.app.bean;

import java.io.Serializable;

/**
 * App settings of the launch config: the latest version and its update text, the splash (image, video, seconds, auto-hide), and the share, invite, feedback and group addresses.
 */
public class AppBean implements Serializable {
    private String versionCode;
    private String versionName;
    private String updateTitle;
    private String updateString2;
    private String updateURL;
    private String fullScreenImgUrl;
    private String fullScreenVod_Id;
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

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateString2() {
        return updateString2;
    }

    public void setUpdateString2(String updateString2) {
        this.updateString2 = updateString2;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    public String getFullScreenImgUrl() {
        return fullScreenImgUrl;
    }

    public void setFullScreenImgUrl(String fullScreenImgUrl) {
        this.fullScreenImgUrl = fullScreenImgUrl;
    }

    public String getFullScreenVod_Id() {
        return fullScreenVod_Id;
    }

    public void setFullScreenVod_Id(String fullScreenVod_Id) {
        this.fullScreenVod_Id = fullScreenVod_Id;
    }

    public int getFullScreenSecond() {
        return fullScreenSecond;
    }

    public void setFullScreenSecond(int fullScreenSecond) {
        this.fullScreenSecond = fullScreenSecond;
    }

    public boolean isFullScreen_Automatic_Hiding() {
        return fullScreen_Automatic_Hiding;
    }

    public void setFullScreen_Automatic_Hiding(boolean fullScreen_Automatic_Hiding) {
        this.fullScreen_Automatic_Hiding = fullScreen_Automatic_Hiding;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getQqShareUrl() {
        return qqShareUrl;
    }

    public void setQqShareUrl(String qqShareUrl) {
        this.qqShareUrl = qqShareUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getFeedbackTencent() {
        return feedbackTencent;
    }

    public void setFeedbackTencent(String feedbackTencent) {
        this.feedbackTencent = feedbackTencent;
    }

    public String getPotatoGroupUrl() {
        return potatoGroupUrl;
    }

    public void setPotatoGroupUrl(String potatoGroupUrl) {
        this.potatoGroupUrl = potatoGroupUrl;
    }

    public String getPotatoDownloadUrl() {
        return potatoDownloadUrl;
    }

    public void setPotatoDownloadUrl(String potatoDownloadUrl) {
        this.potatoDownloadUrl = potatoDownloadUrl;
    }
}
